/*
 * The presenter loads three top-pick lists (recently active, verified and new), each paged by a
 * loadMore flag. The view extends InteractiveContact.View. It takes each loaded page with that
 * flag, reports its item count and remaining clear total, and switches MultiStateView state. It
 * also receives load failures and the match and super-like results for each pick.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface TopPicksMoreContact {

    interface Presenter {

        void getRecentlyActiveTopPicks(boolean loadMore);

        void getVerifiedTopPicks(boolean loadMore);

        void getNewTopPicks(boolean loadMore);
    }

    interface View extends InteractiveContact.View {

        void onTopPicksLoadSuccess(List<TopPicksResp.TopPicks> data, boolean loadMore);

        int getCurrentDataCount();

        void showViewStateByCheckData(MultiStateView.ViewState viewState);

        void matchedSuccess(TopPicksResp.TopPicks topPick);

        void superLikeSuccess(TopPicksResp.TopPicks topPick);

        void superLikeMatchedSuccess(TopPicksResp.TopPicks topPick);

        void onTopPicksLoadFailed(int errorCode);

        int surplusClearTotal();
    }
}
