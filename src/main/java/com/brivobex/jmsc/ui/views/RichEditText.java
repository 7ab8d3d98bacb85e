/*
 * Text editor for templates holding field tokens. splitTags() cuts stored text into alternating
 * literal and field-name parts. The format methods and setTextWithSpans() walk those parts,
 * replacing each field with prefix + encoded value + suffix; setTextWithSpans() also wraps each
 * replacement in a Span. getTextPlus() reverses this, writing each span's range back as #NAME#, so
 * whatever the user typed inside a span's range is lost. Every field is encoded through
 * SpanBundleEncoder.encode() with one shared Bundle. fillIn is true for display and false for
 * showing a template.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.EditText;

import goodluck.InfoField;
import goodluck.SpanBundleEncoder;
import goodluck.SpanComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Editor for text with field tokens. Stored text writes a field as #NAME#, NAME being a key of the
 * field map; the editor shows each field as prefix + value + suffix, covered by a {@link Span}.
 */
public class RichEditText extends EditText {
	private final String prefix = "<";
	private final String suffix = ">";

	public RichEditText(Context context) {
		super(context);
	}

	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Literal text at the even positions (first and last always present, maybe empty) and field
	 * names at the odd positions. A '#' that does not open a known #NAME# stays literal.
	 */
	public static ArrayList<String> splitTags(String text, Map<String, ? extends SpanBundleEncoder> fields) {
		ArrayList<String> parts = new ArrayList<String>();
		int literalStart = 0;
		// Example with X a known field: "1#2#X#" finds "#2#" first. "2" is unknown, so the scan
		// restarts at the second '#' and then finds "#X#". The result is ["1#2", "X", ""].
		int pos = text.indexOf('#');
		while (pos >= 0) {
			int end = text.indexOf('#', pos + 1);
			if (end < 0) {
				// An unmatched trailing '#' stays in the final literal part.
				break;
			}
			String name = text.substring(pos + 1, end);
			if (fields.containsKey(name)) {
				parts.add(text.substring(literalStart, pos));
				parts.add(name);
				// Scanning resumes after the closing '#', so a closing '#' is never reused for a
				// matched token.
				literalStart = end + 1;
				pos = text.indexOf('#', literalStart);
			} else {
				// The closing '#' may open the next token.
				pos = end;
			}
		}
		parts.add(text.substring(literalStart));
		return parts;
	}

	public static Iterable<String> splitByFields(String text, Map<String, ? extends SpanBundleEncoder> fields) {
		return splitTags(text, fields);
	}

	public static Iterable<String> splitTokens(String text, Map<String, ? extends SpanBundleEncoder> fields) {
		return splitTags(text, fields);
	}

	/**
	 * True when the text holds at least one field.
	 */
	public static boolean hasFields(String text, Map<String, ? extends SpanBundleEncoder> fields) {
		// Any field produces at least three parts (literal, name, literal), so more than one part
		// means a field is present.
		return splitTags(text, fields).size() > 1;
	}

	/**
	 * Replaces each field by prefix + its value + suffix. All fields share one bundle, so they show
	 * the same filled-in location and time.
	 */
	private static String format(String text, Map<String, ? extends SpanBundleEncoder> fields, String prefix,
			String suffix, Bundle values, boolean fillIn) {
		// A null bundle is replaced by an empty one, so encode() always receives a bundle.
		Bundle shared = values != null ? values : new Bundle();
		StringBuilder out = new StringBuilder();
		boolean field = false;
		for (String part : splitTags(text, fields)) {
			if (field) {
				// fields.get(part) cannot be null here, because splitTags() emits only names the
				// map contains.
				out.append(prefix).append(fields.get(part).encode(shared, fillIn)).append(suffix);
			} else {
				out.append(part);
			}
			// Parts alternate starting with a literal, so flipping the flag after each part tells
			// names from literals.
			field = !field;
		}
		return out.toString();
	}

	public static String formatFields(String text, Map<String, ? extends SpanBundleEncoder> fields, String prefix,
			String suffix, Bundle values) {
		return format(text, fields, prefix, suffix, values, true);
	}

	public static String formatTokens(String text, Map<String, ? extends SpanBundleEncoder> fields, String prefix,
			String suffix, Bundle values) {
		return format(text, fields, prefix, suffix, values, true);
	}

	public static String replaceFields(String text, Map<String, ? extends SpanBundleEncoder> fields, String prefix,
			String suffix, Bundle values) {
		return format(text, fields, prefix, suffix, values, true);
	}

	/**
	 * For showing a template: fields are not filled in from the last location or address.
	 */
	public static CharSequence renderFields(String text, Map<String, ? extends SpanBundleEncoder> fields,
			String prefix, String suffix, Bundle values) {
		return format(text, fields, prefix, suffix, values, false);
	}

	/**
	 * Shows the stored text with its fields as spans, formatted from the bundle, and restores the
	 * selection (clamped to the new length).
	 */
	public static void setTextWithSpans(RichEditText view, int selStart, int selEnd, String text, Bundle values) {
		Bundle shared = values != null ? values : new Bundle();
		SpannableStringBuilder shown = new SpannableStringBuilder();
		boolean field = false;
		// Uses InfoField.BY_NAME as the field map, so only those names become spans.
		for (String part : splitTags(text, InfoField.BY_NAME)) {
			if (field) {
				int start = shown.length();
				shown.append(view.prefix).append(InfoField.BY_NAME.get(part).encode(shared, true)).append(view.suffix);
				// The span covers prefix, value and suffix. EXCLUSIVE_EXCLUSIVE means text typed
				// at either edge falls outside the span.
				shown.setSpan(new Span(part), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				shown.append(part);
			}
			field = !field;
		}
		view.setText(shown);
		int length = view.length();
		// Clamps the old selection to the new length and to 0. With selection 50..60 and new
		// length 20, both ends become 20, and -1 becomes 0.
		view.setSelection(Math.max(0, Math.min(selStart, length)), Math.max(0, Math.min(selEnd, length)));
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * The text in stored form: every field span is written back as #NAME#.
	 */
	public String getTextPlus() {
		Editable text = getText();
		Span[] spans = text.getSpans(0, text.length(), Span.class);
		HashMap<Span, Pair<Integer, Integer>> ranges = new HashMap<Span, Pair<Integer, Integer>>();
		for (Span span : spans) {
			// Start and end are recorded before sorting, so the comparator and the walk below use
			// the same positions.
			ranges.put(span, new Pair<Integer, Integer>(text.getSpanStart(span), text.getSpanEnd(span)));
		}
		Arrays.sort(spans, new SpanComparator(this, ranges));
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (Span span : spans) {
			Pair<Integer, Integer> range = ranges.get(span);
			// A span starting inside one already written is skipped.
			if (range.first >= pos) {
				// Copies the literal text up to the span, writes the token in place of the span's
				// whole range, and continues after it. With "Hi <12:00>!" and a span over 3..10,
				// the result is "Hi #NAME#!".
				out.append(text, pos, range.first).append('#').append(span.name).append('#');
				pos = range.second;
			}
		}
		// Appends the text after the last written span, or all of the text when there are no
		// spans.
		out.append(text, pos, text.length());
		return out.toString();
	}

	/**
	 * Marks the shown text of one field.
	 */
	public static class Span extends BackgroundColorSpan {
		public final String name;

		public Span(String name) {
			super(0x33888888);
			this.name = name;
		}
	}
}
