/*
 * Parses one page of profile visitors with Gson. rows holds the visitor entries, and total and
 * unread are counts taken directly from the reply. Within an entry, only isLike can change after
 * parsing, through setIsLike; the nested User is read-only.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * A page of the users who visited this user's profile, with the total and unread counts.
 */
public class VisitorsMeResp {

    /**
     * Null when the reply has no rows key.
     */
    private List<VisitorMe> rows;
    /**
     * Not recomputed from rows, so total can be larger than rows.size() when only a page is
     * returned.
     */
    private int total;
    private int unread;

    public List<VisitorMe> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getUnread() {
        return unread;
    }

    public static class VisitorMe {

        /**
         * Parsed from the entry's user_id key, separately from the nested User.id.
         */
        @SerializedName("user_id")
        private int sysUserId;
        /**
         * 1 once this user has liked the visitor.
         */
        @SerializedName("is_like")
        private int isLike;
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

        public User getUser() {
            return user;
        }

        public static class User {
            /**
             * Mapped from "id" in the nested user object.
             */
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
                // Uses only the four leading characters, so a birthday starting "1990" gives the
                // current year minus 1990 whether or not the birthday has passed. A null or
                // too-short birthday, or a non-numeric year, makes this throw.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }
        }
    }
}
