/*
 * Paged request for random cards. RandomProfileReq builds one with type 0 for each page set, and
 * setPage lets the same object ask for another page.
 */
package cn.lannelia.incircle.zlj.bean.req;

public class RandMeetCardReq extends ApiBaseParams {

    private int page;
    private int limit;
    private int type;

    public RandMeetCardReq(int page, int limit, int type) {
        this.page = page;
        this.limit = limit;
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
