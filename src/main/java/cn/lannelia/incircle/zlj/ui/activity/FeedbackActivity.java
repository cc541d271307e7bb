/*
 * Collects a feedback message: an email, a text body and up to three optional photos, which are
 * checked and passed to the presenter for sending. When the request succeeds, a thank-you dialog
 * closes the screen. A photo tap records its slot in currentFeedbackPhoto before the picker opens,
 * and the picker callback fills that slot. The send check runs in two places: refreshSendBtnStatus
 * only restyles the button as the text changes, while the click handler checks everything again
 * before submitting.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.FeedbackPhoto;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.FeedbackPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.FeedbackContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseDatingMvpActivity<FeedbackContact.View, FeedbackPresenter> implements FeedbackContact.View {

    /**
     * Int intent extra read once in initView, defaulting to 0 when absent, and returned to the
     * presenter through feedbackType().
     */
    public static final String KEY_OSS_TYPE = "KEY_OSS_TYPE";

    //标题
    public static final String KEY_TITLE = "KEY_TITLE";
    private ConstraintLayout mTitleBarCl;
    private EditText mEmailEt;
    private EditText mContentEt;
    private TextView mCompleteMyProfileTv;
    /**
     * Slot chosen by the most recent photo tap; the picker callback writes into it, and it keeps
     * pointing there after the picker returns.
     */
    private FeedbackPhoto currentFeedbackPhoto;
    /**
     * Three slots in fixed order; the listeners address them by index 0, 1 and 2, matching photo
     * views 1 to 3.
     */
    List<FeedbackPhoto> feedbackPhotoList = new ArrayList<>();
    private int feedbackType;

    @Override
    public FeedbackPresenter initPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBarLightMode(true);
        setStatusBarColor(getColor(R.color.C_FFFFFF));

        feedbackType = getIntent().getIntExtra(KEY_OSS_TYPE, 0);
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Posted so the padding is read and set once the view is laid out; the top becomes status
        // bar height plus half the existing top padding (e.g. 24px bar and 16px padding give 24 +
        // 8 = 32), and left and right padding become 0.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom()));
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mEmailEt = findViewById(R.id.mEmailEt);
        mContentEt = findViewById(R.id.mContentEt);
        CornerImageView mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        ImageView mPhoto1CloseIv = findViewById(R.id.mPhoto1CloseIv);
        CornerImageView mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        ImageView mPhoto2CloseIv = findViewById(R.id.mPhoto2CloseIv);
        CornerImageView mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        ImageView mPhoto3CloseIv = findViewById(R.id.mPhoto3CloseIv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        LinearLayout root = findViewById(R.id.mRootLl);

        String title = getIntent().getStringExtra(KEY_TITLE);
        // Falls back to the generic feedback title when the extra is missing or empty.
        mTitleTv.setText(TextUtils.isEmpty(title) ? getString(R.string.feedback) : title);
        mBackIv.setOnClickListener(v -> finish());
        mPhoto1Iv.setRoundCorner(SizeUtils.dp2px(8f));
        mPhoto1Iv.setRoundCorner(SizeUtils.dp2px(8f));
        mPhoto2Iv.setRoundCorner(SizeUtils.dp2px(8f));
        mPhoto3Iv.setRoundCorner(SizeUtils.dp2px(8f));
        // A null path marks an empty slot; submission skips empty paths.
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto1Iv, null, mPhoto1CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto2Iv, null, mPhoto2CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto3Iv, null, mPhoto3CloseIv));

        mPhoto1Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(0);
            // The Integer input is ignored by the contract's createIntent, so 0 is only a
            // placeholder argument.
            mSelectPhotoLauncher.launch(0);
        });
        mPhoto1CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(0);
            // Clearing the path drops this photo from the next submission; resource 0 clears the
            // image and the close icon is hidden again.
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        mPhoto2Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(1);
            mSelectPhotoLauncher.launch(0);
        });
        mPhoto2CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(1);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        mPhoto3Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(2);
            mSelectPhotoLauncher.launch(0);
        });
        mPhoto3CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(2);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        // Checks run in order: email present, email format, content present; the first failure
        // shows a toast and returns, so no request or loading dialog starts.
        mCompleteMyProfileTv.setOnClickListener(v -> {
            String email = mEmailEt.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ErrorToast.show(FeedbackActivity.this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(FeedbackActivity.this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String content = mContentEt.getText().toString();
            if(TextUtils.isEmpty(content)) {
                ErrorToast.show(FeedbackActivity.this, getString(R.string.feedback_content_is_required));
                return;
            }
            // Keeps only filled slots, in slot order; e.g. slots 1 and 3 filled with slot 2
            // cleared gives a two-item list with no gap.
            ArrayList<String> list = new ArrayList<>();
            for(FeedbackPhoto photo : feedbackPhotoList) {
                String file = photo.getPhotoPath();
                if(!TextUtils.isEmpty(file)) {
                    list.add(file);
                }
            }
            // Shown before the request and dismissed in onFeedbackSuccess.
            showLoadingDialog(this, null);
            mPresenter.feedback(email, content, list);
        });

        // The email is prefilled from the locally stored user before the text watchers are
        // attached, so this setText does not call refreshSendBtnStatus and the button keeps its
        // layout styling until the first edit.
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if(userDetailByLocal != null) {
            mEmailEt.setText(userDetailByLocal.getEmail());
        }

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyles the send button on every change to the email.
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same refresh for changes to the content.
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        root.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping empty space in the root layout hides the soft keyboard.
                KeyboardUtils.hideSoftInput(FeedbackActivity.this);
            }
        });
    }

    /**
     * Repeats the submit checks but only swaps the button background; the button stays clickable,
     * so the click handler's own checks are what block a bad send.
     */
    private void refreshSendBtnStatus() {
        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
        String content = mContentEt.getText().toString();
        if(TextUtils.isEmpty(content)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
         mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_enabled);
    }

    @Override
    public void onFeedbackSuccess() {
        // Closes the loading dialog opened when the send began.
        dismissLoadingDialog();
        // Reuses the agreement dialog layout for the thank-you text; since it is not cancelable,
        // OK is the only way out, and it also finishes the activity.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_agreement) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mContentTv = v.findViewById(R.id.mContentTv);
                TextView mOkTv = v.findViewById(R.id.mOkTv);

                mContentTv.setText(FeedbackActivity.this.getString(R.string.thank_feedback));
                mContentTv.setTextColor(FeedbackActivity.this.getColor(R.color.C_262626));
                mContentTv.setGravity(Gravity.START);
                mOkTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    FeedbackActivity.this.finish();
                });
            }
        }).setCancelable(false).
                setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires; it opens the system picker over external images.
     */
    private final ActivityResultLauncher<Integer> mSelectPhotoLauncher = this.registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return photoPickerIntent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled pick or a missing result intent yields null, which the callback ignores.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getData();
            }
            return null;
        }
    }, nickNameUri -> {
        // Both guards stop a null URI or an unset slot from being written.
        if (nickNameUri == null) return;
        if(currentFeedbackPhoto == null) return;
        // The presenter turns the content URI into a File; its absolute path is what gets
        // submitted, and the file is turned back into a URI for display.
        File file = mPresenter.uri2File(nickNameUri);
        Uri uri = UriUtils.file2Uri(file);
        currentFeedbackPhoto.setPhotoPath(file.getAbsolutePath());
        // The default profile icon serves as both the placeholder and the error image, with a
        // cross-fade once the photo loads.
        Glide.with(FeedbackActivity.this).load(uri).transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(currentFeedbackPhoto.getPhotoImageView());
        // Showing the close icon lets the user clear this slot.
        currentFeedbackPhoto.getCloseIv().setVisibility(View.VISIBLE);
    });

    @Override
    public int feedbackType() {
        // Value taken from the KEY_OSS_TYPE extra in initView.
        return feedbackType;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_feedback;
    }
}
