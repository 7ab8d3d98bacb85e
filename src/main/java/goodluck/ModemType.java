package goodluck;

/**
 * SMS Network types.  <br />
 */
public enum ModemType
{
    /**
     * SmsRoute groups its entries by these values.
     */
    INTERNET,
    PHONE_MONO,
    PHONE_MULTI
}
