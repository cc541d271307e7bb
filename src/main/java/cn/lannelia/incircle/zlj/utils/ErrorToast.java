package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for error messages. Short unless isLong; the gravity form keeps the default x offset of
 * 0.
 */
public class ErrorToast {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg, int gravity, int yOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
