/*
 * A PopupWindow subclass whose content-view setter just passes the given view to the base class.
 */
package cn.lannelia.incircle.zlj.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ChatItemOptionPop extends PopupWindow {
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }
}
