/*
 * Paged request for a pick list. page and limit are written under their own field names,
 * regionCountry under region_country, and surplusClearTotal under surplus_show_total, so for the
 * last field the Java name and the JSON key differ.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class TopPicksInsideReq extends ApiBaseParams {

    private int page;
    private int limit;
    @SerializedName("region_country")
    private long regionCountry;
    @SerializedName("surplus_show_total")
    private int surplusClearTotal;


    public TopPicksInsideReq() {
    }


    /**
     * Arguments are positional. regionCountry is a long and the other three are ints; all four are
     * primitives, so each is always serialized, 0 included.
     */
    public TopPicksInsideReq(int page, int limit, long regionCountry, int surplusClearTotal) {
        this.page = page;
        this.limit = limit;
        this.regionCountry = regionCountry;
        this.surplusClearTotal = surplusClearTotal;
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

    public long getRegionCountry() {
        return regionCountry;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }

    public int getSurplusClearTotal() {
        return surplusClearTotal;
    }

    public void setSurplusClearTotal(int surplusClearTotal) {
        this.surplusClearTotal = surplusClearTotal;
    }
}
