/*
 * Empty presenter; the view adds nothing to InteractiveContact.View.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface SearchContact {

    interface Presenter {

    }

    interface View extends InteractiveContact.View {

    }
}
