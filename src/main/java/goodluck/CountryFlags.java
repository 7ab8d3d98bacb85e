/*
 * Maps a two-letter country code to a flag drawable id by reflecting on a FlagResources field
 * named after the code, and uses the display mode to decide whether a number's flag is shown.
 */
package goodluck;

public class CountryFlags extends CountryCodeLookup {
    public final static int getFlagResId(final String countryCode) {
        // Only a two-letter code can name a flag field; any other input, or a code with no
        // matching field, yields 0.
        if (countryCode == null || countryCode.length() != 2)
            return 0;

        try {
            return FlagResources.class.getDeclaredField("flag_" + countryCode).getInt(null);
        } catch (final Throwable e) {
        }
        return 0;
    }

    public final static int getFlagResIdIfShown(final String number, final String defaultCountry, TargetScope mode) {
        if (mode == TargetScope.NONE)
            return 0;

        final String country = getNumberCountry(number, defaultCountry);
        // ALL shows every flag; OTHERS, or any mode but NONE, shows a flag only when the number's
        // country differs from the default.
        if (mode == TargetScope.ALL || !country.equals(defaultCountry))
            return getFlagResId(country);

        return 0;
    }
}
