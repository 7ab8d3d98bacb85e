package goodluck;

public enum MimeType {

	/**
	 * TEXT is a wildcard matching any text subtype; the other two are exact types.
	 */
	TEXT("text/*"), TEXT_PLAIN("text/plain"), TEXT_XML("text/xml");

	public final String mimeType;

	private MimeType(String mimeType) {
		
		this.mimeType = mimeType;
	}
}
