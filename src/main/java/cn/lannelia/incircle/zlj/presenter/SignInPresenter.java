package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.SignInContact;

/**
 * @Desc 登录页面Presenter
 */
public class SignInPresenter extends UserPresenter<SignInContact.View> implements SignInContact.Presenter {



}
