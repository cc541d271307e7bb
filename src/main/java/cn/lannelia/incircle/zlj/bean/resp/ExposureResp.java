/*
 * Holds the exposure wall reply as Gson fills it. ExposureResp itself is not Parcelable; only the
 * nested Exposure, User and ExposurePlan types can travel in a Parcel. Each one writes its fields
 * in a fixed order and reads them back in that same order through its protected Parcel
 * constructor, which its CREATOR calls. Exposure nests its User with writeParcelable and reads it
 * back with User's class loader, so a null user comes back as null.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * The exposure wall: the boosted users, the plans a boost can be bought with, and when this
 * user's own boost started and ends. In every Parcelable here the write order and the read order
 * must stay identical.
 */
public class ExposureResp {

    /**
     * Stays null when the reply carries no such key, because Gson then leaves the field untouched;
     * the same holds for plan.
     */
    private List<Exposure> exposure;
    private List<ExposurePlan> plan;
    /**
     * Both stay 0 when the reply omits them.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("expire_time")
    private long expireTime;

    public List<Exposure> getExposure() {
        return exposure;
    }

    public List<ExposurePlan> getPlan() {
        return plan;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * An entry of the wall. type 1 is the local "add me" entry, which has no user id.
     */
    public static class Exposure implements Parcelable {

        /**
         * Decides how the entry is shown. A locally built type 1 entry leaves userId at 0 and user
         * at null, so code that reads user must check for null.
         */
        private int type;
        @SerializedName("user_id")
        private int userId;
        private User user;

        /**
         * Lets code build entries by hand, such as the local type 1 entry; Gson also uses this
         * constructor when it builds entries from a reply.
         */
        public Exposure() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order type, userId, user must match the reads in Exposure(Parcel); swapping two
            // writes would load the user id into type and misread everything after it.
            dest.writeInt(this.type);
            dest.writeInt(this.userId);
            // Writes the User's class name and then its fields, or a null marker when user is
            // null, so the reader gets null back.
            dest.writeParcelable(this.user, flags);
        }

        protected Exposure(Parcel in) {
            this.type = in.readInt();
            this.userId = in.readInt();
            // The class loader lets the Parcel find User by the class name written above; the
            // framework's own loader may not see app classes.
            this.user = in.readParcelable(User.class.getClassLoader());
        }

        /**
         * Required by the Parcelable contract: Android looks it up by the name CREATOR, so it must
         * stay public static final.
         */
        public static final Parcelable.Creator<Exposure> CREATOR = new Parcelable.Creator<Exposure>() {
            @Override
            public Exposure createFromParcel(Parcel source) {
                return new Exposure(source);
            }

            @Override
            public Exposure[] newArray(int size) {
                return new Exposure[size];
            }
        };

        /**
         * Travels inside an Exposure parcel through writeParcelable, so its own write order and
         * read order must match field by field.
         */
        public static class User implements Parcelable {
            private int id;
            @SerializedName("nickname")
            private String nickName;
            @SerializedName("avatar_url")
            private String avatarUrl;
            @SerializedName("hxim_username")
            private String hxUserName;
            private String birthday;
            private int gender;

            public User() {
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            public void setHxUserName(String hxUserName) {
                this.hxUserName = hxUserName;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            /**
             * Same rule as FriendBaseInfo.getAge: current year minus the year birthday starts
             * with.
             */
            public int getAge() {
                // birthday must start with four digits. A null birthday throws
                // NullPointerException, a shorter text throws StringIndexOutOfBoundsException, and
                // letters throw NumberFormatException. Only years count, so 25 years after the
                // birth year this gives 25 even before the birthday.
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes id, nickName, avatarUrl, hxUserName, birthday and gender in that order;
                // the constructor below reads the same six values in the same order.
                dest.writeInt(this.id);
                dest.writeString(this.nickName);
                dest.writeString(this.avatarUrl);
                dest.writeString(this.hxUserName);
                dest.writeString(this.birthday);
                dest.writeInt(this.gender);
            }

            /**
             * Reads back exactly what writeToParcel wrote; null strings come back as null.
             */
            protected User(Parcel in) {
                this.id = in.readInt();
                this.nickName = in.readString();
                this.avatarUrl = in.readString();
                this.hxUserName = in.readString();
                this.birthday = in.readString();
                this.gender = in.readInt();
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

    /**
     * A boost that can be bought; price is in coins.
     */
    public static class ExposurePlan implements Parcelable {

        private int id;
        /**
         * Kept as a float, so a price such as 9.9 is held as its nearest float value; round it
         * when comparing or showing it.
         */
        private float price;

        public int getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id and then price, matching the two reads in ExposurePlan(Parcel).
            dest.writeInt(this.id);
            dest.writeFloat(this.price);
        }

        protected ExposurePlan(Parcel in) {
            this.id = in.readInt();
            this.price = in.readFloat();
        }

        public static final Parcelable.Creator<ExposurePlan> CREATOR = new Parcelable.Creator<ExposurePlan>() {
            @Override
            public ExposurePlan createFromParcel(Parcel source) {
                return new ExposurePlan(source);
            }

            @Override
            public ExposurePlan[] newArray(int size) {
                return new ExposurePlan[size];
            }
        };
    }
}
