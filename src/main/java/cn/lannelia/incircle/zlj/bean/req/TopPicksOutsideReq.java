/*
 * Paged request limited to one country id. It is built empty and filled through setters, and any
 * value not set goes out as 0.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class TopPicksOutsideReq extends ApiBaseParams {

    private int page;
    private int limit;
    @SerializedName("region_country")
    private long regionCountry;

    public TopPicksOutsideReq() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * The country id is sent under region_country.
     */
    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }
}
