/*
 * A DialogFragment that shows a wheel-based date and time picker configured by a PickerConfig.
 * Builder fills one PickerConfig and create hands it to a new instance. onCreateDialog builds the
 * dialog from createContentView, where a TimeWheel is made from the inflated view and config.
 * Changes on the month and day wheels keep a constellation label current through
 * BaseConstellationUtils. The sure button turns the wheel values into epoch milliseconds, stores
 * them, passes them to the config's listener and dismisses; cancel only dismisses.
 */
package com.zalvotec.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BaseConstellationUtils;
import com.zalvotec.widget.timepicker.config.PickerConfig;
import com.zalvotec.widget.timepicker.data.Type;
import com.zalvotec.widget.timepicker.data.WheelCalendar;
import com.zalvotec.widget.timepicker.listener.OnDateSetListener;
import com.zalvotec.widget.timepicker.wheel.OnWheelChangedListener;
import com.zalvotec.widget.timepicker.wheel.WheelView;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through newInstance. It is not saved with the fragment, so it is null after the
     * system re-creates the dialog.
     */
    PickerConfig pickerConfig;
    private TimeWheel timeWheel;
    // Zero-based indices of the selected day and month, used for the constellation label
    private int dayIndex = 1;
    private int monthIndex = 1;
    /**
     * Stays 0 until confirmSelection runs, which is why getSelectedMillis then falls back to the
     * current time.
     */
    private long selectedMillis;

    private void setPickerConfig(PickerConfig pickerConfig) {
        this.pickerConfig = pickerConfig;
    }

    /**
     * The only way the config reaches a new dialog; Builder.create is its caller.
     */
    private static TimePickerDialog newInstance(final PickerConfig pickerConfig) {
        final TimePickerDialog dialog = new TimePickerDialog();
        dialog.setPickerConfig(pickerConfig);
        return dialog;
    }

    public long getSelectedMillis() {
        return selectedMillis == 0 ? System.currentTimeMillis() : selectedMillis;
    }

    View createContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.timepicker_layout, null);

        TextView cancel = rootView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView sure = rootView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.tv_title);
        rootView.findViewById(R.id.toolbar);
        final TextView constellationView = rootView.findViewById(R.id.constellation);
        title.setText(pickerConfig.titleText);
        cancel.setText(pickerConfig.cancelText);
        sure.setText(pickerConfig.sureText);
        timeWheel = new TimeWheel(rootView, pickerConfig);
        // The wheel getters are 1-based, as confirmSelection's getMonth() - 1 for Calendar.MONTH
        // shows, while the stored indices are 0-based.
        monthIndex = timeWheel.getMonth() - 1;
        dayIndex = timeWheel.getDay() - 1;
        timeWheel.monthView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                WBLogger.d("TimePickerDialog-m->" + calendar.get(Calendar.MONTH));
                WBLogger.d("TimePickerDialog-m->" + oldValue + "----" + newValue);

                // The wheel's new index is stored as the month index, so the label treats index 0
                // as month 1. For example, newValue 2 with dayIndex 14 asks for the constellation
                // of month 3, day 15.
                monthIndex = newValue;
                constellationView.setText(BaseConstellationUtils.getConstellation(monthIndex + 1, dayIndex + 1));
            }
        });
        timeWheel.dayView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day index is combined with the last stored month index, so the label uses
                // both wheels' latest positions.
                dayIndex = newValue;
                constellationView.setText(BaseConstellationUtils.getConstellation(monthIndex + 1, dayIndex + 1));
                WBLogger.d("TimePickerDialog-d->" + dayIndex);

            }
        });

        // The first label uses the 1-based getters directly, matching what the listeners produce
        // with index + 1.
        constellationView.setText(BaseConstellationUtils.getConstellation(timeWheel.getMonth(), timeWheel.getDay()));

        return rootView;
    }

    void confirmSelection() {
        final Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so seconds and milliseconds are 0 and the result holds
        // only year through minute. For example, wheels at month 3, day 15, 9:30 set MONTH to 2
        // and give a time of exactly 09:30:00.000.
        calendar.clear();
        calendar.set(Calendar.YEAR, timeWheel.getYear());
        calendar.set(Calendar.MONTH, timeWheel.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, timeWheel.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, timeWheel.getHour());
        calendar.set(Calendar.MINUTE, timeWheel.getMinute());
        selectedMillis = calendar.getTimeInMillis();
        // The listener is optional; the dialog dismisses after the callback whether or not one was
        // set.
        if (pickerConfig.onDateSetListener != null) {
            pickerConfig.onDateSetListener.onDateSet(this, selectedMillis);
        }
        dismiss();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id; the click is reported to
        // analytics after it is handled.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            confirmSelection();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore), the dialog has no config: its
        // listener belonged to the old screen. It closes then instead of building its view.
        if (pickerConfig == null) {
            setShowsDialog(false);
            dismiss();
        }
        // Keeps the soft keyboard hidden on the host activity's window while the picker is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置点击周围取消
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content view is built here, so the wheels exist as soon as the dialog is created.
        dialog.setContentView(createContentView());
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismiss to the host activity only when it implements
        // DialogInterface.OnDismissListener.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        getResources().getDimensionPixelSize(R.dimen.basic_base_picker_height);
        Window window = getDialog().getWindow();
        // The window is sized from the config's width and height on each resume and centred
        // vertically.
        window.setLayout(pickerConfig.width, pickerConfig.height);
        window.setGravity(Gravity.CENTER_VERTICAL);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Every setter writes into the single PickerConfig made in the constructor. create passes that
     * same object, so setters called after create still change the dialog's config.
     */
    public static class Builder {
        PickerConfig config;

        public Builder(Context context) {
            config = new PickerConfig(context);
        }

        public TimePickerDialog create() {
            return TimePickerDialog.newInstance(config);
        }

        public Builder setOnDateSetListener(OnDateSetListener onDateSetListener) {
            config.onDateSetListener = onDateSetListener;
            return this;
        }

        public Builder setCancelText(String cancel) {
            config.cancelText = cancel;
            return this;
        }

        /**
         * Each date setter wraps the epoch milliseconds in a WheelCalendar; the current date sets
         * the wheels' starting values.
         */
        public Builder setCurrentDate(long millseconds) {
            config.currentDate = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            config.cyclic = cyclic;
            return this;
        }

        public Builder setDayLabel(String dayLabel) {
            config.dayLabel = dayLabel;
            return this;
        }

        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public Builder setHourLabel(String hourLabel) {
            config.hourLabel = hourLabel;
            return this;
        }

        public Builder setMaxDate(long millseconds) {
            config.maxDate = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMinDate(long millseconds) {
            config.minDate = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMinuteLabel(String minuteLabel) {
            config.minuteLabel = minuteLabel;
            return this;
        }

        public Builder setMonthLabel(String monthLabel) {
            config.monthLabel = monthLabel;
            return this;
        }

        public Builder setSureText(String sure) {
            config.sureText = sure;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            config.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTitleText(String title) {
            config.titleText = title;
            return this;
        }

        public Builder setCenterTextColor(int centerTextColor) {
            config.centerTextColor = centerTextColor;
            return this;
        }

        public Builder setType(Type type) {
            config.type = type;
            return this;
        }

        public Builder setDividerColor(int lineColor) {
            config.dividerColor = lineColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            config.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            config.textSize = textSize;
            return this;
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setYearLabel(String yearLabel) {
            config.yearLabel = yearLabel;
            return this;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
