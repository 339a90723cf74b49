/*
 * Shows the solar date, lunar date and zodiac year for the picked calendar day through DateUtils,
 * starting from today and refreshing on each selection.
 */
package com.app.micai.tianwen.ui.activity;

import android.view.View;
import android.widget.CalendarView;

import androidx.annotation.NonNull;

import com.app.micai.tianwen.databinding.ActivityCalendarBinding;
import com.app.micai.tianwen.utils.DateUtils;

import java.util.Calendar;

/**
 * 天象日历：选中日期的公历、农历与生肖年
 */
public class CalendarActivity extends BaseActivity implements CalendarView.OnDateChangeListener {

    private ActivityCalendarBinding binding;

    @Override
    public View createContentView() {
        binding = ActivityCalendarBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        showDate(Calendar.getInstance());
    }

    @Override
    public void initListener() {
        binding.calendarView.setOnDateChangeListener(this);
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
        // CalendarView passes a 0-based month like Calendar does, so March arrives as month 2 and
        // goes straight into set; hour and minute keep the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        showDate(calendar);
    }

    private void showDate(Calendar calendar) {
        binding.tvSolar.setText(DateUtils.getSolarDate(calendar));
        // The lunar date and the zodiac year share one line, separated by two spaces.
        binding.tvLunar.setText("农历" + DateUtils.getLunarDate(calendar) + "  " + DateUtils.getZodiacYear(calendar));
    }
}
