/*
 * Parses a page of top-pick cards with Gson and lets each card, together with its nested user,
 * travel between Android components as a Parcelable. TopPicks writes its three ints and then hands
 * its User to writeParcelable. The protected constructor reads them back through readParcelable,
 * which finds User's CREATOR through the class loader passed in. After parsing, isShow is the only
 * value that can change, through setIsShow.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * A page of top picks. TopPicks travels in Parcels; there the write order and the read order must
 * stay identical.
 */
public class TopPicksResp {

    /**
     * Null when the reply has no rows key.
     */
    private List<TopPicks> rows;

    public List<TopPicks> getRows() {
        return rows;
    }

    public static class TopPicks implements Parcelable {

        @SerializedName("user_id")
        private int userId;
        /**
         * 1 when the card may be seen without VIP.
         */
        @SerializedName("is_show")
        private int isShow;
        @SerializedName("is_recently_active")
        private int isRecentlyActive;
        /**
         * May be null: writeParcelable records a null marker, and readParcelable then returns
         * null.
         */
        private User user;

        public int getUserId() {
            return userId;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public int getIsRecentlyActive() {
            return isRecentlyActive;
        }

        public User getUser() {
            return user;
        }

        @Override
        public int describeContents() {
            // 0 because neither class writes file descriptors into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The sequence here is userId, isShow, isRecentlyActive, user. A new field must be
            // added at the same position both here and in the constructor below, otherwise every
            // later value is read into the wrong field.
            dest.writeInt(this.userId);
            dest.writeInt(this.isShow);
            dest.writeInt(this.isRecentlyActive);
            dest.writeParcelable(this.user, flags);
        }

        /**
         * Reached only through CREATOR.createFromParcel.
         */
        protected TopPicks(Parcel in) {
            this.userId = in.readInt();
            this.isShow = in.readInt();
            this.isRecentlyActive = in.readInt();
            // Passing User's class loader lets the Parcel locate User.CREATOR while it unmarshals
            // the nested object.
            this.user = in.readParcelable(User.class.getClassLoader());
        }

        /**
         * Android looks for a public static final field named exactly CREATOR to rebuild cards,
         * for example when a card is passed in an Intent extra.
         */
        public static final Parcelable.Creator<TopPicks> CREATOR = new Parcelable.Creator<TopPicks>() {
            @Override
            public TopPicks createFromParcel(Parcel source) {
                return new TopPicks(source);
            }

            @Override
            public TopPicks[] newArray(int size) {
                return new TopPicks[size];
            }
        };

        public static class User implements Parcelable {
            /**
             * Mapped from "id", whereas TopPicks.userId comes from "user_id".
             */
            @SerializedName("id")
            private int userId;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;

            public int getUserId() {
                return userId;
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
                // Only the first four characters count. A birthday starting "1995" gives the
                // current year minus 1995, whether or not the birthday has passed yet this year. A
                // null birthday throws NullPointerException, fewer than four characters throws
                // StringIndexOutOfBoundsException, and a non-numeric prefix throws
                // NumberFormatException.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // One int followed by four strings, in the same sequence the constructor below
                // reads them. A null string is written and read back as null.
                dest.writeInt(this.userId);
                dest.writeString(this.avatarUrl);
                dest.writeString(this.nickname);
                dest.writeString(this.birthday);
                dest.writeString(this.hxUserName);
            }

            protected User(Parcel in) {
                this.userId = in.readInt();
                this.avatarUrl = in.readString();
                this.nickname = in.readString();
                this.birthday = in.readString();
                this.hxUserName = in.readString();
            }

            public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
                @Override
                public User createFromParcel(Parcel source) {
                    return new User(source);
                }

                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            };
        }
    }
}
