/*
 * Writes TaskRecurrenceFragment's recurrence form into its Task: the start time, frequency and
 * interval, then a day mask, then the end type and limit. The day mask holds the checked weekdays
 * for weekly repeats and a pattern code for monthly ones.
 */
package goodluck;

import com.brivobex.msgflow.business.objects.Task;

import java.util.Calendar;

/**
 * Copies the form into the task while the fragment has its views (up to its onDestroyView), and
 * always reports ready.
 */
final class TaskFormSaver extends AbstractLabeled  {
	final TaskRecurrenceFragment fragment;
	TaskFormSaver(final TaskRecurrenceFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean isReady() {
		// Without a view, the task keeps whatever was last written to it.
		if(this.fragment.getView() != null){
			final Task task = this.fragment.getTask();
			task.setStartTime(this.fragment.buildCalendar());
			task.setFrequency(this.fragment.repeatToggle.isChecked() ? ((RepeatTypeItem)this.fragment.repeatTypeSpinner.getSelectedItem()).repeatType : CalendarUnit.NONE);
			// Read after the frequency is set, so a non-repeating task gets interval 0 and the
			// interval field is not parsed.
			task.setInterval(task.getFrequency() != CalendarUnit.NONE ? Integer.valueOf(this.fragment.intervalEdit.getTextString()) : 0);
			switch(task.getFrequency()){
			case WEEK:
				task.setDayMask(CheckBoxBits.getBitsFromChecked(this.fragment.dayToggles));
				break;
			case MONTH:
				// For monthly repeats the mask holds the chosen MonthlyPatternType code, and only
				// the day-of-month pattern also records the day, taken from the start time set
				// above.
				task.setDayMask(((DayOfMonthItem)this.fragment.monthOptionSpinner.getSelectedItem()).type.code);
				switch(MonthlyPatternType.fromCode(task.getDayMask())){
				case DAY_OF_MONTH:
					task.setDayOfMonth(task.getStartCalendar().get(Calendar.DAY_OF_MONTH));
					break;
				}
				break;
			default:
				task.setDayMask(0);
			}
			// No repetition means end type NONE and limit 0; DATE stores the end time in
			// milliseconds and OCCURENCES the count.
			task.setEndType(task.getFrequency() != CalendarUnit.NONE ? ((RepeatEndItem)this.fragment.endTypeSpinner.getSelectedItem()).endType : RecurrenceEndType.NONE);
			switch(task.getEndType()){
			case DATE:
				task.setLimit(this.fragment.endDateView.getDateTime().getTimeInMillis());
				break;
			case OCCURENCES:
				task.setLimit(Long.valueOf(this.fragment.occurrencesEdit.getTextString()));
				break;
			default:
				task.setLimit(0);
			}
		}
		return true;
	}
	@Override
	public void noOp(){}
}
