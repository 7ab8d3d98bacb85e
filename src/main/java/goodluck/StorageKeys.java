/*
 * Names of the entries LicenseVerifier keeps in the KeyValueStore; the two check keys add the
 * suffixes 1 and 2 to checkName.
 */
package goodluck;

final class StorageKeys
{
	/**
	 * Built from byte values. The same string is also sent to the server as the check action and
	 * read back as the JSON field name.
	 */
	public static final String checkName = new String(new byte[]{0x63, 0x68, 0x65, 0x63, 0x6B});
	public static final String primaryCheckKey = checkName + "1";
	public static final String privateKeyName = new String(new byte[]{
			0x61, 0x70, 0x70, 0x5F, 0x70, 0x72, 0x69, 0x76, 0x61, 0x74, 0x65, 0x5F, 0x6B, 0x65, 0x79
	});
	public static final String secondaryCheckKey = checkName + "2";
	public static final String serverPublicKeyName = new String(new byte[]{0x73, 0x76, 0x72, 0x5F, 0x70, 0x75,
			0x62, 0x6C, 0x69, 0x63, 0x5F, 0x6B, 0x65, 0x79});

	/**
	 * The secondary token stays in place. Removing the keys and the primary token forces a new key
	 * pair and a new registration on the next run.
	 */
	static final void clearStoredState(KeyValueStore keyValueStore)
	{
		keyValueStore.remove(privateKeyName);
		keyValueStore.remove(serverPublicKeyName);
		keyValueStore.remove(primaryCheckKey);
	}
}
