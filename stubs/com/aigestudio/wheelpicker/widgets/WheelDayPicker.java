// Stand-in for WheelPicker's (aigestudio) WheelDayPicker: a WheelPicker of the days 1 to the
// length of its month. It starts on month 1, the month a month wheel shows first; setYear and
// setMonth change the number of days (of the current year until setYear) and keep the selected day
// within it.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDayPicker extends WheelPicker {

    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mMonth;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMonth(1);
    }

    public void setYear(int year) {
        mYear = year;
        setMonth(mMonth);
    }

    public void setMonth(int month) {
        mMonth = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, month - 1, 1);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(day);
        }
        setData(days);
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }
}
