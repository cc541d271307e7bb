/*
 * Turns a message timestamp into a relative label for minutes, hours or days ago, taken from
 * string resources. Beyond three days it gives a date in the default locale, as month, day and
 * year. The reference point is the server time stored in Hawk under L_SERVER_TIME, not the device
 * clock.
 */
package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.R;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间格式化处理
 *
 */
public class ChatTimeUtils {

    private static volatile ChatTimeUtils mInstance;
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd yyyy", Locale.getDefault());

    private ChatTimeUtils() {

    }

    public static ChatTimeUtils getInstance() {
        if (mInstance == null) {
            synchronized (ChatTimeUtils.class) {
                if (mInstance == null) {
                    mInstance = new ChatTimeUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 消息时间格式化
     * @return 格式化后的时间
     */
    public String formatTime(long msgTimeStamp) {
        // When no server time has been stored, the reference point is 0.
        long serverTime = Hawk.get("L_SERVER_TIME", 0L);
        long timeSpan = TimeUtils.getTimeSpan(serverTime, msgTimeStamp, TimeConstants.MIN);
        // The span is in minutes and integer division truncates. 45 gives minutes ago with 45; 90
        // gives hours ago with 90 / 60 = 1; 1440 still counts as hours, giving 24; 2000 gives days
        // with 2000 / 1440 = 1; anything above 4320 falls through to the date.
        if (timeSpan < 60) {
            return Utils.getApp().getString(R.string.mins_ago, timeSpan);
        } else if (timeSpan <= 60 * 24) {
            return Utils.getApp().getString(R.string.hrs_ago, timeSpan / 60);
        } else if (timeSpan <= 60 * 24 * 3) {
            return Utils.getApp().getString(R.string.days_ago, timeSpan / (60 * 24));
        } else {
            return sdf.format(new Date(msgTimeStamp));
        }
    }
}
