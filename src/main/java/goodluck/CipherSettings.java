/*
 * Holds one constant so that encryption and decryption agree on algorithm, mode and padding.
 */
package goodluck;

/**
 * Cipher transformation of the licence RSA key pair (LicenseVerifier encrypts and decrypts with it).
 */
public final class CipherSettings {
    public static final String transformation = "RSA/ECB/PKCS1Padding";
}
