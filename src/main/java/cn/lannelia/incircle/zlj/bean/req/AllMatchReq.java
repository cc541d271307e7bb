/*
 * Paging parameters: limit stays fixed after construction, while setPage lets one request be
 * reused for each following page.
 */
package cn.lannelia.incircle.zlj.bean.req;

public class AllMatchReq extends ApiBaseParams {

    private int page;
    private int limit;

    public AllMatchReq(int page, int limit) {
        this.page = page;
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
