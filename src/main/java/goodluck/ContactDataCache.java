package goodluck;

import com.brivobex.msgflow.business.objects.ContactData;

public class ContactDataCache extends AsyncImageCache<String, ContactData> {
    private final boolean useFormatting;
    private final boolean useNormalizing;
    private final boolean useDefaults;

    public ContactDataCache(boolean useFormatting, boolean useNormalizing, boolean useDefaults) {
        super("", 1);
        this.useFormatting = useFormatting;
        this.useNormalizing = useNormalizing;
        this.useDefaults = useDefaults;
    }

    /**
     * Synchronized, so one cache runs at most one lookup at a time. Every lookup uses the three
     * flags fixed at construction.
     */
    @Override
    protected synchronized ContactData loadImage(String number) {
        return ContactLookup.findContact(number, useFormatting, useNormalizing, useDefaults);
    }

    @Override
    public void noOp() {
    }
}
