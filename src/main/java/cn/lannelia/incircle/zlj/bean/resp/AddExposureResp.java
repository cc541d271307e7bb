/*
 * Response holding two long values, expire_time and add_time, that Gson fills and that Android can
 * pass between components as a Parcelable. The parcel layout is two longs in a fixed order,
 * expireTime then exposureTime. writeToParcel, readFromParcel and the Parcel constructor used by
 * CREATOR all share that order.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddExposureResp implements Parcelable {


    @SerializedName("expire_time")
    private long expireTime;
    /**
     * JSON add_time maps to exposureTime; the two names differ.
     */
    @SerializedName("add_time")
    private long exposureTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match both readers below. A new field has to be added at the same position
     * in all three places, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.expireTime);
        dest.writeLong(this.exposureTime);
    }

    public void readFromParcel(Parcel source) {
        this.expireTime = source.readLong();
        this.exposureTime = source.readLong();
    }

    public AddExposureResp() {
    }

    public AddExposureResp(long expireTime, long exposureTime) {
        this.expireTime = expireTime;
        this.exposureTime = exposureTime;
    }


    protected AddExposureResp(Parcel in) {
        this.expireTime = in.readLong();
        this.exposureTime = in.readLong();
    }

    public static final Parcelable.Creator<AddExposureResp> CREATOR = new Parcelable.Creator<AddExposureResp>() {
        @Override
        public AddExposureResp createFromParcel(Parcel source) {
            return new AddExposureResp(source);
        }

        @Override
        public AddExposureResp[] newArray(int size) {
            return new AddExposureResp[size];
        }
    };
}
