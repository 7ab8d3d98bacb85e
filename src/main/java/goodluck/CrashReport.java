/*
 * Immutable pair of texts for one crash: a short summary and the full details.
 */
package goodluck;

public final class CrashReport {
	public final String summary;
	public final String details;

	CrashReport(String summary, String details) {
		this.summary = summary;
		this.details = details;
	}
}
