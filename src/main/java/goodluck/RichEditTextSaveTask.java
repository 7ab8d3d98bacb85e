/*
 * Background task that rebuilds span data for a RichEditText and then applies it together with the
 * saved text and selection. runInBackground splits the text into tokens and lets the serializer
 * named by each key token write into one shared Bundle. onSuccess passes that bundle to
 * RichEditText.setTextWithSpans and then runs the optional onFinished callback. Errors on either
 * side are logged. The background side still returns whatever the bundle holds at that point.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.brivobex.jmsc.ui.views.RichEditText;

import java.util.Iterator;
import java.util.Map;

public final class RichEditTextSaveTask extends FragmentTask {
	private final Pair<Integer, Integer> selection;
	private final String text;
	private final RichEditText editText;
	private final Map<String, ? extends SpanBundleEncoder> serializers;
	private final Runnable onFinished;

	public RichEditTextSaveTask(Fragment fragment, RichEditText editText, String text,
							 Pair<Integer, Integer> selection, Map<String, ? extends SpanBundleEncoder> serializers,
							 Runnable onFinished) {
		super(fragment);
		this.editText = editText;
		this.text = text;
		this.selection = selection;
		this.serializers = serializers;
		this.onFinished = onFinished;
	}

	protected Bundle buildSpanBundle(Void... params) {
		boolean isKeyToken = false;
		Bundle bundle = new Bundle();
		try {
			Iterator<String> iterator = RichEditText
					.splitTokens(text, serializers).iterator();
			// every second token is a serializer key
			while (iterator.hasNext()) {
				String key = iterator.next();
				// The flag starts false, so the first token is skipped. For example, tokens a, k1,
				// b, k2 encode k1 and then k2. A key with no serializer throws, which ends the
				// loop and keeps the bundle as built so far.
				if (isKeyToken) {
					serializers.get(key).encode(bundle, true);
				}
				isKeyToken = !isKeyToken;
			}
		} catch (Throwable exception) {
			AppLog.logErrorStackTrace(exception);
		}
		return bundle;
	}

	protected void applySpans(Bundle bundle) {
		try {
			RichEditText.setTextWithSpans(editText, selection.first.intValue(),
					selection.second.intValue(), text, bundle);
			// onFinished runs only after the text and spans were set without throwing.
			if (onFinished != null) {
				onFinished.run();
			}
		} catch (Throwable throwable) {
			AppLog.logErrorStackTrace(throwable);
		}
	}

	@Override
	protected void onBeforeExecute() {
		progressDialog
				.setMessage(ResourceStrings.progressMessage);
	}

	@Override
	protected Object runInBackground(Object... params) {
		return buildSpanBundle((Void[]) params);
	}

	@Override
	protected void onSuccess(Object result) {
		applySpans((Bundle) result);
	}
}
