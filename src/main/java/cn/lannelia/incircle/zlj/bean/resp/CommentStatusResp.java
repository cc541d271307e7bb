/*
 * Gson target holding one int flag from existsUnusedComment.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CommentStatusResp {

    @SerializedName("existsUnusedComment")
    public int hasComment;
}
