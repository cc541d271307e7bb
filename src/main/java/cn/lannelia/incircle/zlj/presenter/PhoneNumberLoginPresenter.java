/*
 * Presenter for phone number login; all its behavior is inherited from UserPresenter.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.PhoneNumberLoginContact;

public class PhoneNumberLoginPresenter extends UserPresenter<PhoneNumberLoginContact.View> implements PhoneNumberLoginContact.Presenter{
}
