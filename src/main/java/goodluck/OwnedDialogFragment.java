/*
 * Dialog fragment that remembers what opened it, a fragment or a view, along with a custom id and
 * string tags, so subclasses can report results back. The showFor methods record the owner and
 * show the dialog under a random tag. onSaveInstanceState stores the owner as persist info or a
 * view id, and onActivityCreated looks it up again after recreation. getOwner returns null while
 * the owner type is NONE.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brivobex.jmsc.ui.fragments.JMSFragment;
import com.brivobex.jmsc.ui.fragments.JMSFragment.PersistInfo;

import java.io.Serializable;
import java.util.HashMap;

public class OwnedDialogFragment extends DialogFragment {
	private int customId = -1;
	private Object owner;
	private OwnerType ownerType = OwnerType.NONE;
	private final HashMap<String, String> tags = new HashMap<String, String>();

	public int getCustomId() {
		return customId;
	}

	protected Object getOwner() {
		return (ownerType != OwnerType.NONE ? owner : null);
	}

	protected final String encode(Serializable item) {
		return TextUtils2.resolveText(item);
	}

	public String getTag(String key) {
		return tags.get(key);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// customId and Tags are saved only when there is an owner; otherwise customId keeps
			// its current value.
			customId = savedInstanceState.getInt("CustomId", customId);
			ownerType = OwnerType.fromOrdinal(savedInstanceState.getInt("OwnerType"));

			if (savedInstanceState.containsKey("OwnerId")) {
				switch (ownerType) {
					case FRAGMENT:
						owner = JMSFragment.findFragment(getFragmentManager(), (PersistInfo) savedInstanceState.getParcelable("OwnerId"));
						break;

					case VIEW:
						// Views are found again only by id, so an owning view needs an id that is
						// unique in the activity.
						owner = getActivity().findViewById(savedInstanceState.getInt("OwnerId"));
						break;
				}
			}

			Serializable storedTags = savedInstanceState.getSerializable("Tags");
			if (storedTags instanceof HashMap<?, ?>) {
				// tags is final and cannot be reassigned, so the restored map is handed to
				// ReflectionUtils together with it.
				ReflectionUtils.swapFieldsIfSameClass(tags, storedTags);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as an ordinal, so OwnerType's declaration order must stay stable for saved state
		// to restore correctly.
		outState.putInt("OwnerType", ownerType.ordinal());

		if (ownerType != OwnerType.NONE) {
			outState.putInt("CustomId", customId);

			switch (ownerType) {
				case FRAGMENT:
					outState.putParcelable("OwnerId", JMSFragment.createPersistInfo((Fragment) owner));
					break;

				case VIEW:
					outState.putInt("OwnerId", ((View) owner).getId());
					break;
			}

			outState.putSerializable("Tags", tags);
		}
	}

	public void putTag(String key, String value) {
		tags.put(key, value);
	}

	public String showForFragment(Fragment parent) {
		return showForFragment(parent, customId);
	}

	public String showForFragment(Fragment parent, int customId) {
		ownerType = OwnerType.FRAGMENT;
		owner = parent;
		this.customId = customId;
		return show(parent.getFragmentManager());
	}

	public String show(FragmentManager mgr) {
		// For example goodluck.ColorPickerDialogFragment_ followed by a random long; the tag is
		// returned so callers can look the dialog up.
		String tag = this.getClass().getCanonicalName() + "_" + BitUtils.random.nextLong();
		super.show(mgr, tag);
		return tag;
	}

	public String showForView(View owner) {
		return showForView(owner, customId);
	}

	public String showForView(View view, int customId) {
		ownerType = OwnerType.VIEW;
		owner = view;
		this.customId = customId;
		// The view's context must be a FragmentActivity, or this cast throws.
		return show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
	}
}
