/*
 * Gson fills the page. rows holds one LikeMe per user, each with the liker's id, a recent-activity
 * flag and a nested User card, while total and unRead are counts returned beside it. All fields
 * are read-only, and rows stays null if the key is missing.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * A page of the users who liked this user, with the total and unread counts.
 */
public class LikeMeResp {

    private List<LikeMe> rows;
    private int total;
    @SerializedName("unread")
    private int unRead;

    public List<LikeMe> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getUnRead() {
        return unRead;
    }

    public static class LikeMe {

        /**
         * The row's user_id comes separately from user.id, so both are available.
         */
        @SerializedName("user_id")
        private int userId;
        @SerializedName("is_recently_active")
        private int isRecentlyActive;
        private User user;

        public int getUserId() {
            return userId;
        }

        public int getIsRecentlyActive() {
            return isRecentlyActive;
        }

        public User getUser() {
            return user;
        }

        public static class User {
            private int id;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;

            public int getId() {
                return id;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            /**
             * Same rule as FriendBaseInfo.getAge: current year minus the year birthday starts
             * with.
             */
            public int getAge() {
                // Throws on a null, short or non-numeric birthday. It counts calendar years only,
                // so before this year's birthday the result is one higher than the age in full
                // years.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }
        }
    }
}
