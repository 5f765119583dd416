/*
 * Shows a dialog with a date picker and a 24-hour time picker, and writes the chosen moment as a
 * formatted string into an EditText when the positive button is pressed. createDialog inflates the
 * layout and calls initPickers, which seeds both pickers from initDateTime (parsed by toCalendar
 * with cutSubstring) or from the current time; it then shows the dialog. Both change callbacks
 * lead into onDateChanged, which rebuilds selectedDateTime and the title. onDateChanged reads the
 * picker and dialog fields, so it works only after createDialog has set them.
 */
package com.beldavia.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;
	/**
	 * Shown as the first title; initPickers fills it from the current time when it is null or
	 * empty.
	 */
	private String initDateTime;
	private Activity activity;
	/**
	 * Last formatted value, copied into the EditText when the positive button is pressed.
	 */
	private String selectedDateTime;
	
	/**
	 * 日期时间弹出选择框构造函数
	 * 
	 * @param activity
	 *            ：调用的父activity
	 * @param initDateTime
	 *            初始日期时间值
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}
	
	/**
	 * Splits at the first resource separator into date and time, splits the date into year, month
	 * and day at two more resource separators, and splits the time at ':'; a missing part becomes
	 * "" and Integer.valueOf throws NumberFormatException.
	 */
	private Calendar toCalendar(String date){
		Calendar c = Calendar.getInstance();
		String dateText = cutSubstring(date, WBContext.getAppContext().getString(R.string.app_str_auto_2134), "index", "front");
		String timeText = cutSubstring(date, WBContext.getAppContext().getString(R.string.app_str_auto_2134), "index", "back");
		String year = cutSubstring(dateText, WBContext.getAppContext().getString(R.string.app_str_auto_2132), "index", "front");
		String temp = cutSubstring(dateText, WBContext.getAppContext().getString(R.string.app_str_auto_2132), "index", "back");
		String month = cutSubstring(temp, WBContext.getAppContext().getString(R.string.app_str_auto_2133), "index", "front");
		String day = cutSubstring(temp, WBContext.getAppContext().getString(R.string.app_str_auto_2133), "index", "back");
		String hour = cutSubstring(timeText, ":", "index", "front");
		String min = cutSubstring(timeText, ":", "index", "back");
		// Month is lowered by one because Calendar months start at 0; seconds keep their current
		// value because the five-argument set does not touch them.
		c.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()),
				Integer.valueOf(hour.trim()), Integer.valueOf(min.trim()));
		return c;
	}
	
	/**
	 * "index" picks the first match and any other value picks the last; "front" returns the text
	 * before the match, and any other value returns the text from index+1, skipping exactly one
	 * character: ("12:30", ":", "index", "back") gives "30", and no match gives "".
	 */
	public static String cutSubstring(String srcStr, String pattern, String indexOrLast, String frontOrBack){
		int index;
		if(indexOrLast.equalsIgnoreCase("index"))
			index = srcStr.indexOf(pattern);
		else
			index = srcStr.lastIndexOf(pattern);
		if(frontOrBack.equalsIgnoreCase("front")){
			if(index!=-1) return srcStr.substring(0, index);
		}else{
			if(index!=-1) return srcStr.substring(index+1, srcStr.length());
		}
		return "";
	}
	
	public AlertDialog createDialog(final EditText editText) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		initPickers(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		dialog = new AlertDialog.Builder(activity, R.style.DateDialogTheme)
				.setTitle(initDateTime)
				.setView(dateTimeLayout)
				.setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener()
					{
						@SensorsDataInstrumented
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							editText.setText(selectedDateTime);
							SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
						}
					}).setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), null).show();
		// Sets the first selectedDateTime and title after show, since onDateChanged needs dialog
		// assigned.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}
	
	public void initPickers(DatePicker datePicker, TimePicker timePicker) {
		// 获得日历实例
		Calendar c = Calendar.getInstance();
		// Built from the current time with no zero padding, for example minute 5 after hour 9
		// becomes "9:5".
		if (initDateTime == null || "".equals(initDateTime)) {
			initDateTime = c.get(Calendar.YEAR) + WBContext.getAppContext().getString(R.string.app_str_auto_2132) + (c.get(Calendar.MONTH) + 1)
					+ WBContext.getAppContext().getString(R.string.app_str_auto_2133) + c.get(Calendar.DAY_OF_MONTH) + WBContext.getAppContext().getString(R.string.app_str_auto_2446)
					+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		}else{
			c = toCalendar(initDateTime);
		}
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();
		// Reads the pickers and ignores the arguments, so onTimeChanged and createDialog can call
		// it with null and zeros.
		calendar.set(datePicker.getYear(), 
				datePicker.getMonth(), 
				datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), 
				timePicker.getCurrentMinute());
		SimpleDateFormat format = new SimpleDateFormat(WBContext.getAppContext().getString(R.string.app_str_auto_2139));
		selectedDateTime = format.format(calendar.getTime());
		dialog.setTitle(selectedDateTime);
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}
}
