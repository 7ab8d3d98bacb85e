/*
 * Asynchronous cache keyed by phone number whose loader looks up contact data, asking only for the
 * name, nickname and birthday parts chosen at construction.
 */
package goodluck;

import com.brivobex.msgflow.business.objects.ContactData;

public class ContactDataCache extends AsyncImageCache<String, ContactData> {
    private final boolean withName;
    private final boolean withNickname;
    private final boolean withBirthday;

    public ContactDataCache(boolean withName, boolean withNickname, boolean withBirthday) {
        super("", 1);
        this.withName = withName;
        this.withNickname = withNickname;
        this.withBirthday = withBirthday;
    }

    @Override
    protected synchronized ContactData loadImage(String number) {
        return ContactLookup.findContact(number, withName, withNickname, withBirthday);
    }

    @Override
    public void noOp() {
    }
}
