/*
 * Builds the entry kinds and their field definitions from numbered resource keys and caches them
 * statically; it also turns a password store into an encrypted record and back. Kinds are read
 * from pwk-i-name with i counting from 0, and each kind's fields come from pwk-i-j-field, whose
 * constraint letters become TextField flags. encrypt writes a header with magic word, time, salt
 * and a digest of the plaintext ahead of the ciphertext. decrypt reads that layout, decrypts, and
 * checks the digest before rebuilding the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import com.selveren.pwstore.i18n.ResourceMap;

/**
 * Describes the different kinds of entries and their fields
 */
public class Kind {

    private int id;
    private String name;

    private String iconPath;

    private FieldDefinition[] fields;

    /**
     * Filled on the first loadKinds call and returned as the same array afterwards.
     */
    private static Kind[] cache = null;
    /**
     * First int of every record; decrypt rejects any record that does not start with it.
     */
    private static final int MAGIC = 0xAFFEAFFE;

    private Kind(int id, String name, String icon, FieldDefinition[] fields) {
        this.id = id;
        this.name = name;
        iconPath = icon;
        this.fields = fields;
    }

    /**
     * Translates the constraint letters of a field into TextField constraints.
     */
    private static int parseConstraints(String constraints) {
        // An empty string gives 0, which is TextField.ANY. Letters are ORed together, so "NP"
        // gives NUMERIC | PASSWORD, and any other letter throws.
        int flags = 0;
        for (int i = 0; i < constraints.length(); i++) {
            char c;
            switch (c = constraints.charAt(i)) {
                case 'H':
                case 'E':
                    flags = flags | TextField.EMAILADDR;
                    break;
                case 'N':
                    flags = flags | TextField.NUMERIC;
                    break;
                case 'D':
                    flags = flags | TextField.DECIMAL;
                    break;
                case 'P': //the respective field contains the password
                    flags = flags | TextField.PASSWORD;
                    break;
                case 'p':
                    flags = flags | TextField.NON_PREDICTIVE;
                    break;
                case 'S':
                    flags = flags | TextField.SENSITIVE;
                    break;
                case 'U':
                    flags = flags | TextField.URL;
                    break;
                case '#':
                    // '#' adds both NUMERIC and PHONENUMBER.
                    flags = flags | TextField.NUMERIC | TextField.PHONENUMBER;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown char '" + c +
                            "' in '" + constraints + "'");
            }
        }
        return flags;
    }
    public final FieldDefinition[] getFields() {
        return fields;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final Image getIcon() {
        // Returns null when there is no icon path or the image cannot be loaded.
        Image ico = null;
        if (iconPath != null) {
            try {
                ico = Image.createImage(iconPath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ico;
    }

    public static Kind[] loadKinds() {
        if (cache == null) {
            Vector kinds = new Vector();
            Vector fields = new Vector();
            Vector fds = new Vector();
            // Kinds are numbered from 0, and reading stops at the first index with no name, so a
            // gap ends the list.
            for (int i = 0; ; i++) {
                String name = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources", "pwk-" + i + "-name");
                if (name == null) {
                    break;
                }
                String icon = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources", "pwk-" + i + "-icon");
                // The field vector is shared across kinds and must be cleared for each one.
                fields.removeAllElements();
                fds.removeAllElements();
                int j = 0;
                for (; ; j++) {
                    FieldDefinition fd = new FieldDefinition();
                    fd.position = j;
                    fd.fieldName = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources",
                            "pwk-" + i + "-" + j + "-field");
                    if (fd.fieldName == null) {
                        break;
                    }
                    String constraints = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources",
                            "pwk-" + i + "-" + j + "-constraints");
                    // A missing field name or constraints string ends this kind's fields, dropping
                    // any higher-numbered ones.
                    if (constraints == null) {
                        break;
                    }
                    fd.flags = parseConstraints(constraints);

                    String secret = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources",
                            "pwk-" + i + "-" + j + "-secret");
                    if (secret != null && secret.equals("true")) {
                        fd.hidden = true;
                    } else {
                        fd.hidden = false;
                    }

                    String propose = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources",
                            "pwk-" + i + "-" + j + "-propose");
                    if (propose != null && propose.equals("true")) {
                        fd.proposed = true;
                    } else {
                        fd.proposed = false;
                    }

                    String maxlen = ResourceMap.getOptionalString("com.selveren.pwstore.i18n.Resources",
                            "pwk-" + i + "-" + j + "-maxsize");
                    if (maxlen != null) {
                        // Without a maxsize key the field keeps the maxLength of a new
                        // FieldDefinition; a non-numeric value throws NumberFormatException.
                        fd.maxLength = Integer.parseInt(maxlen);
                    }

                    fields.addElement(fd);
                }
                FieldDefinition[] retFds = new FieldDefinition[fields.size()];
                for (j = 0; j < fields.size(); j++) {
                    retFds[j] = (FieldDefinition) fields.elementAt(j);
                }
                // Each kind's id is its resource index i.
                kinds.addElement(new Kind(i, name, icon, retFds));
            }
            Kind[] retKinds = new Kind[kinds.size()];
            for (int i = 0; i < kinds.size(); i++) {
                retKinds[i] = (Kind) kinds.elementAt(i);
            }
            cache = retKinds;
        }
        return cache;
    }

    public Kind() {
    }

    /**
     * Decrypts a serialized store.
     *
     * <pre>
     * HEADER:         4 bytes
     * TIMESTAMP:      8 bytes
     * LENGTH OF SALT: 4 bytes
     * SALT
     * LENGTH OF DIG.: 4 bytes
     * DIGEST
     * DATA:           encrypted store
     * </pre>
     * 
     * @param passphrase passphrase
     * @param record serialized store
     * @return PasswordStore instance
     */
    public static PasswordStore decrypt(String passphrase, byte[] record) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bis);

            // check for "magic word" at beginning

            int magicWord = dis.readInt();
            if (magicWord != MAGIC) {
                throw new ImportException("Magic word at beginning doesn't match " +
                        "(encountered " + Integer.toHexString(magicWord) +
                        ", expected " + Integer.toHexString(MAGIC) + ")");
            }

            // The header timestamp is kept and set on the restored store.
            long timestamp = dis.readLong();

            int saltLen = dis.readInt();
            byte[] salt = new byte[saltLen];
            dis.read(salt);

            int digestLen = dis.readInt();
            byte[] origDigest = new byte[digestLen];
            dis.read(origDigest);

            // The header is 20 bytes plus salt and digest; for example, a 16-byte salt and a
            // 20-byte digest put the ciphertext from offset 56 to the end.
            byte[] data = new byte[record.length - 4 - 8 - saltLen - 4 - digestLen - 4];
            System.arraycopy(record, 4 + 8 + saltLen + 4 + digestLen + 4, data, 0, data.length);

            byte[] decrypted;
            try {
                decrypted = Crypto.cryptWithPassphrase(false, passphrase,
                        data, salt);
            } catch (StoreException se) {
                // Both a crypto failure and a digest mismatch surface as WrongPinException.
                throw new WrongPinException("Decryption said PIN is wrong");
            }

            // The digest is recomputed over the decrypted plaintext, matching what encrypt hashed.
            byte[] newDigest = Crypto.hash(decrypted);
            if (!Crypto.equalBytes(origDigest, newDigest)) {
                throw new WrongPinException("Digest comparison said PIN is wrong");
            }

            bis = new ByteArrayInputStream(decrypted);
            dis = new DataInputStream(bis);

            PasswordStore store = PasswordStore.read(dis);
            store.setTimestamp(timestamp);

            return store;
        } catch (Throwable t) {
            // sneakyThrow rethrows the original Throwable unchanged, checked ones included,
            // without wrapping it.
            throw sneakyThrow(t);
        }
    }

    public static byte[] encrypt(PasswordStore store) {
        try {
            // A new random salt is set before serializing, so each saved record gets a fresh salt.
            store.setSalt(Crypto.randomBlock());

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            store.write(dos);
            dos.flush();

            byte[] ret;

            // The plaintext is taken out first; reset then lets the same stream build the record.
            ret = bos.toByteArray();
            bos.reset();

            byte[] salt = store.getSalt();
            dos.writeInt(MAGIC); //magic word
            dos.writeLong(System.currentTimeMillis()); //timestamp
            dos.writeInt(salt.length); //length of salt
            dos.write(salt); //write salt
            // Hash of the plaintext, which decrypt recomputes to verify the passphrase.
            byte[] digest = Crypto.hash(ret);
            dos.writeInt(digest.length);
            dos.write(digest);

            // Encrypted with the store's name as the passphrase argument and the salt written
            // above; the ciphertext runs to the end of the record.
            dos.write(Crypto.cryptWithPassphrase(true, store.getName(), ret, salt));

            return bos.toByteArray();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any exception without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original Throwable is thrown unchanged even when
        // it is checked. The RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
