/*
 * Collects why the user wants to delete the account and hands it to DeleteReasonActivity: one of
 * seven radio choices, free text for choice 7, and up to three optional screenshots. Each of the
 * three photo slots pairs a rounded image view with its add icon in a DeleteAccountBean. Tapping a
 * slot records it as the current one, opens the system image picker, and passes the picked URI to
 * CropImageActivity; the cropped file path is then written back into that bean. The current slot
 * is saved as an index so that a result arriving after recreation still reaches the right bean.
 * Submit checks the reason, then forwards the reason, the text and the photo paths, and finishes
 * this screen.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.DeleteAccountBean;
import cn.lannelia.incircle.zlj.presenter.DeleteAccountPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.DeleteAccountContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.noober.background.drawable.DrawableCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteAccountActivity extends BaseTitleBarActivity<DeleteAccountContact.View, DeleteAccountPresenter> implements DeleteAccountContact.View {
    private ImageView mAddIv, mAddIv2, mAddIv3;
    private CornerImageView mCiv, mCiv2, mCiv3;
    private EditText mOtherReasonEt;
    /**
     * Selected reason code, 1 to 7; 0 means nothing is chosen yet, which submit rejects. Code 7 is
     * the one that needs typed text.
     */
    private int reason;
    /**
     * Holds exactly three beans, added in initView in slot order 0 to 2. These indices are what
     * STATE_CURRENT_SLOT stores.
     */
    private final List<DeleteAccountBean> deleteAccountBeans = new ArrayList<>();
    /**
     * Slot that the pending pick and crop result fills. Each slot's click listener sets it before
     * the picker is launched.
     */
    private DeleteAccountBean mCurrentDeleteAccountBean;
    private static final String STATE_CURRENT_SLOT = "state_current_slot";


    @NonNull
    @Override
    public DeleteAccountPresenter initPresenter() {
        return new DeleteAccountPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView titleTv = findViewById(R.id.mTitleTv);
        titleTv.setText(getString(R.string.delete_account));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        RadioGroup reasonGroup = findViewById(R.id.mReasonRg);
        mOtherReasonEt = findViewById(R.id.mOtherReasonEt);
        mAddIv = findViewById(R.id.mAddIv);
        mAddIv2 = findViewById(R.id.mAddIv2);
        mAddIv3 = findViewById(R.id.mAddIv3);
        mCiv = findViewById(R.id.mCiv);
        mCiv2 = findViewById(R.id.mCiv2);
        mCiv3 = findViewById(R.id.mCiv3);

        mCiv.setRoundCorner(SizeUtils.dp2px(16));
        mCiv2.setRoundCorner(SizeUtils.dp2px(16));
        mCiv3.setRoundCorner(SizeUtils.dp2px(16));

        deleteAccountBeans.add(new DeleteAccountBean(mCiv, mAddIv, null));
        deleteAccountBeans.add(new DeleteAccountBean(mCiv2, mAddIv2, null));
        deleteAccountBeans.add(new DeleteAccountBean(mCiv3, mAddIv3, null));
        if (savedInstanceState != null) {
            // An index of -1 (no slot chosen, or no saved value) or one out of range leaves the
            // current slot unset. Example: tapping the second slot saves 1, and after recreation
            // get(1) restores it, so the crop result lands in mCiv2.
            int slot = savedInstanceState.getInt(STATE_CURRENT_SLOT, -1);
            if (slot >= 0 && slot < deleteAccountBeans.size()) {
                mCurrentDeleteAccountBean = deleteAccountBeans.get(slot);
            }
        }

        ConstraintLayout rootLayout = findViewById(R.id.mRootCl);
        NestedScrollView otherReasonScrollView = findViewById(R.id.mOtherReasonNsv);
        TextView mSubmitTv = findViewById(R.id.mSubmitTv);

        // Grey background for the disabled look. It is only visual: the submit handler still
        // checks the input itself.
        Drawable unEnableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ContextCompat.getColor(this, R.color.C_C2C2C2))
                .setRipple(true, ContextCompat.getColor(this, R.color.C_C2C2C2))
                .build();

        Drawable enableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientColor(ContextCompat.getColor(this, R.color.C_974DFF), ContextCompat.getColor(this, R.color.C_D559FF))
                .setGradientAngle(0)
                .setRipple(true, ContextCompat.getColor(this, R.color.C_C2C2C2))
                .build();

        // Starts grey because no reason is selected yet.
        mSubmitTv.setBackground(unEnableDrawable);

        // Maps each radio id to codes 1 to 7; any other id leaves reason as it was.
        reasonGroup.setOnCheckedChangeListener((radioGroup, itemId) -> {
            if (itemId == R.id.mReason1Rb) {
                reason = 1;
            } else if (itemId == R.id.mReason2Rb) {
                reason = 2;
            } else if (itemId == R.id.mReason3Rb) {
                reason = 3;
            } else if (itemId == R.id.mReason4Rb) {
                reason = 4;
            } else if (itemId == R.id.mReason5Rb) {
                reason = 5;
            } else if (itemId == R.id.mReason6Rb) {
                reason = 6;
            } else if (itemId == R.id.mReason7Rb) {
                reason = 7;
            }

            // The free-text box is shown only for reason 7.
            otherReasonScrollView.setVisibility(reason == 7 ? View.VISIBLE : View.GONE);

            KeyboardUtils.hideSoftInput(DeleteAccountActivity.this);

            // The button is grey only when reason 7 has no text. Example: choosing 7 with an empty
            // box turns it grey, and choosing 3 afterwards turns it back to the gradient.
            mSubmitTv.setBackground(reason == 7 && mOtherReasonEt.getText().toString().length() <= 0 ? unEnableDrawable : enableDrawable);
        });

        mCiv.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(0);
            // The picker contract ignores the Integer input, so the slot is carried by
            // mCurrentDeleteAccountBean instead.
            mSelectPhotoLauncher.launch(0);
        });

        mCiv2.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(1);
            mSelectPhotoLauncher.launch(0);
        });

        mCiv3.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(2);
            mSelectPhotoLauncher.launch(0);
        });

        mSubmitTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A missing reason is reported before missing other-reason text, so only one toast
                // shows per tap.
                if (reason == 0) {
                    ErrorToast.show(DeleteAccountActivity.this, getString(R.string.reason_select_hint));
                } else if (reason == 7 && TextUtils.isEmpty(mOtherReasonEt.getText().toString())) {
                    ErrorToast.show(DeleteAccountActivity.this, getString(R.string.enter_delete_account_reason_hint));
                } else {
                    Intent intent = new Intent(DeleteAccountActivity.this, DeleteReasonActivity.class);
                    intent.putExtra(DeleteReasonActivity.EXTRA_KEY_REASON, reason);
                    // Free text is sent only for reason 7; otherwise the extra is null.
                    intent.putExtra(DeleteReasonActivity.EXTRA_KEY_OTHER_REASON, reason == 7 ? mOtherReasonEt.getText().toString() : null);

                    // Only slots that received a cropped photo contribute, in slot order. Example:
                    // filling only the third slot sends a one-element list.
                    ArrayList<String> list = new ArrayList<>();
                    for (DeleteAccountBean bean : deleteAccountBeans) {
                        if (bean != null && !TextUtils.isEmpty(bean.getPhotoPath())) {
                            list.add(bean.getPhotoPath());
                        }
                    }
                    intent.putExtra(DeleteReasonActivity.EXTRA_KEY_PIC, list);
                    startActivity(intent);
                    // Finishing this form means leaving DeleteReasonActivity does not return here.
                    finish();
                }
            }
        });

        mOtherReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing changes the button only while reason 7 is selected.
                if (reason != 7) {
                    return;
                }

                mSubmitTv.setBackground(s.toString().length() > 0 ? enableDrawable : unEnableDrawable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rootLayout.setOnClickListener(v -> KeyboardUtils.hideSoftInput(DeleteAccountActivity.this));
    }

    @NonNull
    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current slot as its list index, or -1 when none is set, because the beans hold
        // views that cannot go into a Bundle.
        outState.putInt(STATE_CURRENT_SLOT, deleteAccountBeans.indexOf(mCurrentDeleteAccountBean));
    }

    /**
     * 启动裁剪图片页面的Launcher
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(
            new ActivityResultContract<Uri, String>() {
                // Registered in a field initializer, which runs before the activity starts, as the
                // Activity Result API requires.
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Uri input) {
                    // Hands the picked image URI to the crop screen under URI_KEY.
                    Intent intent = new Intent(DeleteAccountActivity.this, CropImageActivity.class);
                    intent.putExtra("URI_KEY", input);
                    return intent;
                }

                @Override
                public String parseResult(int resultCode, @Nullable Intent intent) {
                    // A cancelled crop or a missing result intent gives null, which the callback
                    // ignores.
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        return intent.getStringExtra("CROPPED_FILE_PATH");
                    }
                    return null;
                }
            }, croppedFilePath -> {
        // An empty path, or a file that does not exist, leaves the slot untouched.
        if (TextUtils.isEmpty(croppedFilePath))
            return;

        if (!new File(croppedFilePath).exists())
            return;

        mCurrentDeleteAccountBean.setPhotoPath(croppedFilePath);
        // Hides the slot's add icon so that the loaded photo shows in its place.
        mCurrentDeleteAccountBean.getAddIv().setVisibility(View.GONE);

        mCurrentDeleteAccountBean.setPhotoPath(croppedFilePath);

        // Loads the image through a Uri built from the file. The default profile icon shows while
        // it loads and if loading fails.
        Uri u = UriUtils.file2Uri(new File(croppedFilePath));

        Glide.with(this)
                .load(u)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(mCurrentDeleteAccountBean.getPhotoIv());
    });

    /**
     * 系统图库选择图片的Launcher
     */
    private final ActivityResultLauncher<Integer> mSelectPhotoLauncher = registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            // Sets data and type in one call, because setData alone clears the type and setType
            // alone clears the data.
            @SuppressLint("IntentReset")
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getData();
            }
            return null;
        }
    }, selectFileUri -> {
        // The picker was cancelled: no crop starts and the slot stays as it was.
        if (selectFileUri == null) {
            return;
        }

        mCropPhotoLauncher.launch(selectFileUri);
    });

}
