/*
 * Shows the dual-SIM test screen: onCreateView titles the action bar, inflates the test layout
 * without attaching it to the container, and makes the run-test button call a ShareReportListener
 * that is built with this fragment.
 */
package com.brivobex.msgflow.fragments.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import goodluck.BaseListFragment;
import goodluck.Ids;
import goodluck.Layouts;
import goodluck.ShareReportListener;
import goodluck.StringRes;

public final class DualSimTestsFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		{
			getActionBar().setTitle(StringRes.dualSimTitle);
		}
		View root = inflater.inflate(Layouts.dualSimTests, container, false);
		
		{
			Button buttonRunTest = (Button)root.findViewById(Ids.runTestButton);
			buttonRunTest.setOnClickListener(new ShareReportListener(this));
		}
		
		return root;
	}

	@Override
	public void doNothing() {
	}

}
