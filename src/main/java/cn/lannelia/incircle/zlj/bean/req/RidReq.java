package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Binds the push registration id to the user.
 */
public class RidReq extends ApiBaseParams {

    @SerializedName("registration_id")
    private String rid;

    public RidReq(String rid) {
        this.rid = rid;
    }
}
