/*
 * Empty presenter and view contracts; the view adds nothing to BaseView.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface PhoneNumberLoginContact {

    interface Presenter {

    }

    interface View extends BaseView {


    }
}
