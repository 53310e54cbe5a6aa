/*
 * Creates or edits one Schedule with a name, a start date-time, a duration and a time value.
 * initActivity reads an optional Schedule from the intent: null means a new row, otherwise the
 * stored values seed the fields. The date and time pickers each update their part of the split
 * year-to-second fields and rebuild dateTimeMillis from all of them. Save checks the name, then
 * inserts or updates the row, marking it missed when its date has already passed.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ActivitySetTimeBinding;
import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.DurationFormatter;
import unnamed.SimpleTextWatcher;

public class SetTimeActivity extends BaseActivity<BasePresenter, ActivitySetTimeBinding> {


    private Schedule schedule;
    private boolean editing;
    /**
     * Start instant in epoch ms, rebuilt from the split fields after every pick.
     */
    private long dateTimeMillis = System.currentTimeMillis();
    /**
     * Taken only from an existing schedule; for a new one it stays the instant this activity was
     * created.
     */
    private long timeOfDay = System.currentTimeMillis();
    /**
     * 600 * 60000 = 36,000,000 ms, which is 600 minutes.
     */
    private long duration = 600 * 60000;
    private String name = "";
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Never set from the stored date, so it stays 0 until the time picker sets it.
     */
    private int second;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_time;
    }

    @Override
    protected void onPostInflate() {

    }

    private void showDatePicker() {
        Date date = new Date(dateTimeMillis);
        // Resyncs the fields from dateTimeMillis before the picker opens; Date.getYear counts from
        // 1900 and getMonth is zero-based, as Calendar.set expects.
        year = date.getYear() + 1900;
        month = date.getMonth();
        day = date.getDate();
        DatePickerDialog datePicker = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
            Log.d("AndroidLog", "showTimeDialog: " + year + "_" + monthOfYear + "_" + dayOfMonth + "_" + dateTimeMillis);

            // timestamp of the selected date and time
            Calendar calendar = Calendar.getInstance();
            // Calendar.set keeps the milliseconds of the current instant, so dateTimeMillis
            // carries a sub-second part.
            calendar.set(this.year, this.month, this.day, this.hour, this.minute, second);
            dateTimeMillis = calendar.getTimeInMillis();
            updateUI();

        }, date.getYear() + 1900, date.getMonth(), date.getDate());
        datePicker.show(getSupportFragmentManager(), "");
    }

    private void showTimePicker() {
        // The final true asks for the 24-hour view; the chosen time is combined with the stored
        // year, month and day.
        TimePickerDialog timePicker = TimePickerDialog.newInstance((view, hour, minute, second) -> {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            Calendar calendar = Calendar.getInstance();
            calendar.set(this.year, this.month, this.day, this.hour, this.minute, this.second);
            dateTimeMillis = calendar.getTimeInMillis();
            updateUI();
        }, true);
        timePicker.show(getSupportFragmentManager(), "");
    }

    public static void startNew(Context context) {
        launch(context, null);

    }

    public static void launch(Context context, Schedule schedule) {
        Intent intent = new Intent(context, SetTimeActivity.class);
        // A null schedule is still put under "data", and initActivity reads it back as null, which
        // means a new row.
        intent.putExtra("data", schedule);
        context.startActivity(intent);
    }

    private void updateUI() {
        Log.d("AndroidLog", "updateUI:date delay " + (System.currentTimeMillis() - dateTimeMillis));
        binding.edtName.setText(name);
        binding.tvDate.setText(DurationFormatter.getInstance().formatDate(dateTimeMillis));
        // The time is shown as 24-hour HH:mm in the device time zone.
        binding.tvTime.setText(new SimpleDateFormat("HH:mm").format(dateTimeMillis));
    }

    @Override
    protected void bindButtons() {
        binding.btnSave.setOnClickListener(view -> {
            name = binding.edtName.getText().toString();
            // An empty name stops the save with an inline error; whitespace-only names pass this
            // check and are stored trimmed.
            if (TextUtils.isEmpty(name)) {
                binding.edtName.setError("Not empty in field");
                return;
            }
            if (schedule == null) {
                schedule = new Schedule();
            }
            schedule.setDate(dateTimeMillis);
            schedule.setName(name.trim());
            schedule.setDuration(duration);
            schedule.setTime(timeOfDay);
            // Both branches mark the row missed if its date is before now; editing updates the
            // Schedule from the intent, while a new one is inserted.
            if (editing) {
                boolean isMissed = System.currentTimeMillis() > schedule.getDate();
                schedule.setMissed(isMissed);
                App.getInstance().getDatabase().scheduleDao().update(schedule);
            } else {
                boolean isMissed = System.currentTimeMillis() > schedule.getDate();
                schedule.setMissed(isMissed);
                App.getInstance().getDatabase().scheduleDao().insert(schedule);
            }
            finish();
        });
        binding.tvDate.setOnClickListener(view -> showDatePicker());
        binding.tvTime.setOnClickListener(view -> showTimePicker());
        binding.btnBack.setOnClickListener(view -> finish());
        binding.edtName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Keeps name in step with the field, so updateUI, which rewrites the field from
                // name, does not lose what was typed.
                name = s.toString();
            }
        });
    }

    @Override
    protected void initActivity() {
        schedule = (Schedule) getIntent().getSerializableExtra("data");
        // New schedules start from now and edited ones from their stored date; the split fields
        // take that instant's parts, with seconds left at their current value.
        Date date = new Date(schedule == null ? dateTimeMillis : schedule.getDate());
        year = date.getYear() + 1900;
        month = date.getMonth();
        day = date.getDate();
        hour = date.getHours();
        minute = date.getMinutes();
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.year, this.month, this.day, this.hour, this.minute, this.second);
        dateTimeMillis = calendar.getTimeInMillis();
        if (schedule == null) {
            editing = false;
        } else {
            editing = true;
            // Editing replaces the computed time with the stored date. The year to minute fields
            // hold the stored date's values, so picking only a time or only a date keeps the other.
            dateTimeMillis = schedule.getDate();
            timeOfDay = schedule.getTime();
            name = schedule.getName();
            duration = schedule.getDuration();
        }
        updateUI();
    }
}
