/*
 * Gson fills rows with one MyLike per liked user: the user's id, the like and show flags, and a
 * nested User card. isLike and isShow also have setters, so a row's flags can be changed in
 * memory; this class sends no such change anywhere.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * A page of the users this user liked.
 */
public class MyLikeResp {

    private List<MyLike> rows;

    public List<MyLike> getRows() {
        return rows;
    }

    public static class MyLike {

        /**
         * The row's user_id; the card keeps its own id in user.id.
         */
        @SerializedName("user_id")
        private int sysUserId;
        @SerializedName("is_like")
        private int isLike;
        /**
         * 1 when the card may be seen without VIP.
         */
        @SerializedName("is_show")
        private int isShow;
        private User user;

        public int getSysUserId() {
            return sysUserId;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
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
                // so before this year's birthday it is one higher than the age in full years.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }
        }
    }
}
