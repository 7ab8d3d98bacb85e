/*
 * Converts between an int bitmask and the checked states of an array of buttons, with bit i
 * matching the button at index i; e.g. bits 5 checks buttons 0 and 2, and reading those states
 * back gives 5.
 */
package goodluck;

import android.widget.CompoundButton;

public class CheckBoxBits {
    public static void setCheckedFromBits(int bits, CompoundButton[] options) {
        for (int i = 0; i < options.length; i++)
            options[i].setChecked(((bits >> i) & 1) != 0);
    }

    public static int getBitsFromChecked(CompoundButton[] options) {
        int result = 0;
        for (int i = 0; i < options.length; i++)
            if (options[i].isChecked())
                result |= 1 << i;
        return result;
    }
}
