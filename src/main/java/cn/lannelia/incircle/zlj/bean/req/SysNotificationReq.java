/*
 * Paged request for system notifications; setPage lets one object be reused to fetch the next
 * page.
 */
package cn.lannelia.incircle.zlj.bean.req;

public class SysNotificationReq extends ApiBaseParams {

    private int page;
    private int limit;

    public SysNotificationReq(int page, int limit) {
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
