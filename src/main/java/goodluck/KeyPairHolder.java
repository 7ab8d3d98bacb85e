/*
 * Key pair that LicenseVerifier fills in and then uses to encrypt and decrypt.
 */
package goodluck;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Holds the app's private key and the server's public key.
 */
class KeyPairHolder
{
	PrivateKey privateKey;
	PublicKey publicKey;
}
