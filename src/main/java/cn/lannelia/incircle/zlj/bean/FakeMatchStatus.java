/*
 * Two-int Parcelable that pairs a match type code with a total like count, so the pair can be
 * passed between Android components. writeToParcel writes matchType then totalLikeCount, and
 * readFromParcel and the Parcel constructor read them back in that order.
 */
package cn.lannelia.incircle.zlj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FakeMatchStatus implements Parcelable {

    private int matchType;
    private int totalLikeCount;

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public FakeMatchStatus() {
    }

    public FakeMatchStatus(int matchType, int totalLikeCount) {
        this.matchType = matchType;
        this.totalLikeCount = totalLikeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.matchType);
        dest.writeInt(this.totalLikeCount);
    }

    /**
     * Overwrites both fields of an existing instance. It must consume exactly the two ints that
     * writeToParcel produced, in the same order.
     */
    public void readFromParcel(Parcel source) {
        this.matchType = source.readInt();
        this.totalLikeCount = source.readInt();
    }

    protected FakeMatchStatus(Parcel in) {
        this.matchType = in.readInt();
        this.totalLikeCount = in.readInt();
    }

    public static final Parcelable.Creator<FakeMatchStatus> CREATOR = new Parcelable.Creator<FakeMatchStatus>() {
        @Override
        public FakeMatchStatus createFromParcel(Parcel source) {
            return new FakeMatchStatus(source);
        }

        @Override
        public FakeMatchStatus[] newArray(int size) {
            return new FakeMatchStatus[size];
        }
    };
}
