/*
 * Inflates the task recurrence layout inside a themed AppCompatActivity and checks that each view
 * id the recurrence screen looks up resolves to a view of the expected widget class.
 */
package goodluck;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.brivobex.jmsc.ui.views.AlwaysFilledEditText;
import com.brivobex.jmsc.ui.views.DateTimeView;
import com.brivobex.jmsc.ui.views.MagicViewAnimator;

@RunWith(AppTestRunner.class)
public class LayoutsTest {

	@Test
	public void recurrenceLayoutHoldsTheViewsTheFragmentLooksUp() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// The theme is set before inflating so that the themed attributes in the layout resolve.
		activity.setTheme(ThemeNames.blue);
		// With a null root the layout is inflated without a parent, so only the view tree itself
		// is checked.
		View v = activity.getLayoutInflater().inflate(Layouts.taskRecurrence, null);
		assertTrue(v.findViewById(Ids.startTypeSpinner) instanceof Spinner);
		assertTrue(v.findViewById(Ids.startTypeContainer) instanceof MagicViewAnimator);
		assertTrue(v.findViewById(Ids.startDateView) instanceof DateTimeView);
		assertTrue(v.findViewById(Ids.amountEdit) instanceof AlwaysFilledEditText);
		assertTrue(v.findViewById(Ids.dayToggle7) instanceof ToggleButton);
		assertTrue(v.findViewById(Ids.endDateView) instanceof DateTimeView);
		assertTrue(v.findViewById(Ids.occurrencesEdit) instanceof AlwaysFilledEditText);
	}
}
