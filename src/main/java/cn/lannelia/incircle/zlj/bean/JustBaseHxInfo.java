/*
 * Parcelable that holds four strings (avatar, nickname, Hx user id, initial message text) for
 * passing between Android components. writeToParcel writes them in declaration order, and both
 * readFromParcel and the Parcel constructor read them in that same order. Changing the order in
 * only one place shifts values between fields.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 仅仅包含基本的环信用户信息
 */
public class JustBaseHxInfo implements Parcelable {

    private String avatar;
    private String nickName;
    private String hxUserId;
    private String initMsgContent;

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null and readString gives null back, so unset fields survive a
     * round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeString(this.hxUserId);
        dest.writeString(this.initMsgContent);
    }

    /**
     * Replaces all four fields of an existing instance from the parcel instead of building a new
     * one through CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.avatar = source.readString();
        this.nickName = source.readString();
        this.hxUserId = source.readString();
        this.initMsgContent = source.readString();
    }

    public JustBaseHxInfo() {
    }

    protected JustBaseHxInfo(Parcel in) {
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.hxUserId = in.readString();
        this.initMsgContent = in.readString();
    }

    public static final Parcelable.Creator<JustBaseHxInfo> CREATOR = new Parcelable.Creator<JustBaseHxInfo>() {
        @Override
        public JustBaseHxInfo createFromParcel(Parcel source) {
            return new JustBaseHxInfo(source);
        }

        @Override
        public JustBaseHxInfo[] newArray(int size) {
            return new JustBaseHxInfo[size];
        }
    };
}
