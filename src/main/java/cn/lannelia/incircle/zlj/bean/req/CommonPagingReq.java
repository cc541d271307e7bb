/*
 * Paged request carrying page and page_size, which are set only through its single constructor.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class CommonPagingReq extends ApiBaseParams {
    protected int page;
    @SerializedName("page_size")
    protected int pageSize;


    public CommonPagingReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

}
