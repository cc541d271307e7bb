/*
 * Adds nothing to the shared interactive view; the presenter is empty.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface FlipCardContact {

    interface View extends InteractiveContact.View {

    }

    interface Presenter {
    }
}
