/*
 * Lazily chooses one process-wide multi-SIM sender. When the device manufacturer and brand both
 * match the constants in SubscriptionSmsSender, it builds DualSimSender on API 10 and below and
 * SubscriptionSmsSender above that. The sender is kept only if isReady returns true; otherwise the
 * result is null. The choice is made once under the class lock, and sending reads the SIM slot
 * index from the task body.
 */
package goodluck;

import android.os.Build;
import android.text.TextUtils;

import com.brivobex.msgflow.business.objects.SentTask;

import java.util.ArrayList;

public abstract class MultiSimManager extends ReflectiveSmsSender
{
    private static boolean initialized = false;
    private static MultiSimManager instance = null;

    protected final ArrayList<SimInfo> simList = new ArrayList<SimInfo>(5);


    public static final synchronized MultiSimManager getInstance()
    {
        if(!initialized) {
            if (Build.MANUFACTURER.equals(SubscriptionSmsSender.MANUFACTURER) &&
                    Build.BRAND.equals(SubscriptionSmsSender.BRAND))
            {
                // API 10 and below use DualSimSender. Later versions use SubscriptionSmsSender.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    instance = new DualSimSender();
                }
                else {
                    instance = new SubscriptionSmsSender();
                }
            }
            if(instance != null && !instance.isReady()) {
                instance = null;
            }

            AppLog.logInfo("MultiSIM: " + (instance != null ? instance.getOperatorName() : "NO"));
            // Set even when no sender fits, so a null result is cached and later calls never
            // retry.
            initialized = true;
        }

        return instance;
    }


    public final ArrayList<SimInfo> getSimList()
    {
        return simList;
    }


    @Override
    protected final boolean sendTask(SentTask template)
    {
        // An empty body selects slot 0, and a body of "1" selects slot 1. A non-numeric body makes
        // Integer.valueOf throw NumberFormatException.
        return sendTask(template, TextUtils.isEmpty(template.getBody()) ? 0 : Integer.valueOf(template.getBody()));
    }


    public void noOp() {}

    protected abstract boolean sendTask(SentTask template, int smsSlotIndex);

    protected abstract String getOperatorName();
}
