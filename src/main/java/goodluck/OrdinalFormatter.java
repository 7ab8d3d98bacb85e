/*
 * Turns a number into an ordinal string chosen by the default locale's language code. A few
 * languages get hard-coded suffixes, and every other language falls through to English rules.
 */
package goodluck;

import java.util.Locale;

public class OrdinalFormatter
{
	public static String formatOrdinal(final int num)
	{
		String language = Locale.getDefault().getLanguage();

		switch (language)
		{
		case "pl":
			// Polish gets word endings only for 1 to 10; any other number takes a trailing period.
			switch (num)
			{
			case 1:
				return Integer.toString(num) + "-wszy";
			case 2:
				return Integer.toString(num) + "-gi";
			case 3:
				return Integer.toString(num) + "-ci";
			case 4:
			case 5:
			case 6:
				return Integer.toString(num) + "-ty";
			case 7:
			case 8:
				return Integer.toString(num) + "-my";
			case 9:
				return Integer.toString(num) + "-wi\u0105ty";
			case 10:
				return Integer.toString(num) + "-si\u0105ty";
			default:
				return Integer.toString(num) + ".";
			}

		case "hu":
			return Integer.toString(num) + ".";

		case "fr":
			if (num == 1)
				return "1er";
			return Integer.toString(num) + "\u00e8me";

		case "es":
			return Integer.toString(num) + "\u00b0";

		case "de":
			return Integer.toString(num) + ".";

		case "ro":
			if (num == 1)
				return "primul";
			else
				return "al " + num + "-lea";

		case "ru":
			// Russian returns the bare number with no suffix.
			return Integer.toString(num);

		}
		// A tens digit of 1 forces "th", so 11, 12, 13 and 112 read "11th" to "112th", while 21
		// reads "21st".
		if ((num / 10) % 10 == 1)
		{
			return Integer.toString(num) + "th";
		}
		switch (num % 10)
		{
		case 1:
			return Integer.toString(num) + "st";
		case 2:
			return Integer.toString(num) + "nd";
		case 3:
			return Integer.toString(num) + "rd";
		default:
			return Integer.toString(num) + "th";
		}
	}

}
