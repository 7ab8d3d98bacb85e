/*
 * SendError carrying an array of lengths, stored as given.
 */
package goodluck;

public class SmsLengthInfo extends SendError {
	final int[] lengths;

	public SmsLengthInfo(int[] lengths) {
		this.lengths = lengths;
	}
}
