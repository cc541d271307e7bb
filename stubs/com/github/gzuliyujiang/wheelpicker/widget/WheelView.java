// Stand-in for AndroidPicker's (gzuliyujiang) WheelView: one wheel of LinkageWheelLayout, drawn
// and scrolled by the WheelPicker stand-in; it gives its items and the current one, and scrollTo
// selects a position.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

public class WheelView extends WheelPicker {

    public WheelView(Context context) {
        super(context);
    }

    public List<?> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return mData.isEmpty() ? null : (T) mData.get(getCurrentItemPosition());
    }

    public void scrollTo(int position) {
        setSelectedItemPosition(position);
    }
}
