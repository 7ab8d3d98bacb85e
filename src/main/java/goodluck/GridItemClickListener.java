/*
 * Click handler that looks up the tapped cell in the owner's grid adapter and runs that item's
 * action.
 */
package goodluck;

import android.view.View;
import android.widget.AdapterView;

import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;

/**
 * Runs the action of the tapped home grid cell.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	final SmartphoneHomeFragment owner;

	public GridItemClickListener(SmartphoneHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes gridAdapter directly, so the grid must show that same adapter.
		owner.gridAdapter.getItem(position).action.run();
	}
}
