// Stand-in for MultiStateView's MultiStateView: a FrameLayout holding one view per state
// (content, loading, empty, error) that shows only the current state's view. In a layout the
// state views are its direct children: android:tag="loading", "empty" or "error" marks those
// states, and the untagged child (or tag "content") is the content. The state starts at CONTENT.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;

public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private final EnumMap<ViewState, View> mViews = new EnumMap<>(ViewState.class);
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            ViewState state = ViewState.CONTENT;
            for (ViewState s : ViewState.values()) {
                if (s.name().equalsIgnoreCase(String.valueOf(tag))) {
                    state = s;
                }
            }
            mViews.put(state, child);
        }
        showCurrentState();
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        showCurrentState();
    }

    /**
     * The view shown for the state, or null if it has none.
     */
    public View getView(ViewState state) {
        return mViews.get(state);
    }

    /**
     * Replaces the state's view, and shows that state if switchToState.
     */
    public void setViewForState(View view, ViewState state, boolean switchToState) {
        View old = mViews.get(state);
        if (old != null) {
            removeView(old);
        }
        mViews.put(state, view);
        addView(view);
        if (switchToState) {
            mViewState = state;
        }
        showCurrentState();
    }

    private void showCurrentState() {
        for (ViewState state : mViews.keySet()) {
            mViews.get(state).setVisibility(state == mViewState ? View.VISIBLE : View.GONE);
        }
    }
}
