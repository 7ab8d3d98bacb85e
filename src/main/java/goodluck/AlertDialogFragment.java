package goodluck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Customized alert dialog that can display a title, a message, a collapsible
 * sub-message, a checkbox, a text input and up to three buttons.
 */
public class AlertDialogFragment extends OwnedDialogFragment {

	/**
	 * Checkbox label (String or resource ID) paired with its initial checked state. Null means no
	 * checkbox.
	 */
	private Pair<Serializable, Boolean> checkbox = null;

	/**
	 * Remaining seconds before button3 is enabled. Package-private so CountdownTask can decrement
	 * it from its background thread.
	 */
	int countdownSeconds = 0;
	Button countdownButton;

	/**
	 * Selection restored from saved state and applied once in buildDialog.
	 */
	private Pair<Integer, Integer> inputSelection = null;
	InputConfig input = null;
	/**
	 * Texts are Serializable so they can hold either a String or an Integer resource ID, as the
	 * setters show. Each is passed through encode before display.
	 */
	private Serializable message = null;
	private boolean messageAsHtml = false;

	private Serializable negativeText = null;
	private Serializable neutralText = null;
	private Serializable positiveText = null;

	/**
	 * Flag that indicates whether the message was scrolled through at least
	 * once.
	 */
	boolean scrolledToEnd = false;
	private SubMessage subMessage = null;
	private Serializable title = null;
	private CheckBox checkBox = null;
	private EditText editText = null;

	/**
	 * Forwards the button click to the
	 * {@link AlertDialogCallback#onDialogButton(AlertDialogFragment, int, int)}
	 * callback method.
	 */
	protected final void notifyResult(final int result) {
		// Results reach only an owner that implements AlertDialogCallback. Otherwise the click is
		// dropped.
		AlertDialogCallback owner = getResultListener();
		if (owner != null) {
			owner.onDialogButton(this, getCustomId(), result);
		}
	}

	/**
	 * Retrieves the text string for the corresponding button.
	 * 
	 * @param buttonConstant
	 *            The constant associated with either the
	 *            {@link DialogInterface#BUTTON_NEGATIVE},
	 *            {@link DialogInterface#BUTTON_NEUTRAL} or
	 *            {@link DialogInterface#BUTTON_POSITIVE} constants.
	 * @return The corresponding text, {@code null} for any other value.
	 */
	private Serializable getButtonText(final int buttonConstant) {
		// Any value other than the three button constants gives null.
		Serializable result = null;
		switch (buttonConstant) {
		case DialogInterface.BUTTON_NEGATIVE:
			result = this.negativeText;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			result = this.neutralText;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			result = this.positiveText;
			break;
		}
		return result;
	}

	/**
	 * Retrieves the text entered in the dialog.
	 * <p>
	 * This must be called before the dialog is dismissed. For example, before
	 * calling {@link #dismiss()}.
	 * 
	 * @return The text.
	 */
	public String getInputText() {
		// editText exists only after buildDialog ran with an input set. Without one, this throws
		// NullPointerException.
		return this.editText.getText().toString();
	}

	/**
	 * Returns the owner if it can receive the result.
	 * 
	 * @return The owner if it implements {@link AlertDialogCallback},
	 *         {@code null} otherwise.
	 */
	private AlertDialogCallback getResultListener() {
		return getOwner() instanceof AlertDialogCallback ? (AlertDialogCallback) getOwner()
				: null;
	}

	/**
	 * Indicates whether the CheckBox is checked.
	 * <p>
	 * This must be called before the dialog is dismissed. For example, after a
	 * button press and before the dialog is dismissed.
	 * 
	 * @return {@code true} if the CheckBox is checked, {@code false} otherwise.
	 */
	public boolean isChecked() {
		// checkBox exists only when a checkbox was configured before the dialog was built.
		return this.checkBox.isChecked();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore the state
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getSerializable("Title");
			this.message = savedInstanceState.getSerializable("Message");
			this.messageAsHtml = savedInstanceState.getBoolean("MessageAsHtml");
			// The SubMessage key is written only when a sub-message exists, so its presence
			// decides whether one is rebuilt.
			if (savedInstanceState.containsKey("SubMessage")) {
				this.subMessage = new SubMessage(
						savedInstanceState.getSerializable("SubMessageTitle"),
						savedInstanceState.getSerializable("SubMessage"),
						savedInstanceState.getInt("SubMessageColor"));
			}
			this.negativeText = savedInstanceState.getSerializable("NegativeButtonText");
			this.neutralText = savedInstanceState.getSerializable("NeutralButtonText");
			this.positiveText = savedInstanceState.getSerializable("PositiveButtonText");
			if (savedInstanceState.containsKey("CheckboxText")) {
				this.checkbox = new Pair<>(
						savedInstanceState.getSerializable("CheckboxText"),
						savedInstanceState.getBoolean("CheckboxChecked", false));
			}
			// InputText is saved only for dialogs with an input, and the selection is restored
			// together with it.
			if (savedInstanceState.containsKey("InputText")) {
				this.input = new InputConfig(savedInstanceState.getString("InputText"),
						savedInstanceState.getInt("InputType"),
						savedInstanceState.getInt("InputImeButton"));
				this.inputSelection = new Pair<>(
						savedInstanceState.getInt("InputSelectionStart"),
						savedInstanceState.getInt("InputSelectionEnd"));
			}
			// Resumes from the seconds remaining at save time instead of restarting the countdown.
			this.countdownSeconds = savedInstanceState.getInt("CountdownTime",
					this.countdownSeconds);
		}
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Final so every subclass builds its content through buildDialog.
		buildDialog(builder);
		return builder.create();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the current state
		outState.putSerializable("Title", this.title);
		outState.putSerializable("Message", this.message);
		outState.putBoolean("MessageAsHtml", this.messageAsHtml);
		if (this.subMessage != null) {
			outState.putSerializable("SubMessageTitle", this.subMessage.title);
			outState.putSerializable("SubMessage", this.subMessage.message);
			outState.putInt("SubMessageColor", this.subMessage.color);
		}
		if (this.negativeText != null) {
			outState.putSerializable("NegativeButtonText", this.negativeText);
		}
		if (this.neutralText != null) {
			outState.putSerializable("NeutralButtonText", this.neutralText);
		}
		if (this.positiveText != null) {
			outState.putSerializable("PositiveButtonText", this.positiveText);
		}
		if (this.checkbox != null) {
			outState.putSerializable("CheckboxText", this.checkbox.first);
			// Saves the live checked state, so the user's choice survives recreation.
			outState.putSerializable("CheckboxChecked", isChecked());
		}
		if (this.input != null) {
			// Text and selection come from the live EditText, so edits survive recreation.
			outState.putString("InputText", getInputText());
			outState.putInt("InputType", this.input.type);
			outState.putInt("InputImeButton", this.input.imeButton);
			outState.putInt("InputSelectionStart", this.editText.getSelectionStart());
			outState.putInt("InputSelectionEnd", this.editText.getSelectionEnd());
		}
		// Saved on every state save, so a recreated dialog continues the remaining countdown.
		outState.putInt("CountdownTime", this.countdownSeconds);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Check if there's a countdown
		if (this.countdownSeconds > 0) {
			// Retrieve and set the message view listener
			ScrollView scrollView = null;
			final View message = getDialog().findViewById(android.R.id.message);
			// Find the first ScrollView parent
			View parent = message;
			// Walks up to the nearest ScrollView. If none is found, scrollView stays null, and
			// CountdownTask then waits its full extra five seconds, because nothing can set
			// scrolledToEnd.
			while (parent != null
					&& !(parent instanceof ScrollView)) {
				parent = (View) parent.getParent();
			}
			if (parent != null) {
				// Initialize the listener
				scrollView = (ScrollView) parent;
				scrollView.setOnTouchListener(new ScrollEndListener(this,
						message));
			}
			// Retrieve the button and start the update
			this.countdownButton = (Button) getDialog().findViewById(
					android.R.id.button3);
			// The button stays disabled until CountdownTask.onFinished. No countdown runs when
			// button3 is missing or hidden.
			if (this.countdownButton != null && this.countdownButton.isShown()) {
				this.countdownButton.setEnabled(false);
				AsyncTaskCompat.executeAsyncTask(
						new CountdownTask(this, scrollView, message), new Void[0]);
			}
		}
	}

	/**
	 * Sets all of the components used within the dialog.
	 * <p>
	 * Default buttons are only added when the class is exactly
	 * {@link AlertDialogFragment}, not a sub-class.
	 * 
	 * @param builder
	 *            Where the components will be added.
	 */
	protected void buildDialog(final AlertDialog.Builder builder) {
		// Setup dialog
		if (getClass().equals(AlertDialogFragment.class)) {
			// A plain AlertDialogFragment with no buttons gets a neutral OK button so it can
			// always be closed.
			if (this.negativeText == null && this.neutralText == null
					&& this.positiveText == null) {
				this.neutralText = android.R.string.ok;
			}
			// Add missing IME Option
			if (this.negativeText == null && this.positiveText == null
					&& this.input != null && this.input.imeButton == 0) {
				// For an input with no positive or negative button, Enter is bound to the neutral
				// button.
				this.input.imeButton = DialogInterface.BUTTON_NEUTRAL;
			}
		}
		LinearLayout container = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = ViewUtils.dpToPx(getResources(), 10.0F);

		// Add title
		if (this.title != null) {
			builder.setTitle(encode(this.title));
		}
		// Add messages
		if (this.message != null) {
			String text = encode(this.message);
			// Plain messages use the builder's message view. HTML goes into a separate TextView
			// whose links are clickable.
			if (!this.messageAsHtml) {
				builder.setMessage(text);
			} else {
				// Display the message as HTML in its own view
				TextView body = new TextView(getActivity());
				body.setText(Html.fromHtml(text));
				body.setMovementMethod(LinkMovementMethod.getInstance());
				body.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
				body.setPadding(padding, padding, padding, padding);
				container.addView(body, params);
			}
		}
		// The sub-message starts collapsed: a bar with a down arrow, and a hidden scroll view that
		// the bar toggles.
		if (this.subMessage != null) {
			Button bar = new Button(getActivity());
			bar.setText(encode(this.subMessage.title));
			bar.setTextColor(this.subMessage.color);
			CompatUtils.setCompoundDrawablesWithIntrinsicBoundsCompat(bar, 0, 0, android.R.drawable.arrow_down_float, 0);
			TextView body = new TextView(getActivity());
			body.setText(encode(this.subMessage.message));
			body.setTextColor(this.subMessage.color);
			body.setPadding(padding, padding, padding, padding);
			ScrollView details = new ScrollView(getActivity());
			details.addView(body);
			details.setVisibility(View.GONE);
			bar.setOnClickListener(new ToggleDetailsClickListener(this, details, bar));
			container.addView(bar, params);
			container.addView(details, params);
		}
		// Add buttons
		if (this.negativeText != null) {
			builder.setNegativeButton(encode(this.negativeText),
					new NegativeClickListener(this));
		}
		if (this.neutralText != null) {
			builder.setNeutralButton(encode(this.neutralText),
					new NeutralClickListener(this));
		}
		if (this.positiveText != null) {
			builder.setPositiveButton(encode(this.positiveText),
					new PositiveClickListener(this));
		}
		// Handle checkbox
		if (this.checkbox != null) {
			// Kept in a field so isChecked and onSaveInstanceState can read its live state.
			this.checkBox = new CheckBox(getActivity());
			this.checkBox.setId(android.R.id.checkbox);
			this.checkBox.setText(encode(this.checkbox.first));
			this.checkBox.setChecked(this.checkbox.second);
			container.addView(this.checkBox, params);
		}
		// Handle text input
		if (this.input != null) {
			// Setup the edittext
			this.editText = new EditText(getActivity());
			this.editText.setText(encode(this.input.text));
			this.editText.setInputType(this.input.type);
			// The IME action label shows the text of the button it triggers. The action is
			// reported as IME_ACTION_GO, which ImeActionListener checks.
			if (this.input.imeButton != 0) {
				this.editText.setImeActionLabel(
						encode(getButtonText(this.input.imeButton)),
						EditorInfo.IME_ACTION_GO);
				this.editText.setOnEditorActionListener(new ImeActionListener(this));
			}
			// Remove default text if using custom view
			if (this.message == null) {
				builder.setMessage("");
			}
			if (this.inputSelection != null) {
				// Reapplies the selection saved before recreation.
				this.editText.setSelection(this.inputSelection.first,
						this.inputSelection.second);
			}
			// Add view
			int margin = ViewUtils
					.dpToPx(getResources(), 20.0F);
			// Own params, so the views added before keep theirs without the margins.
			params = new LinearLayout.LayoutParams(params.width, params.height);
			params.setMargins(margin, 0, margin, 0);
			container.addView(this.editText, params);
		}
		// The custom view is attached only when something was added, so plain dialogs keep the
		// builder's default layout.
		if (container.getChildCount() > 0) {
			container.setOrientation(LinearLayout.VERTICAL);
			builder.setView(container);
		}
		// Set cancelable
		builder.setCancelable(isCancelable()
				&& this.countdownSeconds <= 0);
	}

	/**
	 * Sets a value for a countdown to appear on the dialog to prevent user from
	 * performing action immediately when the dialog is displayed. Setting or
	 * changing this value automatically disables the cancelable state for the
	 * dialog.
	 * 
	 * @param value
	 *            The number of seconds to countdown, {@code 0} or lower to
	 *            disable.
	 */
	public void setCountdown(final int value) {
		// A value of 0 or below still leaves the dialog non-cancelable. With a positive value,
		// buildDialog also makes the builder non-cancelable until CountdownTask.onFinished.
		this.countdownSeconds = value;
		setCancelable(false);
	}

	/**
	 * Sets whether the main {@code message} should be treated as HTML.
	 * 
	 * @param value
	 *            {@code True} to treat as HTML.
	 */
	public void setMessageAsHtml(final boolean value) {
		this.messageAsHtml = value;
	}

	/**
	 * Adds a text field to the dialog.
	 * 
	 * @param value
	 *            The initial text of the EditText.
	 * @param inputType
	 *            The standard {@linkplain android.text.InputType input type} definition.
	 * 
	 * @see #setInput(String, int, int)
	 */
	public void setInput(final String value, final int inputType) {
		setInput(value, inputType, 0);
	}

	/**
	 * Adds a text field to the dialog.
	 * 
	 * @param value
	 *            The initial text of the EditText.
	 * @param inputType
	 *            The standard {@linkplain android.text.InputType input type} definition.
	 * @param imeButton
	 *            If {@code 0}, the button is not shown, otherwise, the value
	 *            defines which button is to use, i.e. {@link DialogInterface#BUTTON_POSITIVE},
	 *            {@link DialogInterface#BUTTON_NEGATIVE} or
	 *            {@link DialogInterface#BUTTON_NEUTRAL}.
	 */
	public void setInput(final String value, final int inputType,
			final int imeButton) {
		// imeButton 0 means no IME action. buildDialog may replace it with the neutral button.
		this.input = new InputConfig(value, inputType, imeButton);
	}

	/**
	 * Sets the message ID for the dialog.
	 * 
	 * @param value
	 *            Message ID.
	 */
	public final void setMessageRes(final int value) {
		// Stored as a boxed Integer. Resource IDs differ from strings only by their type.
		this.message = value;
	}

	/**
	 * Sets the message for the dialog.
	 * 
	 * @param value
	 *            String to display.
	 */
	public final void setMessage(final String value) {
		this.message = value;
	}

	/**
	 * Sets the button text for the dialog.
	 * 
	 * @param value
	 *            String resource ID.
	 */
	public void setNegativeButtonRes(final int value) {
		this.negativeText = value;
	}

	/**
	 * Sets the button text for the dialog.
	 * 
	 * @param value
	 *            String to display.
	 */
	public void setNegativeButtonText(final String value) {
		this.negativeText = value;
	}

	/**
	 * Sets the button text for the dialog.
	 * 
	 * @param value
	 *            String resource ID.
	 */
	public void setNeutralButtonRes(final int value) {
		this.neutralText = value;
	}

	/**
	 * Sets the button text for the dialog.
	 * 
	 * @param value
	 *            String resource ID.
	 */
	public void setPositiveButtonRes(final int value) {
		this.positiveText = value;
	}

	/**
	 * Sets the button text for the dialog.
	 * 
	 * @param value
	 *            String to display.
	 */
	public void setPositiveButtonText(final String value) {
		this.positiveText = value;
	}

	/**
	 * The colour is applied to both the toggle bar text and the detail text.
	 */
	public final void setSubMessage(final String title, final String message,
			final int color) {
		this.subMessage = new SubMessage(title, message, color);
	}

	/**
	 * Sets the title ID for the dialog.
	 * 
	 * @param value
	 *            String ID.
	 */
	public final void setTitleRes(final int value) {
		this.title = value;
	}

	/**
	 * Sets the title for the dialog.
	 * 
	 * @param value
	 *            String to display.
	 */
	public final void setTitle(final String value) {
		this.title = value;
	}

}
