/*
 * Empty view and presenter pair; the view relies wholly on BaseView.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface MeContact {

    interface View extends BaseView {
    }

    interface Presenter {
    }
}
