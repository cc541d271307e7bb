/*
 * Ties MeetContact's presenter to BasePresenter without adding members, so all behavior is
 * inherited.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.MeetContact;

import com.library.zldbaselibrary.presenter.BasePresenter;

public class MeetPresenter extends BasePresenter<MeetContact.View> implements MeetContact.Presenter {


}
