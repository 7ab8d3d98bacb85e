/*
 * Click listener that builds a telephony description and offers it through a chooser as a support
 * e-mail.
 */
package goodluck;

import android.content.Intent;
import android.view.View;

import com.brivobex.msgflow.fragments.common.DualSimTestsFragment;

/**
 * Runs the telephony test and shares its report through the support e-mail intent.
 */
public class ShareReportListener implements View.OnClickListener {
	final DualSimTestsFragment owner;

	public ShareReportListener(DualSimTestsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// describeTelephony runs on the click thread each time, so the report shows the device
		// state at the moment of the click.
		Intent report = AppSupport.createSupportEmailIntent(TelephonyDebugInfo.describeTelephony());
		// With a null title the chooser uses its default header and asks the user to pick an app
		// every time.
		owner.startActivity(Intent.createChooser(report, null));
	}
}
