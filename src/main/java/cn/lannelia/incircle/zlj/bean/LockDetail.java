/*
 * Holds lock details that Gson reads from the lock_reason, lock_reason_str, lock_time and
 * lock_time_str JSON keys, and carries them between Android components as a Parcelable.
 * writeToParcel, readFromParcel and the Parcel constructor must all use the same order: int code,
 * string, int time, string. CREATOR rebuilds instances through the protected constructor.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LockDetail implements Parcelable {

    @SerializedName("lock_reason")
    public int reasonCode;

    @SerializedName("lock_reason_str")
    public String reasonStr;

    @SerializedName("lock_time")
    public int lockTime;

    @SerializedName("lock_time_str")
    public String lockTimeStr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; changing it without changing both readers makes
        // ints and strings come from the wrong slots.
        dest.writeInt(this.reasonCode);
        dest.writeString(this.reasonStr);
        dest.writeInt(this.lockTime);
        dest.writeString(this.lockTimeStr);
    }

    /**
     * Refills an existing instance from a Parcel written by writeToParcel, replacing all four
     * fields.
     */
    public void readFromParcel(Parcel source) {
        this.reasonCode = source.readInt();
        this.reasonStr = source.readString();
        this.lockTime = source.readInt();
        this.lockTimeStr = source.readString();
    }

    public LockDetail() {
    }

    protected LockDetail(Parcel in) {
        this.reasonCode = in.readInt();
        this.reasonStr = in.readString();
        this.lockTime = in.readInt();
        this.lockTimeStr = in.readString();
    }

    public static final Creator<LockDetail> CREATOR = new Creator<LockDetail>() {
        @Override
        public LockDetail createFromParcel(Parcel source) {
            return new LockDetail(source);
        }

        @Override
        public LockDetail[] newArray(int size) {
            return new LockDetail[size];
        }
    };
}
