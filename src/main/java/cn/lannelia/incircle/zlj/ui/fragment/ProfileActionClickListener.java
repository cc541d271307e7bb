/*
 * Click listener that takes a HotFragment$21 instance, five TextViews and a UserDetail at
 * construction. On each click it hands all of them, plus the clicked view, to that instance's
 * _lambda$onBind$2$HotFragment$21. It has no logic of its own, and its f$1 to f$6 order must match
 * that method's parameters.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

public final class ProfileActionClickListener implements View.OnClickListener {
    public final HotFragment$21 f$0;
    public final TextView f$1;
    public final TextView f$2;
    public final TextView f$3;
    public final TextView f$4;
    public final TextView f$5;
    public final UserDetail f$6;

    public ProfileActionClickListener(HotFragment$21 hotFragment$21, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, UserDetail userDetail) {
        this.f$0 = hotFragment$21;
        this.f$1 = textView;
        this.f$2 = textView2;
        this.f$3 = textView3;
        this.f$4 = textView4;
        this.f$5 = textView5;
        this.f$6 = userDetail;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._lambda$onBind$2$HotFragment$21(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
    }
}
