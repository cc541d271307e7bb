/*
 * Widens chat image layout sizes that are too narrow. A width under 130 dp is raised to that
 * minimum, the height grows in the same ratio, and the grown height is capped at half the screen
 * width. The two limits are static and set only when getInstance first builds the singleton.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * 聊天图片宽度处理
 *
 */
public class ChatImageWidthResetUtil {

    private static volatile ChatImageWidthResetUtil mInstance;
    private static int imageMinWidth;
    private static int imageMaxHeight;

    private ChatImageWidthResetUtil() {

    }

    public static ChatImageWidthResetUtil getInstance() {
        if (mInstance == null) {
            synchronized (ChatImageWidthResetUtil.class) {
                if (mInstance == null) {
                    mInstance = new ChatImageWidthResetUtil();
                    // Both limits are read once, at first creation, so a later change in screen
                    // size or density does not update them.
                    imageMinWidth = SizeUtils.dp2px(130);
                    imageMaxHeight = ScreenUtils.getScreenWidth() / 2;
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取图片最小宽度
     */
    public int getImageMinWidth(){
        return imageMinWidth;
    }

    /**
     * 检查并重置图片宽度
     */
    public ViewGroup.LayoutParams checkAndResetWidth(ViewGroup.LayoutParams layoutParams) {
        int width = layoutParams.width;
        int height = layoutParams.height;
        // Layouts already at or above the minimum width are returned untouched, and the height cap
        // is not applied to them. The object passed in is changed in place and returned.
        if (width < imageMinWidth) {
            layoutParams.width = imageMinWidth;
            // Proportional scaling, so width must be above 0. With a minimum of 390 px, width 100 and
            // height 250 give 250 + 250 * 290 / 100 = 975, then the cap below applies.
            layoutParams.height = height + (int) ((long) height * (imageMinWidth - width) / width);
            if (layoutParams.height > imageMaxHeight) {
                layoutParams.height = imageMaxHeight;
            }
        }
        return layoutParams;
    }
}
