// Stand-in for AndroidPicker's (gzuliyujiang) LinkageWheelLayout: three wheels side by side
// (province, city, county). Selecting on a wheel refills the wheels after it from the
// AddressProvider and puts them on their first item; setDefaultValue selects by name.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;

import java.util.ArrayList;
import java.util.List;

public class LinkageWheelLayout extends LinearLayout {

    private final WheelView mFirstWheelView;
    private final WheelView mSecondWheelView;
    private final WheelView mThirdWheelView;
    private AddressProvider mProvider;

    public LinkageWheelLayout(Context context) {
        this(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mFirstWheelView = new WheelView(context);
        mSecondWheelView = new WheelView(context);
        mThirdWheelView = new WheelView(context);
        for (WheelView wheel : new WheelView[]{mFirstWheelView, mSecondWheelView, mThirdWheelView}) {
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mFirstWheelView.setOnItemSelectedListener((picker, data, position) -> {
            mSecondWheelView.setData(mProvider.linkageSecondData(position));
            mSecondWheelView.setSelectedItemPosition(0);
        });
        mSecondWheelView.setOnItemSelectedListener((picker, data, position) -> {
            mThirdWheelView.setData(mProvider.linkageThirdData(mFirstWheelView.getCurrentItemPosition(), position));
            mThirdWheelView.setSelectedItemPosition(0);
        });
    }

    public void setData(AddressProvider provider) {
        mProvider = provider;
        mSecondWheelView.setData(new ArrayList<>());
        mThirdWheelView.setData(new ArrayList<>());
        mFirstWheelView.setData(provider.provideFirstData());
        mFirstWheelView.setSelectedItemPosition(0);
    }

    /**
     * Selects each wheel's item with the given name, first to third. A name not on its wheel leaves
     * that wheel where it is.
     */
    public void setDefaultValue(String first, String second, String third) {
        selectByName(mFirstWheelView, first);
        selectByName(mSecondWheelView, second);
        selectByName(mThirdWheelView, third);
    }

    private static void selectByName(WheelView wheel, String name) {
        List<?> data = wheel.getData();
        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(data.get(i)).equals(name)) {
                wheel.setSelectedItemPosition(i);
                return;
            }
        }
    }

    public WheelView getFirstWheelView() {
        return mFirstWheelView;
    }

    public WheelView getSecondWheelView() {
        return mSecondWheelView;
    }

    public WheelView getThirdWheelView() {
        return mThirdWheelView;
    }
}
