/*
 * Runs the license check. It first loads an RSA key pair, or builds a new one and registers it
 * with the server, which stores a primary token. It then decrypts the stored tokens: the first
 * must match the device id, and the second gives the time the token was issued. A token older than
 * a day is refreshed from the server, and one older than fifteen days fails the check. Every
 * server reply is JSON whose action field is saved as the buy mode. Any failure ends either in one
 * retry from cleared state or in a reported error code.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseVerifier
{
	/**
	 * Error codes carried by LicenseException; runVerification adds them to 805306368 when it
	 * reports a failure.
	 */
	private static final int JSON_PARSE_EXCEPTION = 177;
	private static final int LOCATION_NOT_GRANTED = 161;
	private static final int NOT_PURCHASED = 192;
	/**
	 * 24 hours in milliseconds; a token older than this is refreshed.
	 */
	private static final long ONE_DAY = 86400000;
	private static final int SERVER_FAILURE = 176;
	/**
	 * Fifteen days in milliseconds; a token older than this fails the check with code 3.
	 */
	private static final long WEEK_AND_A_HALF = 1296000000L;
	/**
	 * Minus fourteen hours in milliseconds: an issue time more than 14 hours ahead of the device
	 * clock counts as a wrong clock.
	 */
	private static final long WRONG_CLOCK = -50400000;

	/**
	 * Passes only when the primary token decrypts with the private key to exactly this device's
	 * id. A missing token or a different id throws code 1; a token that cannot be decrypted throws
	 * one of the declared security exceptions instead.
	 */
	private static final void checkStoredToken(KeyPairHolder keyPairHolder, KeyValueStore keyValueStore) throws
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		String s;
		s = keyValueStore.getValue(StorageKeys.primaryCheckKey);
		if (s != null)
		{
			if (DeviceIds.getDeviceId().equals(decryptToString(keyPairHolder.privateKey, s)))
			{
				return;
			}
		}
		throw new LicenseException(1);
	}

	/**
	 * Posts the check action with the app name, version code and device id. It stores the reply's
	 * check field as the secondary token, which elapsedSinceIssued reads as the issue time. An
	 * error in the reply surfaces as a LicenseException from parseHttpResponse before anything is
	 * stored.
	 */
	private static final void requestToken(KeyPairHolder keyPairHolder, KeyValueStore keyValueStore) throws
			IOException, GeneralSecurityException
	{
		ArrayList<NameValuePair> arrayList;
		String s;
		UrlEncodedFormEntity urlEncodedFormEntity;
		HttpPost httpPost;
		HttpResponse httpResponse;
		JSONObject jsonObject;
		arrayList = new ArrayList<>();
		s = DeviceIds.getDeviceId();
		arrayList.add(new BasicNameValuePair(ParamKeys.actionKey, StorageKeys.checkName));
		arrayList.add(new BasicNameValuePair(ParamKeys.appKey, BaseApplication.getInstance().getBaseName()));
		arrayList.add(new
						 BasicNameValuePair(ParamKeys.verCodeKey,
						 String.valueOf(AppSupport.getVersionCode())));
		arrayList.add(new BasicNameValuePair(ParamKeys.devKey, s));
		urlEncodedFormEntity = new UrlEncodedFormEntity(arrayList);

		httpPost = new HttpPost(ExtendedEncodedStrings.combinedN);
		httpPost.setEntity(urlEncodedFormEntity);
		httpResponse = new DefaultHttpClient().execute(httpPost);
		jsonObject = parseHttpResponse(httpResponse, keyPairHolder);
		keyValueStore.putValue(StorageKeys.secondaryCheckKey,
							   getJsonString(jsonObject, StorageKeys.checkName));
	}

	/**
	 * Schedules {@link #runVerification} on a background thread, with retry enabled.
	 *
	 * @param keyValueStore
	 * 		The store that holds the keys and tokens
	 */
	public static void startVerification(KeyValueStore keyValueStore)
	{
		// Both bounds are in milliseconds and are handed, with the verification thread, to
		// postThreadRandomDelayed.
		final long INITIAL_DELAY, MAX_DELAY;
		INITIAL_DELAY = 5000;
		MAX_DELAY = 15000;
		BaseApplication.getInstance().postThreadRandomDelayed(new VerificationThread(keyValueStore), INITIAL_DELAY,
														MAX_DELAY);
	}

	/**
	 * Checks the stored token and requests a fresh one from the server when the last one is older than a day
	 * or a refresh is flagged. Failures are reported; if retry is set and no purchase action is stored,
	 * the stored state is cleared and the check runs once more instead.
	 */
	static final void runVerification(KeyValueStore keyValueStore, boolean retry)
	{
		// A fresh holder is created on every run, and loadOrCreateKeys fills both keys before any
		// token is decrypted.
		KeyPairHolder keyPairHolder = new KeyPairHolder();
		// Stays -1 if the run fails before any age is computed, so the error report then shows -1.
		long timeStamp = -1;
		try
		{
			// Must come first, because checkStoredToken and elapsedSinceIssued need the private
			// key. On a first run, or after state was cleared, this also registers with the server
			// and stores the primary token.
			loadOrCreateKeys(keyValueStore, keyPairHolder);
			checkStoredToken(keyPairHolder, keyValueStore);

			// More than 24h passed?
			timeStamp = elapsedSinceIssued(keyPairHolder, keyValueStore);
			// An unreadable secondary token yields Long.MAX_VALUE, so it always takes this branch.
			// getSecondFlag forces a refresh even for a recent token.
			if (timeStamp > ONE_DAY || SettingsPreferences.getSecondFlag())
			{
				// A network failure inside this block is swallowed, so timeStamp keeps the old age
				// and the fifteen-day limit below still applies to the old token.
				try
				{
					requestToken(keyPairHolder, keyValueStore);

					// Clock in the past?
					timeStamp = elapsedSinceIssued(keyPairHolder, keyValueStore);
					// Example: an issue time 20 hours ahead of the device clock gives about
					// -72000000, which is below -50400000. The stored keys and primary token are
					// then removed and code 161 is thrown.
					if (timeStamp < WRONG_CLOCK)
					{
						// Cleanup and bug out!
						StorageKeys.clearStoredState(keyValueStore);
						throw new LicenseException(LOCATION_NOT_GRANTED);
					}
					// The refresh flag is cleared only after a successful refresh whose issue time
					// is plausible.
					SettingsPreferences.clearSecondFlag();
				}
				catch (IOException iox)
				{
					/* network failures are ignored here */
				}
			}
			// Uses the fresh age after a successful refresh, and the old age otherwise.
			// Long.MAX_VALUE from an unreadable token also ends here with code 3.
			if (timeStamp > WEEK_AND_A_HALF)
			{
				throw new LicenseException(3);
			}
		}
		catch (LicenseException | GeneralSecurityException mx)
		{
			// Try again from clean state
			AppLog.logError(mx.getMessage());
			// The buy mode saved by parseJsonResponse decides whether a clean retry is allowed.
			ActionType buyMode = ActionType.fromString(SettingsPreferences.getBuyMode());
			// The nested call passes false, so there is at most one retry. Clearing state first
			// makes that retry build a new key pair and register it again.
			if (retry && buyMode == ActionType.NONE)
			{
				StorageKeys.clearStoredState(keyValueStore);
				runVerification(keyValueStore, false);
			}
			else
			{
				// Security exceptions carry no code and report 39321. Example: code 3 is reported
				// as 805306368 + 3 = 805306371.
				int err = (mx instanceof LicenseException) ? ((LicenseException) mx).errorCode : 39321;
				BaseApplication.getInstance().reportErrorWith(805306368 + err, buyMode, "\nMsg: " + mx
																				 .getMessage() + "\nErrorCode2: " +
																				 timeStamp + "\n");
			}
		}
		catch (Throwable t)
		{
			// totally unknown error
			AppLog.logError(t.getMessage());
			// Everything else lands here, including an IOException from loadOrCreateKeys. So a
			// network failure during the first registration is reported with one fixed code and
			// never retried.
			BaseApplication.getInstance().reportErrorWith(966367641, ActionType.NONE, "\nErrorCode2:" + timeStamp +
																					  "\nErrorText:" + t
																							 .getMessage() + "\n");
		}
	}

	/**
	 * Base64-decodes the text and decrypts it as a single block with the private key, using
	 * CipherSettings.transformation.
	 */
	private static final byte[] decryptWithPrivateKey(PrivateKey privateKey, String encrypted) throws
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		Cipher cipher = Cipher.getInstance(CipherSettings.transformation);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
	}

	private static final String decryptToString(PrivateKey privateKey, String encrypted) throws InvalidKeyException,
																								NoSuchAlgorithmException,
																								BadPaddingException,
																								IllegalBlockSizeException,
																								NoSuchPaddingException
	{
		// The decrypted bytes are turned into text with the platform default charset.
		return new String(decryptWithPrivateKey(privateKey, encrypted));
	}

	private static final String encryptBytesWithPublicKey(PublicKey publicKey, byte[] data) throws
			GeneralSecurityException
	{
		// The bytes are Base64-encoded first, so the text that is encrypted in chunks is plain
		// ASCII.
		return encryptWithPublicKey(publicKey, Base64.encodeToString(data, Base64.DEFAULT));
	}

	/**
	 * Encrypts a string with a public key block by block.
	 *
	 * @return The Base64 encoded blocks, joined by underscores
	 */
	@SuppressLint("TrulyRandom")
	private static final String encryptWithPublicKey(PublicKey publicKey, String string) throws
			GeneralSecurityException
	{
		// getBytes uses the platform default charset. The chunk length below is half the encoded
		// key length; for example, a 294-byte key encoding gives 147-byte chunks.
		byte[] bytes = string.getBytes();
		// Block size derived from the length of the encoded key
		int cipherLen = publicKey.getEncoded().length / 2;
		StringBuilder encrypted;

		Cipher out = Cipher.getInstance(CipherSettings.transformation);
		out.init(Cipher.ENCRYPT_MODE, publicKey);
		encrypted = new StringBuilder();

		for (int i = 0; i < bytes.length; i += cipherLen)
		{
			// A separator goes before every chunk except the first. So one chunk gives no
			// underscore, and an empty string gives an empty result.
			if (i > 0)
			{
				encrypted.append("_");
			}
			// One Cipher is reused. Each doFinal encrypts its chunk on its own and returns the
			// cipher to its initialized state for the next chunk.
			byte[] encryptedBytes = out.doFinal(bytes, i, Math.min(cipherLen, bytes.length
																			  - i)); // Ensure last value does not exceed
			// buffer
			encrypted.append(Base64.encodeToString(encryptedBytes, Base64.NO_WRAP));
		}
		return encrypted.toString();
	}

	/**
	 * Reads the secondary token as whole seconds, converts it to milliseconds and subtracts it
	 * from now. Example: a token issued 1000 seconds ago gives 1000000. Any failure, such as no
	 * token, non-numeric text or a decryption error, returns Long.MAX_VALUE, which callers treat
	 * as too old.
	 */
	private static final long elapsedSinceIssued(KeyPairHolder keyPairHolder, KeyValueStore keyValueStore)
	{
		String timeString = keyValueStore.getValue(StorageKeys.secondaryCheckKey);
		try
		{
			return System.currentTimeMillis() - (((long) 1000) * Long
					.parseLong(decryptToString(keyPairHolder.privateKey, timeString)));
		}
		catch (Throwable t)
		{
			return Long.MAX_VALUE;
		}
	}

	/**
	 * A missing field becomes a LicenseException with code 178, so callers only ever handle one
	 * exception type.
	 */
	private static final String getJsonString(JSONObject root, String keyString)
	{
		try
		{
			return root.getString(keyString);
		}
		catch (JSONException e)
		{
			throw new LicenseException(178, e.getMessage());
		}
	}

	private static final void loadOrCreateKeys(KeyValueStore keyValueStore, KeyPairHolder into) throws IOException,
			GeneralSecurityException
	{
		/* Loads the stored keys, or fetches the server key and registers a newly generated key pair */
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		byte[] prvBytes = keyValueStore.getBytes(StorageKeys.privateKeyName);
		byte[] pubBytes = keyValueStore.getBytes(StorageKeys.serverPublicKeyName);

		// Both stored encodings must exist. If either is missing, the server key is fetched again
		// and a new pair is built.
		if (prvBytes != null && pubBytes != null)
		{
			into.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(prvBytes));
			into.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pubBytes));
		}
		else
		{
			HttpClient client = new DefaultHttpClient();
			// The response body is the server's public key, an X.509 encoding written as Base64
			// text.
			HttpResponse response = client.execute(new HttpGet(EncodedStrings.prefixedM));
			HttpResponseChecker.checkStatus(response);
			pubBytes = Base64.decode(EntityUtils.toString(response.getEntity()), Base64.DEFAULT);
			into.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pubBytes));

			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			// A new 2048-bit pair is generated on every rebuild, so the server has to be told the
			// new public key.
			final KeyPair pair = generator.genKeyPair();

			into.privateKey = pair.getPrivate();
			// Registration happens before anything is stored. If it throws, no key is saved, and
			// the next run starts over from the server fetch.
			registerPublicKey(into, pair.getPublic(), keyValueStore);

			// Store the keys
			keyValueStore.putBytes(StorageKeys.privateKeyName, into.privateKey.getEncoded());
			// What is stored here is the server's key; the app's own public key is only sent to
			// the server.
			keyValueStore.putBytes(StorageKeys.serverPublicKeyName, into.publicKey.getEncoded());
		}
	}

	private static final JSONObject parseHttpResponse(HttpResponse response, KeyPairHolder keyPair) throws
			IOException, GeneralSecurityException
	{
		final String bodyString;
		// A bad HTTP status is rejected by HttpResponseChecker before the body is read.
		HttpResponseChecker.checkStatus(response);
		bodyString = EntityUtils.toString(response.getEntity());
		return parseJsonResponse(bodyString, keyPair);
	}

	private static final JSONObject parseJsonResponse(String bodyString, KeyPairHolder keyPair) throws
			GeneralSecurityException
	{
		JSONObject root;
		try
		{
			root = new JSONObject(bodyString);
			boolean containsS = root.has(ParamKeys.errorCodeKey);

			// The stored first value is cleared on every reply that parses; only a buy action sets
			// it again.
			SettingsPreferences.clearFirstValue();

			if (root.has(ParamKeys.actionKey))
			{
				// Any action string is saved as the buy mode, while a reply without one stores
				// noneKey.
				SettingsPreferences.setBuyMode(root.getString(ParamKeys.actionKey));
				switch (root.getString(ParamKeys.actionKey))
				{
					case "buy":
					{
						// For a buy action, the device id encrypted with the server key is saved.
						// If an error field is also present, code 192 is thrown in place of 176.
						SettingsPreferences.setFirstValue(encryptWithPublicKey(keyPair.publicKey, DeviceIds
								.getDeviceId()));
						if (containsS)
						{
							throw new LicenseException(NOT_PURCHASED);
						}
						break;
					}
					default:
						break;
				}
			}
			else
			{
				SettingsPreferences.setBuyMode(ParamKeys.noneKey);
			}
			// An error field fails the call with code 176 and the server's text as the message.
			// This happens after the buy mode has been saved.
			if (containsS)
			{
				throw new LicenseException(SERVER_FAILURE, root.getString(ParamKeys.errorCodeKey));
			}
		}
		catch (JSONException e)
		{
			// A body that cannot be parsed becomes code 177, and the parser's own message is
			// dropped.
			throw new LicenseException(JSON_PARSE_EXCEPTION, "Invalid JSON!");
		}
		return root;
	}

	/**
	 * Sends the init action with the app's new public key: its encoding is Base64-encoded and then
	 * encrypted in chunks with the server key. The reply's check field is stored as the primary
	 * token, which checkStoredToken later compares with the device id.
	 */
	private static final void registerPublicKey(KeyPairHolder currentKeys, PublicKey keyToRegister,
												KeyValueStore keyValueStore) throws IOException,
			GeneralSecurityException
	{
		ArrayList<NameValuePair> params = new ArrayList<>();
		String devId = DeviceIds.getDeviceId();
		params.add(new BasicNameValuePair(ParamKeys.actionKey, ParamKeys.initKey));
		params.add(new BasicNameValuePair(ParamKeys.appKey, BaseApplication.getInstance().getBaseName()));
		params.add(new BasicNameValuePair(ParamKeys.verCodeKey, String.valueOf(AppSupport.getVersionCode())));
		params.add(new BasicNameValuePair(ParamKeys.devKey, devId));
		params.add(new BasicNameValuePair(ParamKeys.keyKey, encryptBytesWithPublicKey(currentKeys.publicKey,
																					  keyToRegister.getEncoded())));
		UrlEncodedFormEntity postbody = new UrlEncodedFormEntity(params);
		HttpResponse response;
		DefaultHttpClient httpClient;
		JSONObject root;
		httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(ExtendedEncodedStrings.combinedN);
		request.setEntity(postbody);
		response = httpClient.execute(request);
		root = parseHttpResponse(response, currentKeys);

		keyValueStore.putValue(StorageKeys.primaryCheckKey,
				getJsonString(root, StorageKeys.checkName));
	}
}
