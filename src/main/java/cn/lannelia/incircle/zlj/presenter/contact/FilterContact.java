/*
 * Reuses the shared interactive view contract unchanged; the presenter declares nothing.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface FilterContact {

    interface View extends InteractiveContact.View {

    }

    interface Presenter {
    }
}
