/*
 * Declares a top-picks screen split into three lists: new, recently active and verified. Each list
 * has its own presenter fetch, its own success callback carrying a load-more flag, and its own
 * failure callback with no arguments. The view reports its item count per list through
 * getCurrentDataCount, keyed by a string, while isAllEmpty takes no key. Super-like and match
 * callbacks are typed on TopPicksResp.TopPicks instead of the inherited InteractiveBean.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface DiscoverTopPicksContact {

    interface View extends InteractiveContact.View {

        int getCurrentDataCount(String key);

        /**
         * An overload of the inherited matchedSuccess(InteractiveBean) with a default body that
         * does nothing, so views may ignore it.
         */
        default void matchedSuccess(TopPicksResp.TopPicks topPicks) {

        }

        /**
         * top new 获取成功
         */
        void onNewLoadSuccess(List<TopPicksResp.TopPicks> topPicksList,boolean isLoadMoreMode);

        /**
         * top new 获取失败
         */
        void onNewLoadFailed();

        /**
         * top recently active 获取成功
         */
        void onRecentlyLoadSuccess(List<TopPicksResp.TopPicks> topPicksList,boolean isLoadMoreMode);

        /**
         * top recently active 获取失败
         */
        void onRecentlyLoadFailed();

        /**
         * top verified 获取成功
         */
        void onVerifiedLoadSuccess(List<TopPicksResp.TopPicks> topPicksList,boolean isLoadMoreMode);

        /**
         * top verified 获取失败
         */
        void onVerifiedLoadFailed();

        /**
         * super like 成功
         */
        void superLikeSuccess(TopPicksResp.TopPicks topPicks);

        /**
         * super like match 成功
         */
        void superLikeMatchedSuccess(TopPicksResp.TopPicks topPicks);

        void setViewStatusByPreLoad(MultiStateView.ViewState viewState);


        boolean isAllEmpty();


    }

    interface Presenter {
        /**
         * 获取新来的top
         */
        void getNewTopPicks(boolean isLoadMoreMode);

        /**
         * 获取最近激活的top
         */
        void getRecentlyActiveTopPicks(boolean isLoadMoreMode);

        /**
         * 获取已认证的top
         */
        void getVerifiedTopPicks(boolean isLoadMoreMode);
    }
}
