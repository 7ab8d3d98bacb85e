/*
 * Describes ways to cut text into parts, each with a delimiter string and a label resource id; the
 * delimiter-only units and NONE use 0. split passes the unit's delimiter to splitText, which
 * groups min delimiters into each part and caps how many cut parts are made. fromName maps a
 * stored name back to a constant and falls back to DEFAULT, initially NONE.
 */
package goodluck;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Supported text splittings. <br />
 */
public enum TextSplitUnit
{
    DELIM_EQ(0, "==="),
    DELIM_PIPE(0, "|"),
    DELIM_SHARP(0, "#"),
    LETTER(StringRes.splitLetter, ""),
    LINE(StringRes.splitLine, "\n"),
    NONE(0, null),
    PARAGRAPH(StringRes.splitParagraph, "\n\n"),
    SENTENCE(StringRes.splitSentence, "."),
    WORD(StringRes.splitWord, " ");


	public static TextSplitUnit DEFAULT = NONE;
    public static TextSplitUnit[] ORDER = new TextSplitUnit[] {
        PARAGRAPH, SENTENCE, LINE, WORD, LETTER,
        DELIM_PIPE, DELIM_SHARP, DELIM_EQ
        };


	private static final HashMap<String,TextSplitUnit> BY_NAME = new HashMap<String,TextSplitUnit>();


    static
    {
		for(TextSplitUnit st : values()) {
			BY_NAME.put(st.name(), st);
		}
	}


	public static TextSplitUnit fromName(String name)
    {
		TextSplitUnit result = BY_NAME.get(name);
		return result == null ? DEFAULT : result;
	}


    /**
     * Cuts the text after every min-th delimiter; once max parts exist, the rest forms the last part.
     */
    private static final LinkedList<String> splitText(
            String text, String delimiter, int min, int max)
    {
        // A max of zero or less means no limit on the number of parts.
        if(max <= 0) {
            max = Integer.MAX_VALUE;
        }
        LinkedList<String> result = new LinkedList<String>();
        if(delimiter != null) {
            int length = text.length();
            int offset = 0;
            // Starts one step before index 0, so the first search begins at 0. The step is at
            // least 1, so the empty LETTER delimiter still moves forward one character each time.
            int pos = -Math.max(delimiter.length(), 1);
            while(offset < length) {
                if(result.size() < max) {
                    // Skips min delimiters to find where this part ends. For example, "a b c d"
                    // with " " and min 2 gives "a b" and "c d". A min of 0 or less leaves pos
                    // negative, so the whole text becomes one part.
                    for(int i = 0;i < min;i++) {
                        pos = text.indexOf(delimiter, pos + Math.max(delimiter.length(), 1));
                        if(pos < 0) {
                            break;
                        }
                    }
                }
                else
                {
                    // Once the count reaches max, searching stops and all remaining text becomes
                    // one more part. For example, "a b c" with " ", min 1 and max 1 gives "a" and
                    // "b c".
                    pos = -1;
                }
                if(pos < 0) {
                    pos = length;
                }
                int size = pos - offset;
                // Empty pieces, such as the gap between two adjacent delimiters, are dropped.
                if(size > 0) {
                    result.add(text.substring(offset, pos));
                }
                // Moves past the delimiter. For LETTER this adds 0, so the next part starts right
                // at the cut.
                pos += delimiter.length();
                offset = pos;
            }
        } else {
            // NONE has a null delimiter, so the whole text comes back as a single part.
            result.add(text);
        }

        return result;
    }


	public final String label = name();

    public final int labelResId;

    public final String delimiter;


	private TextSplitUnit(int labelResId, String delimiter)
    {
		this.labelResId = labelResId;
        this.delimiter = delimiter;
	}

    public LinkedList<String> split(String text, int min, int max)
    {
        return splitText(text, delimiter, min, max);
    }

    public void noOp() {}
}
