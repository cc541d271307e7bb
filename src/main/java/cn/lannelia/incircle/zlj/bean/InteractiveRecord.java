/*
 * Records the user's actions toward one Hx user as public flags (block, like, nope, superLike,
 * matched) plus a guideAction int, and supports Parcelable. noAnythingAction is true only when all
 * five flags are false; guideAction is not part of that test.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractiveRecord implements Parcelable {

    public boolean block;
    public boolean like;
    public boolean nope;
    public boolean superLike;

    /**
     * The no-argument constructor leaves this at −1 through the field initializer; the Parcel
     * constructor replaces it with the parceled value.
     */
    public int guideAction = -1;

    public String hxUserId;

    // 是否已经匹配
    public boolean matched;

    public boolean noAnythingAction() {
        return !block && !like && !nope && !superLike && !matched;
    }

    public InteractiveRecord() {
    }

    /**
     * Each boolean arrives as one byte, and any non-zero byte reads as true. The read order (four
     * flags, guideAction, hxUserId, matched) must match writeToParcel.
     */
    protected InteractiveRecord(Parcel in) {
        this.block = in.readByte() != 0;
        this.like = in.readByte() != 0;
        this.nope = in.readByte() != 0;
        this.superLike = in.readByte() != 0;
        this.guideAction = in.readInt();
        this.hxUserId = in.readString();
        this.matched = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written as bytes 1 or 0. matched comes after the string, so it must also be
        // read last.
        dest.writeByte(this.block ? (byte) 1 : (byte) 0);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nope ? (byte) 1 : (byte) 0);
        dest.writeByte(this.superLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.guideAction);
        dest.writeString(this.hxUserId);
        dest.writeByte(this.matched ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.block = source.readByte() != 0;
        this.like = source.readByte() != 0;
        this.nope = source.readByte() != 0;
        this.superLike = source.readByte() != 0;
        this.guideAction = source.readInt();
        this.hxUserId = source.readString();
        this.matched = source.readByte() != 0;
    }

    public static final Creator<InteractiveRecord> CREATOR = new Creator<InteractiveRecord>() {
        @Override
        public InteractiveRecord createFromParcel(Parcel source) {
            return new InteractiveRecord(source);
        }

        @Override
        public InteractiveRecord[] newArray(int size) {
            return new InteractiveRecord[size];
        }
    };
}
