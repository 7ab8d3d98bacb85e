/*
 * Holds SMS provider column names and message type and status codes, read by reflection from the
 * platform's Telephony.TextBasedSmsColumns. Until loadColumnNames succeeds, each field keeps its
 * initial value.
 */
package goodluck;

public final class SmsColumns {
    public static String addressColumn = "";
    public static String bodyColumn = "";
    public static String dateSentColumn = "";
    public static String statusColumn = "";
    public static String typeColumn = "";
    /**
     * -1 marks a code that has not been loaded.
     */
    public static int typeFailed = -1;
    public static int typeOutbox = -1;
    public static int typeSent = -1;
    public static int statusComplete = -1;
    public static int statusFailed = -1;
    public static int statusPending = -1;

    /**
     * Reads each static field by name. A single try covers them all, so a missing field leaves
     * itself and every later field at its initial value, while earlier fields stay set. For
     * example, if STATUS is missing, address, body and date-sent are set, but status, type and all
     * codes are not.
     */
    public static void loadColumnNames() {
        try {
            final Class<?> textBasedSmsColumns = Class
                    .forName("android.provider.Telephony$TextBasedSmsColumns");

            addressColumn = (String) textBasedSmsColumns.getDeclaredField(
                    "ADDRESS").get(null);
            bodyColumn = (String) textBasedSmsColumns
                    .getDeclaredField("BODY").get(null);
            // DATE_SENT has its own try, so its absence does not stop the fields after it from
            // loading.
            try {
                dateSentColumn = (String) textBasedSmsColumns
                        .getDeclaredField("DATE_SENT").get(null);
            }
            catch (final Throwable t) {
                // IGNORED
            }
            statusColumn = (String) textBasedSmsColumns.getDeclaredField(
                    "STATUS").get(null);
            typeColumn = (String) textBasedSmsColumns
                    .getDeclaredField("TYPE").get(null);
            typeSent = textBasedSmsColumns.getDeclaredField(
                    "MESSAGE_TYPE_SENT").getInt(null);
            typeOutbox = textBasedSmsColumns.getDeclaredField(
                    "MESSAGE_TYPE_OUTBOX").getInt(null);
            typeFailed = textBasedSmsColumns.getDeclaredField(
                    "MESSAGE_TYPE_FAILED").getInt(null);
            statusComplete = textBasedSmsColumns.getDeclaredField(
                    "STATUS_COMPLETE").getInt(null);
            statusPending = textBasedSmsColumns.getDeclaredField(
                    "STATUS_PENDING").getInt(null);
            statusFailed = textBasedSmsColumns.getDeclaredField(
                    "STATUS_FAILED").getInt(null);
        }
        catch (final Throwable t) {
            AppLog.logErrorStackTrace(t);
        }
    }

}
