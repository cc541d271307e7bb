/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds through a single lazily
 * created instance.
 */
package cn.lannelia.incircle.zlj.utils;

public class CountDownUtil {

    private static volatile CountDownUtil mInstance;

    public static CountDownUtil getInstance() {
        if (mInstance == null) {
            synchronized (CountDownUtil.class) {
                if (mInstance == null)
                    mInstance = new CountDownUtil();
            }
        }
        return mInstance;
    }

    /**
     * For example, 3,725,000 ms gives 1 h, 2 min, 5 s, which becomes "01 : 02 : 05"; hours do not
     * wrap at 24.
     */
    public String getTimeStr(long millisecond) {
        long hour = millisecond / (3600 * 1000);
        long min = (millisecond % (3600 * 1000)) / (60 * 1000);
        long sec = ((millisecond % (3600 * 1000)) % (60 * 1000)) / 1000;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minStr = min < 10 ? "0" + min : "" + min;
        String secStr = sec < 10 ? "0" + sec : "" + sec;
        return hourStr + " : " + minStr + " : " + secStr;
    }


}
