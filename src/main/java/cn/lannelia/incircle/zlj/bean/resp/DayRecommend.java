/*
 * Carries one recommended user's profile, parsed by Gson and passed between Android components as
 * a Parcelable. buildContent turns the numeric type and the remark into an HTML-style line with
 * font color tags. buildChatContent fills a nickname placeholder in the greeting, and getAge
 * derives an age from the birthday string. The Parcelable code writes and reads the ten fields in
 * one fixed order, and writeToParcel, readFromParcel and the Parcel constructor must all keep that
 * order in step.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DayRecommend implements Parcelable {

    @SerializedName("hxim_username")
    private String hxUserId;
    @SerializedName("avatar_url")
    private String head;
    @SerializedName("nickname")
    private String nickName;
    private String birthday;
    private int gender;
    private int relationship;
    @SerializedName("say")
    private String chatContent;
    private String remark;
    @SerializedName("user_id")
    private int userId;

    /**
     * Has no SerializedName, so Gson fills it from a key named type; its value selects the branch
     * in buildContent.
     */
    private int type;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Types 1 to 7 each map to a fixed string with two colored spans. Types 4 and 5 share a
     * branch, types 3, 4, 5 and 7 splice in remark, and any other type returns an empty string. A
     * null remark is concatenated as the text null rather than throwing.
     */
    public String buildContent() {
        switch (type) {
            case 1:
                return "<font color='#717171'>你们在</font> <font color='#A24AFA'>同一城市</font>";
            case 2:
                return "<font color='#717171'>你们拥有相同的</font> <font color='#A24AFA'>体型</font>";
            case 3:
                // A gender of 1 selects the first pronoun; 0, 2 or any other value selects the
                // second.
                return "<font color='#717171'>" + (gender == 1 ? "他" : "她") + " 更喜欢</font> <font color='#A24AFA'>" + this.remark + "</font>";
            case 4:
            case 5:
                return "<font color='#717171'>你们都</font> <font color='#A24AFA'>" + remark + "</font>";
            case 6:

                return "<font color='#717171'>你们都</font> <font color='#A24AFA'>Photo verified</font>";
            case 7:
                return "<font color='#717171'>你们相距 </font><font color='#A24AFA'>" + remark + "</font>";
        }
        return "";
    }


    public String buildChatContent() {
        // Throws NullPointerException if chatContent was never set. The placeholder is replaced
        // with a leading space, so "Hi{{$other_nickname}}" with nickName Ann becomes "Hi Ann".
        // Every occurrence is replaced, not just the first.
        if (chatContent.contains("{{$other_nickname}}")) {
            return chatContent.replace("{{$other_nickname}}", " " + nickName);
        }
        return chatContent;
    }

    public int getAge() {
        // Needs a birthday whose first four characters are digits; a null, shorter or non-numeric
        // string throws. Only the years are compared, so month and day never change the result: a
        // birth year four below the current year gives 4 at any point in the current year.
        int birthdayYear = Integer.parseInt(birthday.substring(0, 4));
        Calendar c = Calendar.getInstance();

        int nowYear = c.get(Calendar.YEAR);
        return nowYear - birthdayYear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hxUserId);
        dest.writeString(this.head);
        dest.writeString(this.nickName);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeInt(this.relationship);
        dest.writeInt(this.type);
        dest.writeString(this.chatContent);
        dest.writeString(this.remark);
        dest.writeInt(this.userId);
    }

    /**
     * Repeats the constructor's reads in the same order. CREATOR does not call it, so it only
     * refills an existing instance.
     */
    public void readFromParcel(Parcel source) {
        this.hxUserId = source.readString();
        this.head = source.readString();
        this.nickName = source.readString();
        this.birthday = source.readString();
        this.gender = source.readInt();
        this.relationship = source.readInt();
        this.type = source.readInt();
        this.chatContent = source.readString();
        this.remark = source.readString();
        this.userId = source.readInt();
    }

    public DayRecommend() {
    }

    protected DayRecommend(Parcel in) {
        this.hxUserId = in.readString();
        this.head = in.readString();
        this.nickName = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.relationship = in.readInt();
        this.type = in.readInt();
        this.chatContent = in.readString();
        this.remark = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Android finds this field by its exact name to rebuild instances; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<DayRecommend> CREATOR = new Parcelable.Creator<DayRecommend>() {
        @Override
        public DayRecommend createFromParcel(Parcel source) {
            return new DayRecommend(source);
        }

        @Override
        public DayRecommend[] newArray(int size) {
            return new DayRecommend[size];
        }
    };
}
