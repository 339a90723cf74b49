/*
 * Shows a CalendarView as a full-width dialog; the first day the user taps goes to the registered
 * OnDateSelectedListener and the dialog closes at once, so a single pick ends it.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 选择日期的弹窗，选中一天后回调并关闭
 */
public class CalendarDialogFragment extends BaseDialogFragment implements CalendarView.OnDateChangeListener {

    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code, with no layout file, and this fragment is its own change
        // listener.
        CalendarView calendarView = new CalendarView(getContext());
        calendarView.setOnDateChangeListener(this);
        return calendarView;
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            listener.onSelectedDayChange(view, year, month, dayOfMonth);
        }
        dismiss();
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
