/*
 * Resolves the distribution channel name. It takes the channel that the VasDolly reader finds in
 * the installed package, falls back to the manifest meta-data value CHANNEL, and falls back again
 * to the literal "default", so callers get a non-empty string.
 */
package cn.lannelia.incircle.zlj.utils;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.app.App;

import com.blankj.utilcode.util.MetaDataUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

/**
 * @功能：获取渠道信息
 */
public class ChannelUtil {

    private static volatile ChannelUtil mInstance;

    private ChannelUtil() {

    }

    public static ChannelUtil getInstance() {
        if (mInstance == null) {
            synchronized (ChannelUtil.class) {
                if (mInstance == null) {
                    mInstance = new ChannelUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取打包渠道
     */
    public String getChannel() {
        String channel = ChannelReaderUtil.getChannel(App.getInstance());
        if (TextUtils.isEmpty(channel)) {
            channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
        }
        // Null and empty both count as missing, so an empty CHANNEL meta-data value still ends as
        // "default".
        return TextUtils.isEmpty(channel) ? "default" : channel;
    }
}
