/*
 * Paged request for the exposure wall, filled through setters; page and limit stay 0 until they
 * are set.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class TopExposureReq extends ApiBaseParams {

    private int page;
    private int limit;
    /**
     * Sent under region_country, although the Java name is countryId; position is sent as the text
     * given.
     */
    @SerializedName("region_country")
    private long countryId;
    private String position;

    public TopExposureReq() {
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

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
