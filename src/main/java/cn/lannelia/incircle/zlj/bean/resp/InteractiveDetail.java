/*
 * The outer class has no fields and only groups the types. UserInfo maps the reply's user key to a
 * UserDetail card, and the card's fields are read-only.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Reply of the interaction lists (notify/getLike, discover/newMatch). Only the user card is read.
 */
public class InteractiveDetail {

    public static class UserInfo {

        @SerializedName("user")
        private UserDetail userDetail;

        public UserDetail getUserDetail() {
            return userDetail;
        }

        public static class UserDetail {
            @SerializedName("avatar_url")
            private String avatar;
            @SerializedName("public_photo_url")
            private String publicPhotoUrl;
            private String nickname;
            private String birthday;
            private int gender;
            private int relationship;
            /**
             * Holds the raw audit status number under this name; callers decide which values count
             * as verified.
             */
            @SerializedName("identity_audit_status")
            private int isVerify;
            /**
             * Stays 0 when the key is missing.
             */
            @SerializedName("vip_end_time")
            private long vipEndTime;

            public String getAvatar() {
                return avatar;
            }

            public String getPublicPhotoUrl() {
                return publicPhotoUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public int getGender() {
                return gender;
            }

            public int getRelationship() {
                return relationship;
            }

            public int getIsVerify() {
                return isVerify;
            }

            public long getVipEndTime() {
                return vipEndTime;
            }

            /**
             * Same rule as FriendBaseInfo.getAge: current year minus the year birthday starts
             * with.
             */
            public int getAge() {
                // Throws when birthday is null, shorter than four characters, or does not start
                // with digits. Only years count, so before the birthday the result can be one
                // higher than the age in full years.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }
        }
    }
}
