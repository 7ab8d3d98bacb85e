package goodluck;

/**
 * Represents the states of the network connection.
 */
public enum NetworkState
{
    /**
     * Each state carries only a label resource for display.
     */
    INTERNET(StringRes.internet),
    NETWORK(StringRes.network),
    NONE(StringRes.noConnection),
    ROAMING(StringRes.roaming);

    /**
     * Holds labelRes
     */
    public final int labelRes;


    private NetworkState(int labelRes)
    {
        this.labelRes = labelRes;
    }
}
