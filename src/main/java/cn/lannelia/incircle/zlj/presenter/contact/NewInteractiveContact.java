/*
 * The contract for card interactions. The presenter takes like, super-like, nope and kiss actions
 * on an InteractiveBean, like-back, block, report and detail fetches by user id, and friend-list
 * loads. The view declares one callback for each outcome. Every View method has a default body, so
 * a screen overrides only the callbacks it uses and the rest do nothing.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.RandomProfileReq;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface NewInteractiveContact {

    interface Presenter {
        /**
         * 喜欢
         */
        void like(InteractiveBean bean);

        /**
         * 超级喜欢
         */
        void superLike(InteractiveBean bean, boolean hotJoin);

        /**
         * 不喜欢
         */
        void nope(InteractiveBean bean);

        /**
         * 反馈喜欢
         */
        void kiss(InteractiveBean bean);

        void likeBack(int userId);

        void block(int userId, String reason);

        void report(int userId, int reason);

        void getUserDetailToChat(int matchedObjId);

        void getUserDetailToShow(int matchedObjId);

        void getFriendCardInfo(FriendCardInfoReq req, boolean fromCache);

        void getRandomFriendListInfo(RandomProfileReq req, boolean fromCache);

        void getFriendListInfo(FriendCardInfoReq req, boolean pullToLoadMore);
    }

    interface View extends BaseView {

        /**
         * The default returns null, so a view that does not override this supplies no request and
         * callers must handle null.
         */
        default FriendCardInfoReq currentFriendCardInfoReq() {
            return null;
        }

        default void likeSuccess(InteractiveBean bean) {
        }

        /**
         * Each failure callback gets the same bean as its request plus an error code, so a failure
         * can be matched to its card.
         */
        default void likeFailed(InteractiveBean bean, int errorCode) {

        }

        default void superLikeSuccess(InteractiveBean bean) {
        }

        default void superLikeFailed(InteractiveBean bean, int errorCode) {

        }

        default void nopeSuccess(InteractiveBean bean) {
        }

        default void nopeFailed(InteractiveBean bean, int errorCode) {

        }

        default void matchedSuccess(InteractiveBean bean) {
        }

        /**
         * The default returns zero for a view that does not report how many cards it still holds.
         */
        default int remainingFriendCardInfo() {
            return 0;
        }

        default void toChat(ChatObjInfo matchedObjInfo) {
        }

        default void showFakeMatchedView() {
        }

        /**
         * The success and failure list callbacks both take a pullToLoadMore flag, matching the
         * parameter of getFriendListInfo.
         */
        default void getRandomFriendListInfoSuccess(List<FriendBaseInfo> data, boolean pullToLoadMore) {

        }

        default void getRandomFriendListInfoFailed(int errorCode, boolean pullToLoadMore) {

        }

        default void getFriendListInfoSuccess(List<FriendBaseInfo> data, boolean pullToLoadMore) {

        }

        default void getFriendListInfoFailed(int errorCode, boolean pullToLoadMore) {

        }

        default void toChatFailedByLocked() {

        }
    }
}
