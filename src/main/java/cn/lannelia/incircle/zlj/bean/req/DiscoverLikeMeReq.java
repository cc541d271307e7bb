/*
 * Paged request for the list of users who liked the current user. It adds page, limit, an
 * unread-clearing flag and a server time to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class DiscoverLikeMeReq extends ApiBaseParams{

    private int page;
    private int limit;
    /**
     * Sent as is_unread_clear.
     */
    @SerializedName("is_unread_clear")
    private int clearUnread;
    /**
     * The three-argument constructor leaves this at 0, and Gson still sends that 0 unless
     * setServerTime is called.
     */
    @SerializedName("server_time")
    private long serverTime;

    public DiscoverLikeMeReq() {

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getClearUnread() {
        return clearUnread;
    }

    public void setClearUnread(int clearUnread) {
        this.clearUnread = clearUnread;
    }

    public DiscoverLikeMeReq(int page, int limit, int clearUnread) {
        this.page = page;
        this.limit = limit;
        this.clearUnread = clearUnread;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
