/*
 * Bundles the profile fields shown for one user (nickname, age, a combined gender and status text,
 * province, district and city ids, avatar, hxUserId and an image query suffix) and passes them
 * across Android components as a Parcelable. Values arrive through the nine-argument constructor
 * or setters and leave through writeToParcel. CREATOR and readFromParcel rebuild them by reading
 * the same ten values in the same order.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfilePlaceholderData implements Parcelable {
    private String nickName;
    private int age, userId;
    private String genderAndStatus;
    private long province, district, city;
    private String head;
    private String hxUserId;
    /**
     * Defaults to an image-processing query string; the nine-argument constructor does not take
     * it, so it keeps this value unless setOssSuffix or a Parcel read replaces it.
     */
    private String ossSuffix = "?x-oss-process=image/resize,m_fill,h_450,w_375";

    public ProfilePlaceholderData() {}

    /**
     * userId comes after the three region ids in the argument list, not next to age as in the
     * field declaration, so check argument order at call sites.
     */
    public ProfilePlaceholderData(String nickName, int age, String genderAndStatus, long province, long district,
                                  long city, int userId, String head, String hxUserId) {
        this.nickName = nickName;
        this.age = age;
        this.genderAndStatus = genderAndStatus;
        this.province = province;
        this.district = district;
        this.city = city;
        this.userId = userId;
        this.head = head;
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGenderAndStatus() {
        return genderAndStatus;
    }

    public void setGenderAndStatus(String genderAndStatus) {
        this.genderAndStatus = genderAndStatus;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getOssSuffix() {
        return ossSuffix;
    }

    public void setOssSuffix(String ossSuffix) {
        this.ossSuffix = ossSuffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nickName, age, genderAndStatus, province, district, city, userId, head,
        // hxUserId, ossSuffix; both readers must mirror it type for type, since a readInt where
        // writeLong was used shifts every later value.
        dest.writeString(this.nickName);
        dest.writeInt(this.age);
        dest.writeString(this.genderAndStatus);
        dest.writeLong(this.province);
        dest.writeLong(this.district);
        dest.writeLong(this.city);
        dest.writeInt(this.userId);
        dest.writeString(this.head);
        dest.writeString(this.hxUserId);
        // The suffix is written too, so a value changed through setOssSuffix survives the trip
        // instead of falling back to the default.
        dest.writeString(this.ossSuffix);
    }

    /**
     * Overwrites every field of an existing instance, including ossSuffix, which becomes whatever
     * was written, even null.
     */
    public void readFromParcel(Parcel source) {
        this.nickName = source.readString();
        this.age = source.readInt();
        this.genderAndStatus = source.readString();
        this.province = source.readLong();
        this.district = source.readLong();
        this.city = source.readLong();
        this.userId = source.readInt();
        this.head = source.readString();
        this.hxUserId = source.readString();
        this.ossSuffix = source.readString();
    }

    protected ProfilePlaceholderData(Parcel in) {
        this.nickName = in.readString();
        this.age = in.readInt();
        this.genderAndStatus = in.readString();
        this.province = in.readLong();
        this.district = in.readLong();
        this.city = in.readLong();
        this.userId = in.readInt();
        this.head = in.readString();
        this.hxUserId = in.readString();
        this.ossSuffix = in.readString();
    }

    public static final Creator<ProfilePlaceholderData> CREATOR = new Creator<ProfilePlaceholderData>() {
        @Override
        public ProfilePlaceholderData createFromParcel(Parcel source) {
            return new ProfilePlaceholderData(source);
        }

        @Override
        public ProfilePlaceholderData[] newArray(int size) {
            return new ProfilePlaceholderData[size];
        }
    };
}
