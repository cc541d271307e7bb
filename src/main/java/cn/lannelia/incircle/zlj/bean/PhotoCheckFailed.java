package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of a -11 reply (photo review refused): the photos that failed the review.
 */
public class PhotoCheckFailed {

    private List<Rows> rows;

    public boolean haveData() {
        return rows != null && !rows.isEmpty();
    }

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        @SerializedName("avatar_url")
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
