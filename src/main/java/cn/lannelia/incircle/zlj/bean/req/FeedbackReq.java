package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * photos holds the uploaded picture URLs joined by ",", or "" for none.
 */
public class FeedbackReq extends ApiBaseParams {

    private String content;
    private String email;
    @SerializedName("pictures")
    private String photos;

    public FeedbackReq(String content, String email, String photos) {
        this.content = content;
        this.email = email;
        this.photos = photos;
    }
}
