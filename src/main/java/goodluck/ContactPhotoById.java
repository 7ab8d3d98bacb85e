/*
 * Loads contact photos as Bitmaps keyed by contact id, running on the cache worker at the lowest
 * thread priority. loadImage builds the contact URI from the id, opens and decodes the photo
 * stream, then closes the stream. An id of zero or below, including the Long.MIN_VALUE that stop
 * offers, yields null, and get or getAsync then mark it missing.
 */
package goodluck;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoById extends AsyncImageCache<Long, Bitmap> {

	private final boolean fullSize;
	
	public ContactPhotoById(boolean fullSize) {
		
		super(Long.MIN_VALUE, 1);
		this.fullSize = fullSize;
	}
	
	@Override
	protected Bitmap loadImage(Long id) {

		if (id > 0) {
			
			InputStream photoInput = ContactPhotos.openContactPhoto(BaseApplication.getInstance().getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), fullSize);
			
			if (photoInput == null) {
				return null;
			}
			
			Bitmap photo = BitmapFactory.decodeStream(photoInput);
			
			try {
				// A failure to close is only logged; the decoded bitmap is still returned.
				photoInput.close();
			} catch (IOException e) {
				AppLog.logErrorStackTrace(e);
			}

			return photo;
		} else {
			
			return null;
		}
	}
	
	@Override
	public void noOp() { }
}
