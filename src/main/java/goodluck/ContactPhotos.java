package goodluck;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * Hides the API-level specific method.
 */
public class ContactPhotos
{
	/**
	 * Calls the correct method version.
	 * @param contentResolver the resolver.
	 * @param uri the contact URI.
	 * @param preferHighres flag, if the high resolution photo shall be returned, if it's present.
	 * @return Stream to the photo.
	 */
	@SuppressLint("NewApi")
	public static final InputStream openContactPhoto(final ContentResolver contentResolver, final Uri uri, final boolean preferHighres) {
		// The overload with preferHighres exists from API Level 14 on; below that, the flag is
		// ignored and the default photo stream is opened.
		return !SdkVersions.hasIceCreamSandwich
				? ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri)
				: ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri, preferHighres);
	}

}
