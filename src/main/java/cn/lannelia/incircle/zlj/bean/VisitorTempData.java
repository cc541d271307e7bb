/*
 * All four values enter through the public constructor or the Parcel constructor. They leave only
 * by getters or through writeToParcel, since there are no setters.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The visitor named by a new-visitor notification, kept until its profile is opened. Parcel
 * carries no field names, so the write order and the read order must stay identical.
 */
public class VisitorTempData implements Parcelable {

    private String hxUserId;
    /**
     * userId is written second, between two strings, so the Parcel constructor must read it with
     * readInt at that same position.
     */
    private int userId;
    private String nickName;
    private String avatar;

    /**
     * Nothing is checked; null strings are stored as given and survive parcelling.
     */
    public VisitorTempData(String hxUserId, int userId, String nickName, String avatar) {
        this.hxUserId = hxUserId;
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is string, int, string, string, the exact order the Parcel constructor reads.
        dest.writeString(this.hxUserId);
        dest.writeInt(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
    }

    protected VisitorTempData(Parcel in) {
        this.hxUserId = in.readString();
        this.userId = in.readInt();
        this.nickName = in.readString();
        this.avatar = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must keep its name
     * and modifiers.
     */
    public static final Parcelable.Creator<VisitorTempData> CREATOR = new Parcelable.Creator<VisitorTempData>() {
        @Override
        public VisitorTempData createFromParcel(Parcel source) {
            return new VisitorTempData(source);
        }

        @Override
        public VisitorTempData[] newArray(int size) {
            return new VisitorTempData[size];
        }
    };
}
