package unnamed;

/**
 * Marker for whatever a cipher is initialised with: a key, or a key with its IV.
 */
public interface CipherParameters {
}
