/*
 * NotificationCountResp gathers Gson-mapped counters for likes, super likes, matches, visitors and
 * system notifications, together with the latest system notification. It implements Parcelable so
 * it can be passed between Android components. writeToParcel, readFromParcel and the Parcel
 * constructor must read and write fields in exactly the same order, or every later field is
 * misread. resetRedDotNotificationLiveData forwards a chosen subset of the counters, with one sum,
 * to the RedDotNotification singleton.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lannelia.incircle.zlj.bean.RedDotNotification;

import com.google.gson.annotations.SerializedName;

public class NotificationCountResp implements Parcelable {

    /**
     * JSON keys with "Ed" in them, such as likeEdTotalNum, fill the fields counting what others
     * did to this user. Keys without it, such as likeTotalNum, fill the "my" fields.
     */
    @SerializedName("likeTotalNum")
    private int myLikeTotal;
    @SerializedName("likeNum")
    private int myLikeUnreadTotal;
    @SerializedName("likeEdTotalNum")
    private int likeMeTotal;
    @SerializedName("likeEdNum")
    private int likeMeUnreadTotal;
    @SerializedName("superLikeNum")
    private int mySuperLikeUnreadTotal;
    @SerializedName("superLikeTotalNum")
    private int mySuperLikeTotal;
    @SerializedName("superLikeEdNum")
    private int superLikeMyUnreadTotal;
    @SerializedName("superLikeEdTotalNum")
    private int superLikeMeTotal;
    @SerializedName("matchNum")
    private int matchedUnreadTotal;
    @SerializedName("visitorsEdNum")
    private int visitorUnreadTotal;
    @SerializedName("visitorsEdTotalNum")
    private int visitorTotal;
    /**
     * Not in the long constructor.
     */
    @SerializedName("matchUnchatNum")
    private int matchUnChatNum;
    @SerializedName("notifyNum")
    private int sysNotificationTotal;
    /**
     * Holds a nested object, not a count. It stays null when "notify" is absent, and the parcel
     * code carries that null through.
     */
    @SerializedName("notify")
    private LastSysNotificationInfo lastSysNotificationInfo;

    private int teamNum;
    private int unReadHxMsg;

    /**
     * Holds the latest system notification and parcels three fields in the fixed order nickname,
     * content, createTime. readFromParcel and the Parcel constructor must keep that order too.
     */
    public static class LastSysNotificationInfo implements Parcelable{
        private String nickname;
        private String content;
        /**
         * Read from "create_time" as an int, so it holds whatever numeric scale the server sends,
         * within int range.
         */
        @SerializedName("create_time")
        private int createTime;

        public LastSysNotificationInfo() {
        }

        public LastSysNotificationInfo(String nickname, String content, int createTime) {
            this.nickname = nickname;
            this.content = content;
            this.createTime = createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickname);
            dest.writeString(this.content);
            dest.writeInt(this.createTime);
        }

        /**
         * Refills an existing instance instead of creating one, in the same field order as
         * writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.nickname = source.readString();
            this.content = source.readString();
            this.createTime = source.readInt();
        }

        protected LastSysNotificationInfo(Parcel in) {
            this.nickname = in.readString();
            this.content = in.readString();
            this.createTime = in.readInt();
        }

        /**
         * Android rebuilds instances through this CREATOR. readParcelable in the outer class
         * reaches it through the nested class's class loader.
         */
        public static final Creator<LastSysNotificationInfo> CREATOR = new Creator<LastSysNotificationInfo>() {
            @Override
            public LastSysNotificationInfo createFromParcel(Parcel source) {
                return new LastSysNotificationInfo(source);
            }

            @Override
            public LastSysNotificationInfo[] newArray(int size) {
                return new LastSysNotificationInfo[size];
            }
        };
    }

    /**
     * The no-argument constructor lets Gson instantiate the class before filling fields.
     */
    public NotificationCountResp() {
    }

    /**
     * All parameters are positional ints apart from the notification info. For example,
     * mySuperLikeUnreadTotal comes before mySuperLikeTotal, the reverse of the like pairs, so
     * swapped arguments compile without error.
     */
    public NotificationCountResp(int myLikeTotal, int myLikeUnreadTotal, int likeMeTotal,
                                 int likeMeUnreadTotal, int mySuperLikeUnreadTotal,
                                 int mySuperLikeTotal, int superLikeMyUnreadTotal,
                                 int superLikeMeTotal, int matchedUnreadTotal,
                                 int visitorUnreadTotal, int visitorTotal,
                                 int sysNotificationTotal,
                                 LastSysNotificationInfo lastSysNotificationInfo,
                                 int teamNum, int unReadHxMsg

    ) {
        this.myLikeTotal = myLikeTotal;
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        this.mySuperLikeUnreadTotal = mySuperLikeUnreadTotal;
        this.mySuperLikeTotal = mySuperLikeTotal;
        this.superLikeMyUnreadTotal = superLikeMyUnreadTotal;
        this.superLikeMeTotal = superLikeMeTotal;
        this.matchedUnreadTotal = matchedUnreadTotal;
        this.visitorUnreadTotal = visitorUnreadTotal;
        this.visitorTotal = visitorTotal;
        this.sysNotificationTotal = sysNotificationTotal;
        this.lastSysNotificationInfo = lastSysNotificationInfo;
        this.teamNum = teamNum;
        this.unReadHxMsg = unReadHxMsg;
    }

    /**
     * The first argument merges received likes and super likes, so likeMeTotal 5 and
     * superLikeMeTotal 2 pass 7. Its unread partner is likeMeUnreadTotal alone. The super-like
     * totals sent by this user, superLikeMyUnreadTotal and the notification info are not
     * forwarded. The values go in pairs of visitors, then my likes, then matchUnChatNum with
     * matchedUnreadTotal, followed by the unread hx message, team and system notification counts.
     */
    public void resetRedDotNotificationLiveData() {
        RedDotNotification.getInstance()
                .resetAll(likeMeTotal + superLikeMeTotal, likeMeUnreadTotal,
                        visitorTotal, visitorUnreadTotal,
                        myLikeTotal, myLikeUnreadTotal,
                        matchUnChatNum, matchedUnreadTotal,
                        unReadHxMsg,
                        teamNum,
                        sysNotificationTotal);
    }


    public int getMyLikeTotal() {
        return myLikeTotal;
    }

    public void setMyLikeTotal(int myLikeTotal) {
        this.myLikeTotal = myLikeTotal;
    }

    public int getMyLikeUnreadTotal() {
        return myLikeUnreadTotal;
    }

    public void setMyLikeUnreadTotal(int myLikeUnreadTotal) {
        this.myLikeUnreadTotal = myLikeUnreadTotal;
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
    }

    public int getLikeMeUnreadTotal() {
        return likeMeUnreadTotal;
    }

    public void setLikeMeUnreadTotal(int likeMeUnreadTotal) {
        this.likeMeUnreadTotal = likeMeUnreadTotal;
    }

    public int getMySuperLikeUnreadTotal() {
        return mySuperLikeUnreadTotal;
    }

    public void setMySuperLikeUnreadTotal(int mySuperLikeUnreadTotal) {
        this.mySuperLikeUnreadTotal = mySuperLikeUnreadTotal;
    }

    public int getMySuperLikeTotal() {
        return mySuperLikeTotal;
    }

    public void setMySuperLikeTotal(int mySuperLikeTotal) {
        this.mySuperLikeTotal = mySuperLikeTotal;
    }

    public int getSuperLikeMyUnreadTotal() {
        return superLikeMyUnreadTotal;
    }

    public void setSuperLikeMyUnreadTotal(int superLikeMyUnreadTotal) {
        this.superLikeMyUnreadTotal = superLikeMyUnreadTotal;
    }

    public int getSuperLikeMeTotal() {
        return superLikeMeTotal;
    }

    public void setSuperLikeMeTotal(int superLikeMeTotal) {
        this.superLikeMeTotal = superLikeMeTotal;
    }

    public int getMatchedUnreadTotal() {
        return matchedUnreadTotal;
    }

    public void setMatchedUnreadTotal(int matchedUnreadTotal) {
        this.matchedUnreadTotal = matchedUnreadTotal;
    }

    public int getVisitorUnreadTotal() {
        return visitorUnreadTotal;
    }

    public void setVisitorUnreadTotal(int visitorUnreadTotal) {
        this.visitorUnreadTotal = visitorUnreadTotal;
    }

    public int getVisitorTotal() {
        return visitorTotal;
    }

    public int getMatchUnChatNum() {
        return matchUnChatNum;
    }

    public void setMatchUnChatNum(int matchUnChatNum) {
        this.matchUnChatNum = matchUnChatNum;
    }

    public void setVisitorTotal(int visitorTotal) {
        this.visitorTotal = visitorTotal;
    }

    public int getSysNotificationTotal() {
        return sysNotificationTotal;
    }

    public void setSysNotificationTotal(int sysNotificationTotal) {
        this.sysNotificationTotal = sysNotificationTotal;
    }

    public LastSysNotificationInfo getLastSysNotificationInfo() {
        return lastSysNotificationInfo;
    }

    public void setLastSysNotificationInfo(LastSysNotificationInfo lastSysNotificationInfo) {
        this.lastSysNotificationInfo = lastSysNotificationInfo;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public int getUnReadHxMsg() {
        return unReadHxMsg;
    }

    public void setUnReadHxMsg(int unReadHxMsg) {
        this.unReadHxMsg = unReadHxMsg;
    }

    /**
     * Returns 0 because the parcel holds only primitives and a nested Parcelable, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order except matchUnChatNum, which goes last. The two read
     * paths below depend on that exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.myLikeTotal);
        dest.writeInt(this.myLikeUnreadTotal);
        dest.writeInt(this.likeMeTotal);
        dest.writeInt(this.likeMeUnreadTotal);
        dest.writeInt(this.mySuperLikeUnreadTotal);
        dest.writeInt(this.mySuperLikeTotal);
        dest.writeInt(this.superLikeMyUnreadTotal);
        dest.writeInt(this.superLikeMeTotal);
        dest.writeInt(this.matchedUnreadTotal);
        dest.writeInt(this.visitorUnreadTotal);
        dest.writeInt(this.visitorTotal);
        dest.writeInt(this.sysNotificationTotal);
        // writeParcelable records the nested object's class before its fields and also accepts
        // null, so a missing notification survives the round trip.
        dest.writeParcelable(this.lastSysNotificationInfo, flags);
        dest.writeInt(this.teamNum);
        dest.writeInt(this.unReadHxMsg);
        dest.writeInt(this.matchUnChatNum);
    }

    public void readFromParcel(Parcel source) {
        this.myLikeTotal = source.readInt();
        this.myLikeUnreadTotal = source.readInt();
        this.likeMeTotal = source.readInt();
        this.likeMeUnreadTotal = source.readInt();
        this.mySuperLikeUnreadTotal = source.readInt();
        this.mySuperLikeTotal = source.readInt();
        this.superLikeMyUnreadTotal = source.readInt();
        this.superLikeMeTotal = source.readInt();
        this.matchedUnreadTotal = source.readInt();
        this.visitorUnreadTotal = source.readInt();
        this.visitorTotal = source.readInt();
        this.sysNotificationTotal = source.readInt();
        // Uses the nested class's own class loader so the parcel can find
        // LastSysNotificationInfo.CREATOR when rebuilding it.
        this.lastSysNotificationInfo = source.readParcelable(LastSysNotificationInfo.class.getClassLoader());
        this.teamNum = source.readInt();
        this.unReadHxMsg = source.readInt();
        this.matchUnChatNum = source.readInt();
    }

    /**
     * CREATOR calls this constructor. It mirrors readFromParcel field for field, so a change to
     * the order must be made in all three places.
     */
    protected NotificationCountResp(Parcel in) {
        this.myLikeTotal = in.readInt();
        this.myLikeUnreadTotal = in.readInt();
        this.likeMeTotal = in.readInt();
        this.likeMeUnreadTotal = in.readInt();
        this.mySuperLikeUnreadTotal = in.readInt();
        this.mySuperLikeTotal = in.readInt();
        this.superLikeMyUnreadTotal = in.readInt();
        this.superLikeMeTotal = in.readInt();
        this.matchedUnreadTotal = in.readInt();
        this.visitorUnreadTotal = in.readInt();
        this.visitorTotal = in.readInt();
        this.sysNotificationTotal = in.readInt();
        this.lastSysNotificationInfo = in.readParcelable(LastSysNotificationInfo.class.getClassLoader());
        this.teamNum = in.readInt();
        this.unReadHxMsg = in.readInt();
        this.matchUnChatNum = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild single instances or arrays from a Parcel.
     */
    public static final Parcelable.Creator<NotificationCountResp> CREATOR = new Parcelable.Creator<NotificationCountResp>() {
        @Override
        public NotificationCountResp createFromParcel(Parcel source) {
            return new NotificationCountResp(source);
        }

        @Override
        public NotificationCountResp[] newArray(int size) {
            return new NotificationCountResp[size];
        }
    };
}
