/*
 * Picks contact column names once, when the class loads, from the platform version flags in
 * SdkVersions, so callers read fixed constants instead of checking the version themselves.
 */
package goodluck;

import android.annotation.SuppressLint;

/**
 * Wraps the AndroidContacts columns. <br />
 */
public final class ContactColumns
{
    @SuppressLint("InlinedApi")
    public static final String  DISPLAY_NAME_COLUMN;
    @SuppressLint("InlinedApi")
    public static final String  DATA_COLUMN;
    @SuppressLint("InlinedApi")
    public static final String  PHONETIC_COLUMN;


    static
    {
        DISPLAY_NAME_COLUMN = "display_name";

        if(SdkVersions.hasIceCreamSandwich) {
            DATA_COLUMN = "data4";
        } else {
            DATA_COLUMN = "data1";
        }

        if(SdkVersions.hasHoneycomb) {
            PHONETIC_COLUMN = "phonetic_name";
        } else {
            // Before Honeycomb, the phonetic column reuses the display name column.
            PHONETIC_COLUMN = DISPLAY_NAME_COLUMN;
        }
    }

}
