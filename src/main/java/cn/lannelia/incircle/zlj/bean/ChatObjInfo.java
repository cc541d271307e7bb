/*
 * Carries the other party's profile for a chat (system user id, Hx user id string, nickname,
 * avatar, province, district and city ids, age, gender) plus optional initial message text, and
 * lets it pass between Android components as a Parcelable. writeToParcel, readFromParcel and the
 * Parcel constructor share one field order, which is the whole wire format: three strings, three
 * longs, the ints age, gender and sysUserId, then initMsgContent. CREATOR rebuilds instances
 * through the protected constructor.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatObjInfo implements Parcelable {

    private int sysUserId;   //系统用户id
    private int gender;

    private String hxUserId;
    private String nickName;
    private String avatar;
    private long province;
    private long district;
    private long city;
    private int age;

    private String initMsgContent;

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, longs and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hxUserId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeLong(this.province);
        dest.writeLong(this.district);
        dest.writeLong(this.city);
        dest.writeInt(this.age);
        dest.writeInt(this.gender);
        dest.writeInt(this.sysUserId);
        dest.writeString(this.initMsgContent);
    }

    /**
     * Refills an existing instance in place, in the same order as the Parcel constructor, instead
     * of creating a new one through CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.hxUserId = source.readString();
        this.nickName = source.readString();
        this.avatar = source.readString();
        this.province = source.readLong();
        this.district = source.readLong();
        this.city = source.readLong();
        this.age = source.readInt();
        this.gender = source.readInt();
        this.sysUserId = source.readInt();
        this.initMsgContent = source.readString();
    }

    /**
     * Leaves the ints and longs at 0 and the strings null, so a fresh object has gender 0 and
     * sysUserId 0.
     */
    public ChatObjInfo() {
    }

    protected ChatObjInfo(Parcel in) {
        this.hxUserId = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.province = in.readLong();
        this.district = in.readLong();
        this.city = in.readLong();
        this.age = in.readInt();
        this.gender = in.readInt();
        this.sysUserId = in.readInt();
        this.initMsgContent = in.readString();
    }

    /**
     * createFromParcel builds one instance per call; newArray only allocates an array whose slots
     * are all null.
     */
    public static final Creator<ChatObjInfo> CREATOR = new Creator<ChatObjInfo>() {
        @Override
        public ChatObjInfo createFromParcel(Parcel source) {
            return new ChatObjInfo(source);
        }

        @Override
        public ChatObjInfo[] newArray(int size) {
            return new ChatObjInfo[size];
        }
    };
}
