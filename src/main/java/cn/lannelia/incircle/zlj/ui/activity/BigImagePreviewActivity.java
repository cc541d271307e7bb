/*
 * Full screen preview of a chat image. onCreate shows a local uri through Glide if the file
 * exists. Otherwise it downloads the message attachment through the Hyphenate chat manager, or
 * falls back to a default drawable when no message id is given. A successful download loads the
 * message body's local uri and sets isDownloaded, which onBackPressed reports as RESULT_OK. The
 * activity is registered on EventBus from onCreate to onDestroy, so a recall event for the message
 * in HX_MSG_ID closes it.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.event.MsgRecalledEvent;
import cn.lannelia.incircle.zlj.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;
import com.library.zldbaselibrary.ui.dialog.ILoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片预览
 */
public class BigImagePreviewActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    /**
     * Extra key for the id matched against recall events; the download reads a separate
     * "messageId" extra.
     */
    public static final String HX_MSG_ID = "HX_MSG_ID";
    private PhotoView mPhotoIv;
    private String msgId;
    /**
     * Shown when there is no image or when loading fails; defaults to ease_default_avatar if the
     * extra is absent.
     */
    private int defRes;
    private ILoading dialog;
    /**
     * Set only by a successful download on the UI thread.
     */
    private boolean isDownloaded;

    @Override
    public int layoutId() {
        return R.layout.activity_big_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(false);
        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        BarUtils.setNavBarColor(this, getColor(R.color.C_333333));
        msgId = getIntent().getStringExtra(HX_MSG_ID);
        // Registration is needed for onMsgRecalled, and it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // The activity's own showLoadingDialog and dismissLoadingDialog are empty overrides, so
        // all loading UI goes through this object.
        dialog = new CommonLoadingMsgImpl();
        mPhotoIv = findViewById(R.id.mPhotoIv);
        defRes = getIntent().getIntExtra("default_image", R.drawable.ease_default_avatar);
        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getExtras().getString("messageId");
        // A local file wins, then a remote download by message id, then the default drawable.
        if (EaseFileUtils.isFileExistByUri(this, uri)) {
            Glide.with(this).load(uri).into(mPhotoIv);
        } else {
            if (remotePath != null) {
                downloadImage(remotePath);
            } else {
                mPhotoIv.setImageResource(defRes);
            }
        }
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(v -> finish());
        // Posted so that layout params exist. The top margin grows by the status bar height, and
        // the cast needs the back icon's parent to be a FrameLayout.
        mBackIv.post(() -> {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mBackIv.getLayoutParams();
            layoutParams.topMargin += BarUtils.getStatusBarHeight();
            mBackIv.setLayoutParams(layoutParams);
        });
        mPhotoIv.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so that these animations replace the default exit transition,
        // for every close path.
        overridePendingTransition(R.anim.anim_big_photo_preview_in, R.anim.anim_big_photo_preview_out);
    }

    /**
     * Looks up the message, attaches a status callback to it and starts the attachment download.
     * Callbacks can come off the main thread, so each result is posted to the UI thread before any
     * view is touched.
     */
    private void downloadImage(final String messageId) {
        dialog.showLoadingDialog(this, null);
        final EMMessage msg = EMClient.getInstance().chatManager().getMessage(messageId);
        EMCallBack callBack =
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(
                                () -> {
                                    // Skips UI work if the screen closed while the download was
                                    // running.
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    if (dialog != null) {
                                        dialog.dismissLoadingDialog();
                                    }
                                    isDownloaded = true;
                                    // Casting the body assumes the message is an image message;
                                    // the error drawable covers a failed load.
                                    Uri imgUri = ((EMImageMessageBody) msg.getBody()).getLocalUri();
                                    Glide.with(BigImagePreviewActivity.this)
                                            .load(imgUri)
                                            .apply(new RequestOptions().error(defRes))
                                            .into(mPhotoIv);
                                });
                    }

                    @Override
                    public void onError(final int code, String error) {
                        runOnUiThread(
                                () -> {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    mPhotoIv.setImageResource(defRes);
                                    dialog.dismissLoadingDialog();
                                    // Only code 400 adds a toast. Every error still shows the
                                    // default drawable and hides the loading dialog.
                                    if (code == 400) {
                                        ToastUtils.showLong(R.string.image_expired);
                                    }
                                });
                    }

                    @Override
                    public void onProgress(final int progress, String status) {
                    }
                };

        msg.setMessageStatusCallback(callBack);
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

    @Override
    public void showLoadingDialog(Context context, String cancelStr) {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void onBackPressed() {
        // Only a completed download returns RESULT_OK; otherwise the result is left unset.
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void showMsg(String count) {
        dialog.showMsg(count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        // Runs on the main thread. The event id must be non-null for equals, and recalls of other
        // messages are ignored.
        if (event.getMsgId().equals(msgId)) {
            showMsg(getString(R.string.msg_has_been_recalled));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
