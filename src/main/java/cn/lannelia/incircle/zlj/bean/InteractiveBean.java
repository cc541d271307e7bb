/*
 * Carries one profile between screens. It is filled by the full constructor or by setters, written
 * to a Parcel field by field and rebuilt from one through CREATOR, and it turns into a
 * matched-chat request with buildMatchedReq.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lannelia.incircle.zlj.bean.req.ChatByMatchedReq;

/**
 * The profile a swipe action (like, nope, super like) is about, and the data the match and chat
 * screens start from. Parcel carries no field names, so the write order and the read order must
 * stay identical.
 */
public class InteractiveBean implements Parcelable {

    /**
     * The IM user name, the same kind of value ChatReq sends under be_hxim_username.
     */
    private String hxUserId;
    private String nickName;
    private String avatar;
    /**
     * The three location ids are longs, written with writeLong and read with readLong; changing
     * their type means changing both parcel methods the same way.
     */
    private long province;
    private long district;
    private long city;
    private int age;
    private int gender;
    private int relationship;
    /**
     * The id that buildMatchedReq sends as be_user_id; it is 0 until set.
     */
    private int userId;

    public InteractiveBean() {
    }

    /**
     * Takes all ten fields in the same order as writeToParcel writes them; nothing is checked, so
     * null strings stay null and ids may be 0.
     */
    public InteractiveBean(String hxUserId, String nickName, String avatar, long province, long district, long city, int age, int gender, int relationship, int userId) {
        this.hxUserId = hxUserId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.province = province;
        this.district = district;
        this.city = city;
        this.age = age;
        this.gender = gender;
        this.relationship = relationship;
        this.userId = userId;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * relationship has no getter, so it only leaves this object through the parcel.
     */
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The request that reports a chat with this now-matched user (chat/chatByMatched).
     */
    public ChatByMatchedReq buildMatchedReq() {
        // Each call builds a new request holding only userId, so a bean whose id was never set
        // sends 0.
        return new ChatByMatchedReq(userId);
    }

    @Override
    public int describeContents() {
        // 0 says none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three strings may be null; Parcel.writeString records null and readString
        // gives it back, so missing texts survive the round trip.
        dest.writeString(this.hxUserId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        // Three longs, then four ints; the Parcel constructor must read the same types at the same
        // positions, or every later field is read from the wrong bytes.
        dest.writeLong(this.province);
        dest.writeLong(this.district);
        dest.writeLong(this.city);
        dest.writeInt(this.age);
        dest.writeInt(this.gender);
        dest.writeInt(this.relationship);
        dest.writeInt(this.userId);
    }

    /**
     * Mirrors writeToParcel step by step; CREATOR calls it to rebuild a bean from a Parcel.
     */
    protected InteractiveBean(Parcel in) {
        this.hxUserId = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.province = in.readLong();
        this.district = in.readLong();
        this.city = in.readLong();
        this.age = in.readInt();
        this.gender = in.readInt();
        this.relationship = in.readInt();
        this.userId = in.readInt();
    }

    /**
     * Android looks up this public static field by name when unparcelling, for example from Intent
     * extras, so it must keep its name and modifiers.
     */
    public static final Parcelable.Creator<InteractiveBean> CREATOR = new Parcelable.Creator<InteractiveBean>() {
        @Override
        public InteractiveBean createFromParcel(Parcel source) {
            return new InteractiveBean(source);
        }

        @Override
        public InteractiveBean[] newArray(int size) {
            // Elements of the new array start out null.
            return new InteractiveBean[size];
        }
    };
}
