/*
 * Declares no members, so all behavior comes from UserPresenter for MeContact.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.MeContact;

public class MePresenter extends UserPresenter<MeContact.View> implements MeContact.Presenter {

}
