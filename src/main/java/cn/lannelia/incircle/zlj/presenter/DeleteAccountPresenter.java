/*
 * Uses the inherited UserPresenter behaviour unchanged for the delete-account view.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.DeleteAccountContact;

public class DeleteAccountPresenter extends UserPresenter<DeleteAccountContact.View> {
}
