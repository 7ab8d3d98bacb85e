/*
 * Models the lifecycle of an outgoing SMS. Each status has a numeric code for storage, a message
 * resource and a category value that getCategory passes to ResourceColors.getCachedColor. fromCode
 * uses a SparseArray built when the class loads and falls back to UNKNOWN. fromErrorCode maps
 * SmsManager result errors onto the negative error statuses. getDescription turns partial sent or
 * delivered progress into a percentage text.
 */
package goodluck;

import android.telephony.SmsManager;
import android.util.SparseArray;

public enum SmsStatus
{
    CANCELLED(4, StringRes.cancelled, SmsCategory.error),
    DELIVERED(3, StringRes.delivered, SmsCategory.delivered),
    ERROR_SMS_FDN_CHECK_FAILURE(-6, StringRes.errorFdnCheckFailure, SmsCategory.error),
    ERROR_SMS_GENERIC_FAILURE(-1, StringRes.errorGenericFailure, SmsCategory.error),
    ERROR_SMS_LIMIT_EXCEEDED(-5, StringRes.errorLimitExceeded, SmsCategory.error),
    ERROR_SMS_NO_SERVICE(-4, StringRes.errorNoService, SmsCategory.error),
    ERROR_SMS_NULL_PDU(-3, StringRes.errorNullPdu, SmsCategory.error),
    ERROR_SMS_RADIO_OFF(-2, StringRes.errorRadioOff, SmsCategory.error),
    /**
     * Integer.MIN_VALUE keeps this code apart from every other status code listed here.
     */
    ERROR_UNKNOWN(Integer.MIN_VALUE, StringRes.errorGenericFailure, SmsCategory.error),
    RESENDING(5, StringRes.resending, SmsCategory.inProgress),
    SENDING(1, StringRes.sending, SmsCategory.inProgress),
    SENT(2, StringRes.sent, SmsCategory.sent),
    /**
     * Code 0 means UNKNOWN counts as an error in isError.
     */
    UNKNOWN(0, StringRes.unknown, SmsCategory.unknown);



    /**
     * BY_CODE is declared below but is filled before any call can reach this method.
     */
    public static final SmsStatus fromCode(int code) {
        return BY_CODE.get(code, UNKNOWN);
    }


    public static final SmsStatus fromErrorCode(int errorCode)
    {
        SmsStatus smsStatus;
        switch(errorCode) {
        case SmsManager.RESULT_ERROR_NO_SERVICE:
            smsStatus = ERROR_SMS_NO_SERVICE;
            break;
        case SmsManager.RESULT_ERROR_RADIO_OFF:
            smsStatus = ERROR_SMS_RADIO_OFF;
            break;
        case SmsManager.RESULT_ERROR_NULL_PDU:
            smsStatus = ERROR_SMS_NULL_PDU;
            break;
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            smsStatus = ERROR_SMS_GENERIC_FAILURE;
            break;
        case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
            smsStatus = ERROR_SMS_LIMIT_EXCEEDED;
            break;
        case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
            smsStatus = ERROR_SMS_FDN_CHECK_FAILURE;
            break;
        default:
            // Any result not listed above, including a success code, lands here and is logged as
            // an error.
            AppLog.logError("Unknown SMS error code: " + errorCode);
            smsStatus = ERROR_UNKNOWN;
        }

        return smsStatus;
    }


    private static final SparseArray<SmsStatus> BY_CODE = new SparseArray<SmsStatus>();


    static
    {
        for(SmsStatus status : values()) {
            BY_CODE.put(status.code, status);
        }
    }


    public final int code;

    private final int messageRes;
    private final int category;


    private SmsStatus(int code, int messageRes, int category)
    {
        this.code = code;
        this.messageRes = messageRes;
        this.category = category;
    }



    public int getCategory()
    {
        return ResourceColors.getCachedColor(category);
    }


    public boolean isError()
    {
        // Every status with code zero or below counts as an error, including UNKNOWN and
        // ERROR_UNKNOWN. CANCELLED has code 4 and does not count, even though its category is the
        // error category.
        return code <= 0;
    }


    public boolean isInProgress()
    {
        boolean result;
        switch(this) {
        case RESENDING:
        case SENDING:
            result = true;
            break;
        default:
            result = false;
        }
        return result;
    }


    /**
     * taskData[0] is the total and taskData[1] the count done so far. SENT and DELIVERED need both
     * values, while the other statuses ignore them.
     */
    public String getDescription(Integer... taskData)
    {
        String description;
        switch(this) {
        case SENT:
            // With taskData {4, 3} this gives 3 * 100 / 4 = 75. With {3, 1}, integer division
            // gives 33. Once the count reaches the total, the plain label is used instead.
            if(taskData[1] < taskData[0]) {
                description = BaseApplication.getInstance().getString(
                        StringRes.sentPercent, taskData[1] * 100 / taskData[0]);
            } else {
                description = BaseApplication.getInstance().getString(messageRes);
            }
            break;
        case DELIVERED:
            if(taskData[1] < taskData[0]) {
                description = BaseApplication.getInstance().getString(
                        StringRes.deliveredPercent, taskData[1] * 100 / taskData[0]);
            } else {
                description = BaseApplication.getInstance().getString(messageRes);
            }
            break;
        default:
            description = BaseApplication.getInstance().getString(messageRes);
        }

        return description;
    }

    public void noOp() {}
}
