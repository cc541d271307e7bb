/*
 * Presenter for the team notification view, adding nothing beyond BasePresenter and its contract.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.TeamNotificationContact;

import com.library.zldbaselibrary.presenter.BasePresenter;

public class TeamNotificationPresenter extends BasePresenter<TeamNotificationContact.View> implements TeamNotificationContact.Presenter {
}
