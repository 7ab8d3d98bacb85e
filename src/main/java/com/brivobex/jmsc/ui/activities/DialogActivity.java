/*
 * Shows an error as a small dialog-style screen that is built in code. show() copies the fields of
 * an ErrorDetails into intent extras, and onCreate() reads them back to build the detail text and
 * a row of buttons. A button is added only for a label that was set, in the order retry, dismiss,
 * help. Each button gets a PendingIntentClickListener that is given the intent and that button's
 * intent key.
 */
package com.brivobex.jmsc.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import goodluck.ErrorDetails;
import goodluck.PendingIntentClickListener;

/**
 * Error screen: the detail text and up to three buttons (retry, dismiss, help). A button sends its
 * PendingIntent, if any, and closes the screen.
 */
public class DialogActivity extends FragmentActivity {

	public static void show(Context context, ErrorDetails details) {
		Intent intent = new Intent(context, DialogActivity.class);
		// Started from the application context, so it needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Detail", details.detail);
		intent.putExtra("Dismissable", details.dismissable);
		intent.putExtra("RetryLabel", details.retryLabel);
		intent.putExtra("DismissLabel", details.dismissLabel);
		intent.putExtra("HelpLabel", details.helpLabel);
		// PendingIntentClickListener sends an intent only when its extra exists.
		if (details.retryIntent != null) {
			intent.putExtra("RetryIntent", details.retryIntent);
		}
		if (details.dismissIntent != null) {
			intent.putExtra("DismissIntent", details.dismissIntent);
		}
		if (details.helpIntent != null) {
			intent.putExtra("HelpIntent", details.helpIntent);
		}
		context.startActivity(intent);
	}

	/**
	 * Static wrapper around finish(), so code holding only the activity can close the screen.
	 */
	public static void finishActivity(DialogActivity activity) {
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A touch outside closes the screen only when Dismissable was set; without the extra the
		// default false keeps the screen open.
		setFinishOnTouchOutside(intent.getBooleanExtra("Dismissable", false));
		// Converts 16 dp to pixels. At a density of 2.0 this gives 32 px of padding on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		TextView detail = new TextView(this);
		detail.setText(intent.getStringExtra("Detail"));
		root.addView(detail);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		addButton(buttons, intent, "RetryLabel", "RetryIntent");
		addButton(buttons, intent, "DismissLabel", "DismissIntent");
		addButton(buttons, intent, "HelpLabel", "HelpIntent");
		root.addView(buttons);
		// Both extras-driven views are in place before setContentView, so the layout is complete
		// on first draw.
		setContentView(root);
	}

	/**
	 * Adds a button only when its label is set.
	 */
	private void addButton(LinearLayout parent, Intent intent, String labelKey, String intentKey) {
		String label = intent.getStringExtra(labelKey);
		if (label != null) {
			Button button = new Button(this);
			button.setText(label);
			button.setOnClickListener(new PendingIntentClickListener(this, intent, intentKey));
			// Width 0 with weight 1 makes the buttons share the row equally, so one, two or three
			// buttons each get 1/1, 1/2 or 1/3 of the width.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
