package cn.lannelia.incircle.zlj.bean.req;

import androidx.core.util.Consumer;

/**
 * FlipCardFragment's random-card request. The fragment loads only by setting a new page: each page
 * set is handed on, as a randSquare request of this size, to the listener the fragment registers.
 */
public class RandomProfileReq extends ApiBaseParams {

    private int page;
    private int limit;
    private transient Consumer<RandMeetCardReq> onPageSet;

    public RandomProfileReq(int page, int limit) {
        this.page = page;
        this.limit = limit;
    }

    public void setOnPageSet(Consumer<RandMeetCardReq> onPageSet) {
        this.onPageSet = onPageSet;
    }

    public void setPage(int page) {
        this.page = page;
        if (onPageSet != null) {
            onPageSet.accept(new RandMeetCardReq(page, limit, 0));
        }
    }
}
