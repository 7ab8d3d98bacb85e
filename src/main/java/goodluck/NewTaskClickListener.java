package goodluck;

import android.content.Intent;

import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;

/**
 * Home grid entry: opens the task editor for a new task.
 */
public class NewTaskClickListener implements Runnable {
	final SmartphoneHomeFragment owner;

	public NewTaskClickListener(SmartphoneHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.startActivity(new Intent(owner.getActivity(), ActivityClasses.newTaskActivity));
	}
}
