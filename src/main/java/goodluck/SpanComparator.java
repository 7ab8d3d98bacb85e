package goodluck;

import android.util.Pair;

import com.brivobex.jmsc.ui.views.RichEditText;

import java.util.Comparator;
import java.util.HashMap;

public class SpanComparator implements Comparator {
	final RichEditText editText;
	private final HashMap spanRanges;

	public SpanComparator(RichEditText editText, HashMap spanRanges) {
		this.editText = editText;
		this.spanRanges = spanRanges;
	}

	@Override
	public int compare(Object span1, Object span2) {
		return compareSpans((RichEditText.Span) span1, (RichEditText.Span) span2);
	}

	/**
	 * Both spans need an entry in spanRanges, a Pair of start and end. Otherwise unboxing throws.
	 * Orders by start, then by end: ranges (2,5) and (3,4) give -1; (3,6) and (3,4) give 1.
	 */
	public int compareSpans(RichEditText.Span span1, RichEditText.Span span2) {
		Pair range1 = (Pair) this.spanRanges.get(span1);
		Pair range2 = (Pair) this.spanRanges.get(span2);
		return !range1.first.equals(range2.first) ? ((Integer) range1.first).compareTo((Integer) range2.first)
				: ((Integer) range1.second).compareTo((Integer) range2.second);
	}
}
