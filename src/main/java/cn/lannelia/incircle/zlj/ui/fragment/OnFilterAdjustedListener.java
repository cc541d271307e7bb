package cn.lannelia.incircle.zlj.ui.fragment;

import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;

/**
 * A page hosted by MeetFragment whose cards follow the search filter. MeetFragment opens
 * FilterActivity with currentFilter() and hands the edited filter back through onFilterAdjusted.
 */
public interface OnFilterAdjustedListener {

    void onFilterAdjusted(FriendCardInfoReq req);

    FriendCardInfoReq currentFilter();

    /**
     * Returns true when the page handles the filter tap itself (e.g. a permission or VIP prompt),
     * so the filter page is not opened.
     */
    default boolean filterIntercept() {
        return false;
    }
}
