/*
 * Binds phone-contact rows of a task's cursor into task_item views: name, formatted number with
 * its type label, contact photo, an optional country flag, and a marker for numbers the task
 * already holds. Column 4, the raw number, is the text column handed to TaskAdapter.
 */
package goodluck;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.brivobex.msgflow.business.objects.Task;

public class ContactTaskAdapter extends TaskAdapter {
	protected final TargetScope flagMode;
	protected final String defaultCountry;

	public ContactTaskAdapter(Activity activity, Task task) {
		super(activity, task, 4);
		this.flagMode = AppPreferences.getIgnoreMode();
		this.defaultCountry = CountryFlags.getMccCountry();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final long id = cursor.getLong(1);
		final String number = cursor.getString(4);
		final String normalizedNumber = cursor.getString(3);
		final String name = cursor.getString(2);
		final PhoneNumberType phoneType = PhoneNumberType.fromCode(cursor.getInt(5));
		// Custom phone types have no string resource, so their label comes from cursor column 6
		// instead.
		final String phoneLabel = (phoneType != PhoneNumberType.CUSTOM) ? this.mContext.getString(phoneType.labelRes) : cursor.getString(6);
		// A result of zero means no flag, which hides statusIcon below.
		final int flagResId = CountryFlags.getFlagResIdIfShown(number, defaultCountry, this.flagMode);
		// Membership is tested with the raw number, not the normalized one shown in the detail
		// line.
		final boolean isChecked = this.task.hasTag(number);
		final TaskViewHolder holder = (TaskViewHolder) view.getTag();
		holder.nameText.setText(name);
		holder.detailText.setText(SqlText.getFormattedString(normalizedNumber, phoneLabel));
		ViewUtils.loadBadgeImage(this.loader, holder.photo, this.contactsEnabled, Long.valueOf(id), FlagResources.iconSecondary);
		holder.photo.assignContactFromPhone(number, true);
		final int flagVisibility = (flagResId != 0) ? View.VISIBLE : View.GONE;
		holder.statusIcon.setVisibility(flagVisibility);
		if (flagResId != 0) {
			holder.statusIcon.setImageResource(flagResId);
		}
		ViewSelection.setActivatedCompat(view, isChecked);
		final int typeVisibility = isChecked ? View.VISIBLE : View.GONE;
		holder.typeIcon.setVisibility(typeVisibility);
	}
}
