package goodluck;

import android.annotation.SuppressLint;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneNumbers {

    @SuppressLint("NewApi")
    public static final String formatPhoneNumber(String phoneNumber) {
        String result = SdkVersions.hasLollipop ? PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry())
                : PhoneNumberUtils.formatNumber(phoneNumber);
        if (TextUtils.isEmpty(result)) {
            result = "_" + phoneNumber + "_";
        }
        return result;
    }
}
