/*
 * Response holding a list of matched users plus an unread count; each entry wraps a nested User
 * profile. AllMatch.buildChatObjInfo copies the entry's id and the User's name, avatar, region
 * IDs, age and IM user name into a ChatObjInfo, so it needs user to be filled. User.getAge derives
 * the age lazily from the first four characters of birthday and caches it in age, with -1 meaning
 * not yet computed.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.bean.ChatObjInfo;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class AllMatchResp {

    private List<AllMatch> rows;
    private int unRead;

    public AllMatchResp() {
    }

    /**
     * Leaves unRead at 0; it has to be set separately.
     */
    public AllMatchResp(List<AllMatch> rows) {
        this.rows = rows;
    }

    public List<AllMatch> getRows() {
        return rows;
    }

    public void setRows(List<AllMatch> rows) {
        this.rows = rows;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public static class AllMatch {

        /**
         * JSON user_id maps to sysUserId, which buildChatObjInfo passes on as the chat partner's
         * id.
         */
        @SerializedName("user_id")
        private int sysUserId;

        @SerializedName("is_read")
        private int isRead;

        /**
         * is_read_true is a separate flag from is_read. The three-argument constructor sets only
         * is_read and leaves this one at 0.
         */
        @SerializedName("is_read_true")
        private int isReadTrue;

        private User user;

        public AllMatch() {
        }

        public AllMatch(int sysUserId, int isRead, User user) {
            this.sysUserId = sysUserId;
            this.isRead = isRead;
            this.user = user;
        }

        public int getSysUserId() {
            return sysUserId;
        }

        public void setSysUserId(int sysUserId) {
            this.sysUserId = sysUserId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public int getIsReadTrue() {
            return isReadTrue;
        }

        public void setIsReadTrue(int isReadTrue) {
            this.isReadTrue = isReadTrue;
        }

        /**
         * Requires user to be non-null, since every profile value is read from it, and requires a
         * birthday that getAge can parse. Gender is always set to 1 whatever the data holds.
         * Calling this also caches the user's age.
         */
        public ChatObjInfo buildChatObjInfo() {
            ChatObjInfo info = new ChatObjInfo();
            info.setSysUserId(sysUserId);
            info.setGender(1);
            info.setNickName(user.nickname);
            info.setAvatar(user.avatarUrl);
            info.setProvince(user.province);
            info.setDistrict(user.district);
            info.setCity(user.city);
            info.setAge(user.getAge());
            info.setHxUserId(user.getHxUserName());
            return info;
        }


        public static class User {
            private int id;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;
            private long province;
            private long district;
            private long city;
            @SerializedName("we_interest_gender_group")
            private String weInterestGenderGroup;
            @SerializedName("is_show")
            private int isShow;

            /**
             * -1 marks the age as not yet computed. Gson uses the no-arg constructor below when
             * one exists, so this initializer also runs for parsed objects and the marker holds.
             */
            private int age = -1;

            public User() {

            }

            public User(int id, String avatarUrl, String nickname, String birthday, String hxUserName, long province, long district, long city, String weInterestGenderGroup) {
                this.id = id;
                this.avatarUrl = avatarUrl;
                this.nickname = nickname;
                this.birthday = birthday;
                this.hxUserName = hxUserName;
                this.province = province;
                this.district = district;
                this.city = city;
                this.weInterestGenderGroup = weInterestGenderGroup;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            public void setHxUserName(String hxUserName) {
                this.hxUserName = hxUserName;
            }

            public long getProvince() {
                return province;
            }

            public void setProvince(long province) {
                this.province = province;
            }

            public long getDistrict() {
                return district;
            }

            public void setDistrict(long district) {
                this.district = district;
            }

            public long getCity() {
                return city;
            }

            public void setCity(long city) {
                this.city = city;
            }

            public String getWeInterestGenderGroup() {
                return weInterestGenderGroup;
            }

            public void setWeInterestGenderGroup(String weInterestGenderGroup) {
                this.weInterestGenderGroup = weInterestGenderGroup;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            /**
             * Computes the current calendar year minus the year in birthday's first four
             * characters. Month and day are not read, so for a birth year four below the current
             * year the result is 4 whether or not the birthday has passed. birthday must be
             * non-null and start with four digits, or substring or parseInt throws. The result is
             * cached, so a later setBirthday does not change it.
             */
            public int getAge() {
                if (age == -1) {
                    String year = birthday.substring(0, 4);
                    int birthYear = Integer.parseInt(year);
                    age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
                    return age;
                }
                return age;
            }
        }

    }

}
