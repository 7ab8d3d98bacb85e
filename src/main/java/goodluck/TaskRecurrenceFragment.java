/*
 * Edits when a task starts and how it repeats. onCreateView wires the spinners, date views and
 * seven weekday toggles. onStart copies the task into them on the initial load, then posts
 * DeferredSetupRunnable to attach the change listeners. buildCalendar derives the start from the
 * start type spinner, and syncDayToggles keeps the weekday toggles, monthly options and end date
 * in step with it. The TaskFormSaver registered with the task in onCreate writes the form back.
 */
package goodluck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.brivobex.jmsc.ui.views.AlwaysFilledEditText;
import com.brivobex.jmsc.ui.views.DateTimeView;
import com.brivobex.jmsc.ui.views.MagicViewAnimator;
import com.brivobex.msgflow.business.objects.Task;

import java.util.Calendar;

public final class TaskRecurrenceFragment extends BaseTaskEditFragment implements
		DateTimeSelectedListener {
	/**
	 * Read once, when the class loads, as a Calendar weekday value from 1 (Sunday) to 7
	 * (Saturday).
	 */
	private static final int firstDayOfWeek = CalendarFactory.getDefaultCalendar().getFirstDayOfWeek();

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.getTask().addNote(this.saver);
	}
	private final TaskFormSaver saver = new TaskFormSaver(this);

	Spinner startTypeSpinner;

	private DateTimeView startDateView;
	AlwaysFilledEditText amountEdit;
	Spinner unitSpinner;

	CompoundButton repeatToggle;
	Spinner repeatTypeSpinner;
	AlwaysFilledEditText intervalEdit;
	Spinner monthOptionSpinner;
	/**
	 * The index is Calendar.DAY_OF_WEEK minus 1, so slot 0 is Sunday and slot 6 is Saturday,
	 * whatever the layout order.
	 */
	final ToggleButton[] dayToggles = new ToggleButton[7];

	Spinner endTypeSpinner;
	AlwaysFilledEditText occurrencesEdit;
	DateTimeView endDateView;

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState){
		final View v = inflater.inflate(Layouts.taskRecurrence,container,false);
		this.startTypeSpinner = (Spinner) v.findViewById(Ids.startTypeSpinner);
		final MagicViewAnimator startTypeContainer = (MagicViewAnimator) v.findViewById(Ids.startTypeContainer);
		this.startDateView = (DateTimeView) v.findViewById(Ids.startDateView);
		this.amountEdit = (AlwaysFilledEditText) v.findViewById(Ids.amountEdit);
		this.unitSpinner = (Spinner) v.findViewById(Ids.unitSpinner);
		this.repeatToggle = (CompoundButton) v.findViewById(Ids.repeatToggle);
		final MagicViewAnimator repeatContainer = (MagicViewAnimator) v.findViewById(Ids.repeatContainer);
		this.repeatTypeSpinner = (Spinner) v.findViewById(Ids.repeatTypeSpinner);
		final MagicViewAnimator repeatTypeContainer = (MagicViewAnimator) v.findViewById(Ids.repeatTypeContainer);
		this.intervalEdit = (AlwaysFilledEditText) v.findViewById(Ids.intervalEdit);
		this.monthOptionSpinner = (Spinner) v.findViewById(Ids.monthOptionSpinner);
		
		// the toggles are laid out from the locale's first day of the week; store them by DAY_OF_WEEK - 1
		int index = firstDayOfWeek - 1;
		// Example: with Monday first the index starts at 1, so dayToggle1 to dayToggle6 land in
		// slots 1 to 6 and dayToggle7 wraps to 7 % 7 = 0, Sunday.
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle1);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle2);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle3);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle4);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle5);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle6);
		dayToggles[(index++) % 7] = (ToggleButton) v.findViewById(Ids.dayToggle7);
		
		final View toggleAll = v.findViewById(Ids.toggleAll);
		this.endTypeSpinner = (Spinner) v.findViewById(Ids.endTypeSpinner);
		final MagicViewAnimator endTypeContainer = (MagicViewAnimator) v.findViewById(Ids.endTypeContainer);
		this.occurrencesEdit = (AlwaysFilledEditText) v.findViewById(Ids.occurrencesEdit);
		this.endDateView = (DateTimeView) v.findViewById(Ids.endDateView);

		this.startDateView.configure(false, true);
		this.endDateView.configure(false, true);

		this.unitAdapter = new ArrayAdapter<RepeatTypeItem>(this.getActivity(),IdConstants.itemLayout);
		this.unitAdapter.setDropDownViewResource(IdConstants.dropDownLayout);
		this.unitSpinner.setAdapter(this.unitAdapter);
		// The unit spinner and the repeat-type spinner list CalendarUnit.units in the same order,
		// so one position means the same unit in both.
		for(final CalendarUnit unit:CalendarUnit.units)
			this.unitAdapter.add(new RepeatTypeItem(unit));
		this.unitAdapter.notifyDataSetChanged();

		this.repeatTypeAdapter = new ArrayAdapter<RepeatTypeItem>(this.getActivity(),IdConstants.itemLayout);
		this.repeatTypeAdapter.setDropDownViewResource(IdConstants.dropDownLayout);
		this.repeatTypeSpinner.setAdapter(this.repeatTypeAdapter);
		for(final CalendarUnit unit:CalendarUnit.units)
			this.repeatTypeAdapter.add(new RepeatTypeItem(unit));
		this.repeatTypeAdapter.notifyDataSetChanged();

		this.endTypeAdapter = new ArrayAdapter<RepeatEndItem>(this.getActivity(),IdConstants.itemLayout);
		this.endTypeAdapter.setDropDownViewResource(IdConstants.dropDownLayout);
		this.endTypeSpinner.setAdapter(this.endTypeAdapter);
		for(final RecurrenceEndType endType:RecurrenceEndType.ORDER)
			this.endTypeAdapter.add(new RepeatEndItem(endType));
		this.endTypeAdapter.notifyDataSetChanged();

		this.monthOptionAdapter = new ArrayAdapter<DayOfMonthItem>(this.getActivity(),IdConstants.itemLayout);
		this.monthOptionAdapter.setDropDownViewResource(IdConstants.dropDownLayout);
		this.monthOptionSpinner.setAdapter(this.monthOptionAdapter);
		// Three placeholder entries give onStart's month option selection positions 0 to 2 to land
		// on before DeferredSetupRunnable calls updateDayOfMonthOptions and replaces them.
		for(int i=0;i<3;++i)
			this.monthOptionAdapter.add(new DayOfMonthItem("",MonthlyPatternType.UNKNOWN));

		startTypeContainer.bindItemSelectedListener(this.startTypeSpinner);
		this.startDateView.setOnDateTimeSelectedListener(this,12);

		repeatContainer.setController(this.repeatToggle);
		repeatTypeContainer.bindItemSelectedListener(this.repeatTypeSpinner,0,1,2,0,0,0);
		endTypeContainer.bindItemSelectedListener(this.endTypeSpinner);
		this.endDateView.setOnDateTimeSelectedListener(this,13);

		toggleAll.setOnClickListener(new DayToggleClickListener(this));
		for(int i=0;i<this.dayToggles.length;++i){
			// i + 1 is the DAY_OF_WEEK value of slot i, so each toggle shows its own weekday name.
			final String label = TimeFormatter.shortWeekdayName(i+1);
			this.dayToggles[i].setText(label);
			this.dayToggles[i].setTextOn(label);
			this.dayToggles[i].setTextOff(label);
		}
		// A fresh form starts three hours ahead, selects position 4 in both unit spinners and
		// checks the toggle for the start weekday.
		if(this.isInitialLoad()){
			this.startDateView.addToDateTime(Calendar.HOUR_OF_DAY,3);
			this.unitSpinner.setSelection(4);
			this.repeatTypeSpinner.setSelection(4);
			this.selectedDayToggle().setChecked(true);
		}
		return v;
	}
	final ToggleButton selectedDayToggle(){return this.toggleForDay(buildCalendar());}
	private ToggleButton toggleForDay(Calendar cal){
		return this.dayToggles[cal.get(Calendar.DAY_OF_WEEK)-1];
	}
	/**
	 * Start type position 1 takes the exact date view. Position 2 adds the amount to the default
	 * calendar in the selected unit's calendar field, e.g. amount 3 with a HOUR_OF_DAY unit gives
	 * three hours later. Any other position, or no selected unit, leaves the default calendar
	 * unchanged.
	 */
	final Calendar buildCalendar(){
		final Calendar cal = CalendarFactory.getDefaultCalendar();
		switch(this.startTypeSpinner.getSelectedItemPosition()){
		case 1:
			cal.setTimeInMillis(this.startDateView.getDateTime().getTimeInMillis());
			break;
		case 2:
			if(this.unitSpinner.getSelectedItemPosition() != -1)
				cal.add(((RepeatTypeItem)this.unitSpinner.getSelectedItem()).repeatType.calendarField,Integer.parseInt(this.amountEdit.getTextString()));
			break;
		}
		return cal;
	}
	@Override
	public void onDateTimeSelected(DateTimeView dateTimeView, Calendar date, int code) {
		// 12 is the start date view, whose change moves the weekday, month options and end date;
		// 13 is the end date view, which is clamped to after the start.
		switch(code){
		case 12:
			this.syncDayToggles();
			break;
		case 13:
			this.updateEndDate();
			break;
		}
	}
	@Override
	public void onDestroy(){
		this.getTask().removeNote(this.saver);
		super.onDestroy();
	}
	@Override
	public void commit()
	{
		// Writes the form into the task now; the always-true result is ignored.
		this.saver.isReady();
		ViewUtils.hideKeyboard(this.startTypeSpinner);
	}
	/**
	 * Keeps the end at least one minute after the start: with the start at 10:00 and the end at
	 * 9:30, the end becomes 10:01, while an end at 10:05 is left alone.
	 */
	private void updateEndDate(){
		final Calendar minDate = CalendarFactory.getDefaultCalendar();
		minDate.setTimeInMillis(this.buildCalendar().getTimeInMillis());
		minDate.add(Calendar.MINUTE,1);
		if (this.endDateView.getDateTime().before(minDate)){
			this.endDateView.setDateTime(minDate);
		}
	}
	@Override
	public void onStart(){
		super.onStart();
		if(this.isInitialLoad()){
			final Task task = this.getTask();
			final Calendar startDate = task.getStartCalendar();
			// A start more than 120000 ms (two minutes) ahead is shown as an exact date at
			// position 1; a start one minute ahead gives 60000, so position 0 is chosen.
			if((startDate.getTimeInMillis() - System.currentTimeMillis()) > (60*2*1000)){
				this.startTypeSpinner.setSelection(1);
				this.startDateView.setDateTimeExact(startDate);
			}else
				this.startTypeSpinner.setSelection(0);
			final CalendarUnit freq = task.getFrequency();
			this.repeatToggle.setChecked(freq != CalendarUnit.NONE);
			if(this.repeatToggle.isChecked()){
				this.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(freq));
				this.intervalEdit.setText(String.valueOf(task.getInterval()));
				switch(freq){
				case MONTH:
					// The position is the pattern code's offset from DAY_OF_MONTH, so DAY_OF_MONTH
					// itself selects position 0.
					this.monthOptionSpinner.setSelection((MonthlyPatternType.fromCode(task.getDayMask()).code-MonthlyPatternType.DAY_OF_MONTH.code));
					break;
				case WEEK:
					CheckBoxBits.setCheckedFromBits(task.getDayMask(),this.dayToggles);
					break;
				}
				// End type positions are hard-coded here as 0 forever, 1 occurrences and 2 date,
				// and the fields are filled from the stored limit as millis or a count.
				switch(task.getEndType()){
				case DATE:
					this.endTypeSpinner.setSelection(2);
					this.endDateView.setDateTime(CalendarFactory.createCalendarAt(task.getLimit()));
					break;
				case FOREVER:
					this.endTypeSpinner.setSelection(0);
					break;
				case OCCURENCES:
					this.endTypeSpinner.setSelection(1);
					this.occurrencesEdit.setText(String.valueOf(task.getLimit()));
					break;
				}
			}
		}
		// Posted on every start, not just the initial load, 100 ms later; the runnable does
		// nothing once the fragment is no longer added.
		this.handler.postDelayed(new DeferredSetupRunnable(this),100);
	}
	private ArrayAdapter<DayOfMonthItem> monthOptionAdapter;
	private ArrayAdapter<RepeatEndItem> endTypeAdapter;
	private ArrayAdapter<RepeatTypeItem> repeatTypeAdapter;
	private ArrayAdapter<RepeatTypeItem> unitAdapter;
	@Override
	public void noOp(){}
	/**
	 * Runs whenever the start may have moved, and rebuilds the month options from the same
	 * calendar. If the new start weekday is unchecked, it becomes the only checked toggle: moving
	 * to Wednesday with only Monday on leaves just Wednesday on. An already checked start day
	 * leaves the other days as they are.
	 */
	final void syncDayToggles(){
		final Calendar cal = buildCalendar();
		this.updateDayOfMonthOptions(cal);
		final ToggleButton toggle = toggleForDay(cal);
		if(!toggle.isChecked()){
			for(final ToggleButton t:this.dayToggles)
				t.setChecked(t == toggle);
		}
		this.updateEndDate();
	}
	/**
	 * A null calendar means the start is recomputed. Position 0 is always the day of month; the
	 * nth weekday follows when it is among the first four, and the nth-last weekday when it is
	 * among the last four.
	 */
	void updateDayOfMonthOptions(Calendar cal){
		if(cal == null)
			cal = this.buildCalendar();
		this.monthOptionAdapter.clear();
		this.monthOptionAdapter.add(new DayOfMonthItem(this.formatString(StringRes.dayOfMonth,new Object[]{cal.get(Calendar.DAY_OF_MONTH)}),MonthlyPatternType.DAY_OF_MONTH));
		final String dayOfWeek = TimeFormatter.weekdayName(cal.get(Calendar.DAY_OF_WEEK));
		final int weekInstance = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// E.g. the third of five Tuesdays gives weekInstance 3 and backWeekInstance 5 - 3 + 1 = 3,
		// so both entries appear; the fifth gives 5 and 1, so only the nth-last entry is added.
		final int backWeekInstance = cal.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) - weekInstance + 1;
		if(weekInstance <= 4)
			this.monthOptionAdapter.add(new DayOfMonthItem(this.formatString(StringRes.nthDayOfWeek, new Object[]{
					OrdinalFormatter.formatOrdinal(weekInstance), 
					dayOfWeek}),MonthlyPatternType.NTH_DAY_OF_WEEK_IN_MONTH));
		if(backWeekInstance <= 4)
			this.monthOptionAdapter.add(new DayOfMonthItem(this.formatString(StringRes.nthLastDayOfWeek, new Object[]{
					OrdinalFormatter.formatOrdinal(backWeekInstance), 
					dayOfWeek}),MonthlyPatternType.NTH_LAST_DAY_OF_WEEK_IN_MONTH));
		this.monthOptionAdapter.notifyDataSetChanged();
	}
}
