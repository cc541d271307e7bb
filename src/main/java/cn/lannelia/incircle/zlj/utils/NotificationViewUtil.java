/*
 * Inflates the custom view used for a visitor notification, filling in the visitor's avatar and
 * nickname and tagging the avatar with the visitor's id. The class is a lazily created singleton
 * and keeps no state between calls.
 */
package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationViewUtil {

    private static volatile NotificationViewUtil mInstance;

    private NotificationViewUtil() {
    }

    public static NotificationViewUtil getInstance() {
        if (mInstance == null) {
            synchronized (NotificationViewUtil.class) {
                if (mInstance == null) {
                    mInstance = new NotificationViewUtil();
                }
            }
        }
        return mInstance;
    }

    public View buildVisitorsNotification(Context context, String headerPicUrl, String nickName, int visitorId) {
        // Inflated with a null parent, so the view is not attached and its root layout parameters
        // are not applied here.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_visitors_notification, null);
        CircleImageView mHeadCiv;
        mHeadCiv = contentView.findViewById(R.id.mHeadCiv);
        TextView mContentTv = contentView.findViewById(R.id.mContentTv);
        TextView mNicknameTv = contentView.findViewById(R.id.mNicknameTv);

        // The visitor id is stored as the avatar's tag, so code holding the view can read which
        // visitor it shows.
        mHeadCiv.setTag(visitorId);
        // Loading with the application context ties the request to the app rather than to an
        // Activity; the default head image is shown while loading and on error.
        Glide.with(Utils.getApp())
                .load(headerPicUrl)
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(mHeadCiv);

        mNicknameTv.setText(nickName);

        return contentView;
    }
}
