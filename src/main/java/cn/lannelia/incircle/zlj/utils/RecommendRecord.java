/*
 * Plain holder pairing when recommended content was first shown with how many times it has been
 * shown.
 */
package cn.lannelia.incircle.zlj.utils;

public class RecommendRecord {

    /**
     * First show time of recommend content
     */
    private long firstShowTime;
    private int currentShowCount;

    public RecommendRecord() {
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public int getCurrentShowCount() {
        return currentShowCount;
    }

    public void setCurrentShowCount(int currentShowCount) {
        this.currentShowCount = currentShowCount;
    }

    public RecommendRecord(long firstShowTime, int currentShowCount) {
        this.firstShowTime = firstShowTime;
        this.currentShowCount = currentShowCount;
    }

    /**
     * Builds a new record with both fields zero on every call, so callers never share a default
     * instance.
     */
    public static RecommendRecord defaultValue(){
        return new RecommendRecord(0, 0);
    }

}
