/*
 * Parcelable creator that rebuilds ContactData objects by passing the Parcel to the ContactData
 * constructor. The untyped interface methods delegate to typed helpers, which callers can also use
 * directly.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.msgflow.business.objects.ContactData;

public class ContactDataCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createContact(source);
    }

    public ContactData createContact(Parcel source)
    {
        return new ContactData(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newContactArray(size);
    }

    public ContactData[] newContactArray(int size)
    {
        return new ContactData[size];
    }

    public void noOp() {}
}
