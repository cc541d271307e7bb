/*
 * Presenter bound to the OutOfRounds view, with all its behavior inherited from EasePresenter.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.OutOfRoundsContact;

public class OutOfRoundsPresenter extends EasePresenter<OutOfRoundsContact.View> implements OutOfRoundsContact.Presenter{


}
