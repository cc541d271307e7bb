// Stand-in for VasDolly's ChannelReaderUtil: no channel is written into this build, so there is
// none to read.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
