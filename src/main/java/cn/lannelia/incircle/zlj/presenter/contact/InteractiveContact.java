/*
 * Shared contract for acting on other users. The Presenter declares like, nope, super-like,
 * like-back, kiss, report and block, plus paged card and list fetches, and the View receives
 * success or failure callbacks for them. Every View method is a default that does nothing or
 * returns null or 0, so subtypes such as the discover, filter and hot contracts override only what
 * they use. The returning defaults let callers read the view's current request objects and
 * remaining card count.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.RandMeetCardReq;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface InteractiveContact {

    /**
     * Because every method here has a default body, an empty class implementing this view
     * compiles.
     */
    interface View extends BaseView {

        /**
         * 举报成功
         */
        default void reportSuccess(String name, int reportCode) {
        }

        /**
         * 举报失败
         */
        default void reportFailed(int userId, String msg) {
        }

        /**
         * 屏蔽成功
         */
        default void blockSuccess(String name, int blockCode) {
        }

        /**
         * 屏蔽失败
         */
        default void blockFailed(int userId, String blockMsg) {
        }

        /**
         * Takes the same kind of load-more flag as Presenter.getFriendCardInfo.
         */
        default void getFriendCardInfoSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {

        }

        default void getFriendCardInfoFailed(int errorCode) {
        }

        /**
         * Returns null unless a view overrides it, so code that reads the current card request
         * must handle null.
         */
        default FriendCardInfoReq currentFriendCardInfoReq() {
            return null;
        }

        /**
         * Defaults to 0 when not overridden.
         */
        default int remainingFriendCardInfo() {
            return 0;
        }

        /**
         * With the empty default, no dialog appears unless the view overrides this.
         */
        default void showAddPublicPhotoDialog() {
        }

        default void getFriendDetailSuccess(FriendDetailResp data) {
        }

        /**
         * Receives both the Throwable and the user id, so the view can tell which detail request
         * failed.
         */
        default void getFriendDetailFailed(Throwable e, int userId) {
        }

        default void getFriendListInfoSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        }

        /**
         * Unlike getFriendCardInfoFailed, this failure also carries the load-more flag.
         */
        default void getFriendListInfoFailed(int errorCode, boolean isLoadMoreMode) {
        }


        default void showVerifyDialog() {

        }

        /**
         * Its success counterpart is getRandomMeetCardInfoLoadSuccess, below.
         */
        default void getRandomFriendListInfoFailed(int errorCode, boolean isLoadMoreMode) {

        }

        /**
         * Returns null unless overridden, like currentFriendCardInfoReq.
         */
        default RandMeetCardReq currentRandMeetCardReq() {
            return null;
        }

        default void removeLikedData(int userId) {

        }

        default void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {

        }

        default void countDown(long timeDef) {
        }

        /**
         * 点赞成功
         *
         * @param interactiveBean     点赞信息
         */

        default void likeSuccess(InteractiveBean interactiveBean) {

        }


        /**
         * super like match 成功
         */
        default void superLikeMatchedSuccess(InteractiveBean interactiveBean) {
        }

        /**
         * 点赞失败
         *
         * @param interactiveBean 点赞信息
         * @param errorCode       失败错误码
         */

        default void likeFailed(InteractiveBean interactiveBean, int errorCode) {

        }

        /**
         * super like 成功
         */
        default void superLikeSuccess(InteractiveBean interactiveBean, boolean beforeMatched) {
        }

        /**
         * super like 失败
         */
        default void superLikeFailed(InteractiveBean interactiveBean, int errorCode) {
        }

        /**
         * dislike 成功
         */
        default void nopeSuccess(InteractiveBean interactiveBean) {
        }

        /**
         * nope 失败
         */
        default void nopeFailed(InteractiveBean interactiveBean, int errorCode) {
        }

        /**
         * like back success
         */
        default void likeBackSuccess(int userId) {
        }

        /**
         * kiss 成功
         */
        default void kissSuccess(InteractiveBean interactiveBean) {
        }

        /**
         * kiss 失败
         *
         * @param interactiveBean kiss信息
         * @param errorCode       失败错误码
         */

        default void kissFailed(InteractiveBean interactiveBean, int errorCode) {

        }


        /**
         * 匹配成功
         */
        default void matchedSuccess(InteractiveBean interactiveBean) {

        }


    }

    /**
     * Report and block take an int as their first argument, while the like-family calls take an
     * InteractiveBean.
     */
    interface Presenter {

        /**
         * 获取用户详情,用于点赞,dislike,kiss等操作
         *
         * @param userId 用户id
         */
        void getUserDetailToShow(int userId);

        /**
         * Results have matching view methods, getFriendCardInfoSuccess and
         * getFriendCardInfoFailed, whose defaults do nothing.
         */
        void getFriendCardInfo(FriendCardInfoReq friendCardInfoReq, boolean loadMoreMode);

        /**
         * Takes a RandMeetCardReq of the type that the view's currentRandMeetCardReq returns.
         */
        void getRandomFriendListInfo(RandMeetCardReq randMeetCardReq, boolean loadMoreMode);

        /**
         * like操作 用户
         *
         * @param interactiveBean like信息
         */
        void like(InteractiveBean interactiveBean);

        /**
         * dislike操作 用户
         *
         * @param interactiveBean like信息
         */
        void nope(InteractiveBean interactiveBean);

        /**
         * super like操作
         */
        void superLike(InteractiveBean interactiveBean, boolean beforeMatched);

        /**
         * like back操作
         */
        void likeBack(int userId);

        /**
         * kiss操作
         */
        void kiss(InteractiveBean interactiveBean);

        /**
         * 3天操作
         *
         * @return true 标识需要拦截处理
         */
        default boolean threeDialogIntercept() {
            // Returning false means no interception, so a presenter that does not override this
            // never blocks the action.
            return false;
        }

        /**
         * 举报操作
         */
        void report(int reportedUsername, int reportContentCode);

        /**
         * 屏蔽操作
         */
        void block(int blockedUsername, String blockedUserName);
    }
}
