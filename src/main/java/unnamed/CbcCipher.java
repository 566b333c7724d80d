/*
 * Chains a wrapped block cipher in CBC mode, and also stores encrypted password stores as records
 * of the record store "pass". Encryption XORs each plaintext block into the feedback block before
 * enciphering it; decryption XORs each deciphered block with the previous ciphertext. init must
 * come before processBlock, and reset rewinds the chain to the IV. The static methods open and
 * close "pass" themselves, read an eight-byte timestamp from index 4 of each record, and use Kind
 * to encrypt and decrypt. save keeps at most four records.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * implements Cipher-Block-Chaining mode on top of a simple cipher.
 */
public class CbcCipher
    implements BlockCipher
{
    /**
     * Copy of the IV from the last init that carried one; reset copies it into feedback.
     */
    private byte[]          iv;
    /**
     * Holds the IV or the previous ciphertext block, which is the value XORed with the next block.
     */
    private byte[]          feedback;
    /**
     * During decryption keeps the incoming ciphertext block, then swaps roles with feedback.
     */
    private byte[]          scratch;
    private int             blockSize;
    private BlockCipher cipher = null;
    private boolean         encrypting;

    /**
     * Basic constructor.
     *
     * @param cipher the block cipher to be used as the basis of chaining.
     */
    public CbcCipher(
        BlockCipher cipher)
    {
        this.cipher = cipher;
        // Taken from the wrapped cipher so that all three working arrays match its block size.
        this.blockSize = cipher.getOutputSize();

        this.iv = new byte[blockSize];
        this.feedback = new byte[blockSize];
        this.scratch = new byte[blockSize];
    }

    /**
     * Initialise the cipher.
     *
     * @param encrypting if true the cipher is initialised for
     *  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the initialisation vector
     * does not have the block size.
     */
    public void init(
        boolean                     encrypting,
        CipherParameters params)
    {
        this.encrypting = encrypting;

        if (params instanceof KeyWithIv)
        {
            KeyWithIv            ivParam = (KeyWithIv)params;
            byte[]               iv = ivParam.getIv();

            if (iv.length != blockSize)
            {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }

            System.arraycopy(iv, 0, this.iv, 0, iv.length);

            // reset must follow the copy so that feedback starts from the new IV rather than an
            // earlier one.
            reset();

            cipher.init(encrypting, ivParam.getKey());
        }
        else
        {
            // Without an IV parameter, the chain restarts from the IV this object already holds.
            reset();

            cipher.init(encrypting, params);
        }
    }

    /**
     * return the cipher's output size.
     *
     * @return a byte size for the cipher's output.
     */
    public int getOutputSize()
    {
        return cipher.getOutputSize();
    }

    /**
     * Process data when the cipher is operating in CBC mode.
     *
     * @param in the input byte array.
     * @param inOff offset inside in that the input should start at.
     * @param out the output byte array.
     * @param outOff offset inside out that we should start writing at.
     * @exception ShortBufferException if the input buffer is too small.
     */
    public int processBlock(
        byte[]  in,
        int     inOff,
        byte[]  out,
        int     outOff)
    {
        if (encrypting)
        {
            if ((inOff + blockSize) > in.length)
            {
                throw new ShortBufferException("input buffer too short");
            }
            
            // feedback becomes the plaintext XOR the previous ciphertext (or the IV for the first
            // block), and it is enciphered in place of the input.
            for (int i = 0; i < blockSize; i++)
            {
                feedback[i] ^= in[inOff + i];
            }

            int length = cipher.processBlock(feedback, 0, out, outOff);

            // The new ciphertext becomes the feedback for the next block.
            System.arraycopy(out, outOff, feedback, 0, feedback.length);

            return length;
        }
        else
        {
            if ((inOff + blockSize) > in.length)
            {
                throw new ShortBufferException("input buffer too short");
            }
            
            // The ciphertext is saved before processing because in and out may be the same array,
            // and it is needed as the next block's feedback.
            System.arraycopy(in, inOff, scratch, 0, blockSize);

            int length = cipher.processBlock(in, inOff, out, outOff);

            // Undoes the encryption-side XOR using the previous ciphertext or the IV.
            for (int i = 0; i < blockSize; i++)
            {
                out[outOff + i] ^= feedback[i];
            }

            // Swapping instead of copying makes the saved ciphertext the next feedback and reuses
            // the old feedback array as the next scratch.
            byte[] tmp = feedback;
            feedback = scratch;
            scratch = tmp;

            return length;
        }
    }

    /**
     * reset the chaining vector back to the IV and reset the underlying
     * cipher.
     */
    public void reset()
    {
        System.arraycopy(iv, 0, feedback, 0, iv.length);

        for (int i = 0; i < scratch.length; i++)
        {
            scratch[i] = 0;
        }

        cipher.reset();
    }

    public CbcCipher()
    {
    }

    /*
     * Storage of the encrypted store in the record store "pass".
     */

    // reads the timestamp stored right after the magic word
    private static long readTimestamp(byte[] record, int offset)
    {
        long timestamp = 0L;
        for (int i = 0; i < 8; i++)
        {
            // Big-endian: the bytes at indices 4 to 11 are shifted in from the right, each masked
            // to 0..255 so that sign extension cannot set high bits. Bytes 00 00 00 00 00 00 01 02
            // give 258.
            timestamp = (timestamp << 8) | 0xff & record[i + 4];
        }
        return timestamp;
    }

    public static boolean hasStore()
    {
        boolean exists = false;
        try
        {
            // Opening without creation throws a RecordStoreException when "pass" is absent, which
            // counts as no store. An existing but empty store also gives false.
            RecordStore rs = RecordStore.openRecordStore("pass", false);
            try
            {
                if (rs.getNumRecords() > 0)
                {
                    exists = true;
                }
            }
            finally
            {
                rs.closeRecordStore();
            }
        }
        catch (RecordStoreException e)
        {
            exists = false;
        }
        return exists;
    }

    public static long[] getTimestamps() throws RecordStoreException
    {
        Vector timestamps = new Vector();
        RecordStore rs = RecordStore.openRecordStore("pass", false);
        try
        {
            // With no filter or comparator, the timestamps come back in the enumeration's own
            // order, not sorted.
            RecordEnumeration records = rs.enumerateRecords(null, null, true);
            while (records.hasNextElement())
            {
                long timestamp = readTimestamp(records.nextRecord(), 4);
                timestamps.addElement(new Long(timestamp));
            }
            records.destroy();
        }
        finally
        {
            rs.closeRecordStore();
        }
        // The Vector of Long is copied into a primitive array; an empty store gives a zero-length
        // array.
        long[] result = new long[timestamps.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = ((Long) timestamps.elementAt(i)).longValue();
        }
        return result;
    }

    public static PasswordStore loadLatest(String passphrase) throws RecordStoreException, WrongPinException
    {
        RecordStore rs = RecordStore.openRecordStore("pass", false);
        try
        {
            RecordEnumeration records = rs.enumerateRecords(null, null, true);
            byte[] latest = null;
            long latestTime = 0L;
            while (records.hasNextElement())
            {
                byte[] record = records.nextRecord();
                long timestamp = readTimestamp(record, 4);
                // The first record is always taken, and later ones replace it only with a strictly
                // greater timestamp. On a tie, the earlier enumerated record wins.
                if (latest != null && latestTime >= timestamp)
                {
                    continue;
                }
                latestTime = timestamp;
                latest = record;
            }
            records.destroy();
            if (latest == null)
            {
                // Returns null when the store holds no records.
                return null;
            }
            // Decryption errors such as a wrong passphrase propagate from Kind.decrypt, while the
            // finally block still closes the store.
            return Kind.decrypt(passphrase, latest);
        }
        finally
        {
            rs.closeRecordStore();
        }
    }

    public static PasswordStore load(String passphrase, long timestamp) throws RecordStoreException, WrongPinException
    {
        PasswordStore store = null;
        RecordStore rs = RecordStore.openRecordStore("pass", false);
        try
        {
            RecordEnumeration records = rs.enumerateRecords(null, null, true);
            byte[] found = null;
            while (records.hasNextElement())
            {
                found = records.nextRecord();
                if (readTimestamp(found, 4) == timestamp)
                {
                    break;
                }
                // found is cleared on each mismatch, so it is non-null after the loop only when
                // the break hit an exact timestamp match. With no match the method returns null.
                found = null;
            }
            records.destroy();
            if (found != null)
            {
                store = Kind.decrypt(passphrase, found);
            }
        }
        finally
        {
            rs.closeRecordStore();
        }
        return store;
    }

    // deletes the oldest records until at most maxRecords remain
    private static void trimToSize(RecordStore rs, int maxRecords) throws RecordStoreException
    {
        // Each pass rescans all records and deletes the one with the smallest timestamp, so
        // trimming 6 records down to 4 takes two passes.
        while (rs.getNumRecords() > maxRecords)
        {
            RecordEnumeration records = rs.enumerateRecords(null, null, true);
            int oldestId = -1;
            long oldestTime = 0L;
            boolean found = false;
            while (records.hasNextElement())
            {
                int recordId = records.nextRecordId();
                long timestamp = readTimestamp(rs.getRecord(recordId), 4);
                // found makes the first record the candidate whatever oldestTime holds; on ties
                // the earlier enumerated record is kept.
                if (found && oldestTime <= timestamp)
                {
                    continue;
                }
                oldestTime = timestamp;
                oldestId = recordId;
                found = true;
            }
            records.destroy();
            if (found)
            {
                rs.deleteRecord(oldestId);
            }
        }
    }

    public static void save(PasswordStore store) throws RecordStoreException
    {
        // Encryption runs before the record store is opened, so an exception from it happens
        // before any record is written.
        byte[] data = Kind.encrypt(store);
        RecordStore rs = RecordStore.openRecordStore("pass", true);
        try
        {
            rs.addRecord(data, 0, data.length);
            store.setTimestamp(System.currentTimeMillis());
            // The new record is added before trimming, so the oldest versions are removed and at
            // most four remain.
            trimToSize(rs, 4);
        }
        finally
        {
            rs.closeRecordStore();
        }
    }

    public static void trimHistory(int unused) throws RecordStoreException
    {
        RecordStore rs = RecordStore.openRecordStore("pass", true);
        try
        {
            // Leaves only the newest record. Because opening allows creation, a missing store is
            // created empty.
            trimToSize(rs, 1);
        }
        finally
        {
            rs.closeRecordStore();
        }
    }
    
}
