/*
 * Throws WorkaroundException with the code and reason phrase for any HTTP status other than 200,
 * including other 2xx codes; a 200 returns silently.
 */
package goodluck;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpResponseChecker {
	public static final void checkStatus(HttpResponse resp) {
		int status = resp.getStatusLine().getStatusCode();
		if (status != 200) {
			StatusLine sl = resp.getStatusLine();
			throw new WorkaroundException("HttpError" + ": " + sl.getStatusCode() + " " + sl.getReasonPhrase());
		}
	}
}
