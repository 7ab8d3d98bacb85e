/*
 * Serves channels without a phone type: it passes text column 0 and expects an empty cursor, so
 * each bindView call logs an error with the row count.
 */
package goodluck;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.brivobex.msgflow.business.objects.Task;

public class EmptyTaskAdapter extends TaskAdapter {

	public EmptyTaskAdapter(Activity activity, Task task) {
		super(activity, task, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AppLog.logError("The data set is not empty (contains " + cursor.getCount() + " elements)");
	}
}
