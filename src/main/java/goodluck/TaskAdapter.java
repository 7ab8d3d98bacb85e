/*
 * Base cursor adapter for a task's rows: create picks ContactTaskAdapter for PHONE channels and
 * EmptyTaskAdapter otherwise. The constructor starts a ContactPhotoById loader whose update
 * callback refreshes the list, and release stops it, so each adapter must be released. newView
 * inflates task_item, caches its views in a TaskViewHolder and leaves filling them to the
 * subclass's bindView.
 */
package goodluck;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.brivobex.msgflow.business.objects.Task;

public abstract class TaskAdapter extends AlphabetCursorAdapter implements UpdateListener {
	/**
	 * Any phone type other than PHONE falls back to the empty adapter.
	 */
	public static final TaskAdapter create(Activity activity, Task task) {
		switch (task.getChannel().phoneType) {
		case PHONE:
			return new ContactTaskAdapter(activity, task);
		}
		return new EmptyTaskAdapter(activity, task);
	}

	protected final Task task;
	protected final int textColumn;
	protected final boolean contactsEnabled;
	protected final LayoutInflater inflater;
	protected final ContactPhotoById loader;

	public TaskAdapter(Activity activity, Task task, int textColumn) {
		super(activity, 2);
		this.task = task;
		this.textColumn = textColumn;
		this.contactsEnabled = AppPreferences.isConfirmEnabled();
		this.inflater = LayoutInflater.from(activity);
		this.loader = new ContactPhotoById(false);
		this.loader.setListener(this);
		this.loader.start();
	}

	@Override
	public final void release() {
		this.loader.stop();
	}

	/**
	 * Reads the text column of the row at a position, for example the raw number in
	 * ContactTaskAdapter.
	 */
	public final String getColumnText(int position) {
		Cursor item = cursorAt(position);
		return item.getString(this.textColumn);
	}

	public final int getColumnIndex() {
		return this.textColumn;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.task_item, parent, false);
		TaskViewHolder holder = new TaskViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.taskNameText);
		holder.detailText = (TextView) view.findViewById(R.id.taskDetailText);
		holder.photo = (QuickContactBadge) view.findViewById(R.id.taskPhoto);
		holder.statusIcon = (ImageView) view.findViewById(R.id.taskStatusIcon);
		holder.typeIcon = (ImageView) view.findViewById(R.id.taskTypeIcon);
		view.setTag(holder);
		if (cursor != null) {
			bindView(view, context, cursor);
		}
		return view;
	}

	@Override
	public final void onUpdate() {
		this.notifyDataSetChanged();
	}
}
