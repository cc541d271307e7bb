/*
 * Extends InteractiveContact.View with a match callback keyed by the recommended user id; the
 * presenter is empty.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface RecommendContact {

    interface Presenter {

    }

    interface View extends InteractiveContact.View {

        void matchedSuccess(int recommendUserId);
    }
}
