/*
 * Builds an information dialog from an inflated layout: the application name with its icon, the
 * version, an HTML body with optional extra HTML text, linkified support and social contact lines,
 * and a close button that dismisses it. The extra text given to setAddText survives recreation
 * because onSaveInstanceState saves it and onCreate restores it before onCreateView reads it.
 */
package goodluck;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Displays information about the currently running application.
 */
public class InfoDialogFragment extends OwnedDialogFragment {
	/** The text added to the text field. */
	private String addText;

	/**
	 * Instantiates a new instance.
	 */
	public InfoDialogFragment() {
		super();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize the fragment
		if (savedInstanceState != null) {
			this.addText = savedInstanceState.getString("AddText");
		}
		// STYLE_NO_TITLE with theme 0 removes the dialog's title area and keeps the default theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the dialog framework adds the returned view itself.
		View root = inflater.inflate(ResIds.infoDialogLayout, container, false);

		TextView appName = (TextView) root.findViewById(ViewIds.nameId);
		TextView version = (TextView) root.findViewById(ViewIds.versionId);
		TextView body = (TextView) root.findViewById(ViewIds.bodyId);
		TextView support = (TextView) root.findViewById(ViewIds.supportId);
		TextView supportEmail = (TextView) root.findViewById(ViewIds.emailId);
		TextView googlePlus = (TextView) root.findViewById(ViewIds.googlePlusId);
		TextView twitter = (TextView) root.findViewById(ViewIds.twitterId);
		TextView facebook = (TextView) root.findViewById(ViewIds.facebookId);
		Button close = (Button) root.findViewById(ViewIds.closeId);

		// Setup text
		appName.setText(AppSupport.getAppLabel());
		CompatUtils.setCompoundDrawablesWithIntrinsicBoundsCompat(appName, getActivity().getApplicationInfo().icon, 0, 0, 0);
		// Below Gingerbread the version line is hidden rather than filled.
		if (SdkVersions.hasGingerbread) {
			version.setText(AppSupport.getAppVersionInfo());
		} else {
			version.setVisibility(View.GONE);
		}
		body.setText(Html.fromHtml(getString(ResourceStrings.infoText)));
		// Null or empty extra text adds nothing, so the body holds only the info text.
		if (this.addText != null && this.addText.length() > 0) {
			body.append("\n\n");
			body.append(Html.fromHtml(this.addText));
			// The whole body is linkified only when extra text was appended.
			ViewUtils.linkifyText(body);
		}
		support.setText(getString(ResourceStrings.supportLabel, EncodedStrings.supportAddress));
		ViewUtils.linkifyText(support);
		supportEmail.setText(getString(ResourceStrings.emailLabel, EncodedStrings.emailAddress));
		ViewUtils.linkifyText(supportEmail);
		googlePlus.setText(getString(ResourceStrings.googlePlusLabel, "gpc:ExampleDev/100000000000000000000"));
		ViewUtils.linkifyText(googlePlus);
		twitter.setText(getString(ResourceStrings.twitterLabel, "@ExampleDev"));
		ViewUtils.linkifyText(twitter);
		facebook.setText(getString(ResourceStrings.facebookLabel, "fba:ExampleDev/100000000000"));
		ViewUtils.linkifyText(facebook);

		// Setup buttons
		setCancelable(true);
		close.setOnClickListener(new DismissClickListener(this));

		return root;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("AddText", this.addText);
	}

	/**
	 * Sets the text for the fragment, replacing any currently set text.
	 * 
	 * @param text
	 *            The text to display.
	 */
	public void setAddText(final String text) {
		// This is read only in onCreateView, so a value set after the view exists appears on the
		// next view creation.
		this.addText = text;
	}

}
