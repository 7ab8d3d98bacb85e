package goodluck;

/**
 * Cipher transformation of the licence key pair; the value is not in the code, so it is kept in the
 * same hidden, empty form as EncodedStrings.
 */
public final class CipherSettings {
    public static final String transformation = new String(new byte[] {});
}
