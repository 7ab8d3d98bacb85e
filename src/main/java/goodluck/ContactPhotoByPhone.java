/*
 * Loads contact photos as Bitmaps keyed by phone number. loadImage looks the number up through the
 * phone-lookup filter URI and walks the matching contact ids in cursor order. It returns the first
 * photo it can open. An empty string, which is also what stop offers, yields null without running
 * a query.
 */
package goodluck;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoByPhone extends AsyncImageCache<String, Bitmap> {

	private final boolean fullSize;
	
	public ContactPhotoByPhone(boolean fullSize) {
		
		super("", 1);
		this.fullSize = fullSize;
	}
	
	@Override
	protected Bitmap loadImage(String phone) {

		Bitmap photo = null;

		if (phone.length() > 0) {

			Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
			// Only _ID is projected, which is why getLong(0) below reads the contact id.
			Cursor contacts = BaseApplication.getInstance().getContentResolver().query(phoneUri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);

			if (contacts != null) {
				
				try {
					
					if (contacts.moveToFirst()) {
						
						do {

							long id = contacts.getLong(0);
							InputStream photoInput = ContactPhotos.openContactPhoto(BaseApplication.getInstance().getContentResolver(), ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI, id), fullSize);

							// A contact with no photo stream moves on to the next match, because
							// continue in a do-while still evaluates moveToNext.
							if (photoInput == null) {
								continue;
							}

							photo = BitmapFactory.decodeStream(photoInput);

							try {
								photoInput.close();
							} catch (IOException e) {
								AppLog.logErrorStackTrace(e);
							}

							// Stops at the first contact whose stream opened, even if decoding it
							// returned null.
							break;

						} while (contacts.moveToNext());
					}
				} finally {
					// Closes the cursor even when opening or decoding a photo throws.
					contacts.close();
				}
			}
		}
		
		return photo;
	}
	
	@Override
	public void noOp() { }
}
