package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.SearchContact;

/**
 * @Desc 搜索好友Presenter
 */
public class SearchPresenter extends InteractivePresenter<SearchContact.View> implements SearchContact.Presenter {

}
