/*
 * Shows the current user's own profile, read once in onCreate from the UserDetail that
 * FastUserUtil returns. Fixed header views are filled from that object: name, age, badges, gender
 * and relationship, location, about text and interest. A row of photos is set up in a banner with
 * the avatar first. statisticsInfoCount turns each nonzero coded attribute into a cell built by
 * buildTextView. showMyProfile then lays those cells out in rows of up to three inside mProfileLl,
 * with dividers from buildLineView between them. Tapping a banner page opens
 * ShowMultiBigImageActivity with every photo URL and the tapped index.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.ui.adapter.ProfileDetailPhotoAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationUtil;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.library.zldbaselibrary.ui.activity.BaseActivity;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class MeProfileActivity extends BaseActivity {

    /**
     * Container for the attribute rows; it is assigned in onCreate before showMyProfile appends
     * its rows to it.
     */
    private LinearLayout mProfileLl;

    @Override
    public int layoutId() {
        return R.layout.activity_me_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user detail the screen closes at once, and the return matters because every
        // later step dereferences userDetail.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }

        final BannerViewPager<String> bannerViewPager = findViewById(R.id.mBannerBvp);
        // Posted so the banner has been measured before its width is read; the height is set to
        // 1.2 times the width, so a 1080 px wide banner becomes 1296 px tall.
        bannerViewPager.post(() -> {
            int bannerWidth = bannerViewPager.getWidth();
            bannerViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bannerWidth * 1.2f)));
        });
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mNameAndAgeTv = findViewById(R.id.mNameAndAgeTv);
        TextView mAgeTv = findViewById(R.id.mAgeTv);
        ImageView mVerifyIv = findViewById(R.id.mVerifyIv);
        ImageView mVipIv = findViewById(R.id.mVipIv);
        TextView mGenderAndStatusTv = findViewById(R.id.mGenderAndStatusTv);
        TextView mLocationTv = findViewById(R.id.mLocationTv);
        TextView mAboutMeTv = findViewById(R.id.mAboutMeTv);
        TextView mIntroductionTv = findViewById(R.id.mIntroductionTv);
        TextView mInterestedInTv = findViewById(R.id.mInterestedInTv);
        TextView mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        TextView mProfileTv = findViewById(R.id.mProfileTv);
        mProfileLl = findViewById(R.id.mProfileLl);

        mBackIv.setOnClickListener(v -> finish());

        // Nicknames over 15 characters keep their first 15 plus "...", so a 20-character name
        // shows as 18 characters; a null or empty nickname leaves the view's layout text in place.
        if (!TextUtils.isEmpty(userDetail.getNickname())) {
            mNameAndAgeTv.setText(userDetail.getNickname().length() > 15 ? userDetail.getNickname().substring(0, 15) + "..." : userDetail.getNickname());
        }
        mAgeTv.setText(userDetail.getAge() + "");
        // Only verify status 2 shows the badge; every other value hides it.
        mVerifyIv.setVisibility(userDetail.getVerifyStatus() == 2 ? View.VISIBLE : View.GONE);
        mVipIv.setVisibility(userDetail.isVip() ? View.VISIBLE : View.GONE);
        // Gender code 1 maps to the boy string and any other value to the girl string.
        String gender = userDetail.getGender() == 1 ? getString(R.string.boy) : getString(R.string.girl);
        // The relationship code is 1-based into the relationship array, so code 1 picks entry 0;
        // code 0 or below appends nothing, and otherwise the result reads like the gender, then "
        // • ", then the entry.
        gender = userDetail.getRelationship() > 0 ? gender + " • " + getResources().getStringArray(R.array.relationship)[userDetail.getRelationship() - 1] : gender;
        mGenderAndStatusTv.setText(gender);
        Country country = LocationUtil.getInstance().getCountryById(this, userDetail.getCountry());
        City city = LocationUtil.getInstance().getCityById(this, userDetail.getCity());
        // With both lookups resolved the text is the city name plus the country ISO code; with
        // only the country it is the country name; if the country is not found the text is left
        // unchanged even when the city resolves.
        if (country != null) {
            if (city != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(country.getName());
            }
        }

        String info = userDetail.getPersonalInfo();
        mIntroductionTv.setText(userDetail.getPersonalInfo());
        // StringUtils.isEmpty treats null as empty, so the about header and body are both hidden
        // when there is no personal info.
        mAboutMeTv.setVisibility(StringUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        mIntroductionTv.setVisibility(StringUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

        // Same 1-means-boy mapping as gender; the interest views are always shown.
        mInterestedGenderTv.setText(userDetail.getInterest() == 1 ? getString(R.string.boy) : getString(R.string.girl));
        mInterestedGenderTv.setVisibility(View.VISIBLE);
        mInterestedInTv.setVisibility(View.VISIBLE);
        List<TextView> profiles = statisticsInfoCount(userDetail);
        // No coded attributes means the title and container are both hidden, so showMyProfile is
        // only called with one to nine cells.
        if (profiles.isEmpty()) {
            mProfileLl.setVisibility(View.GONE);
            mProfileTv.setVisibility(View.GONE);
        } else {
            showMyProfile(profiles);
        }

        // The resize parameter asks for 375 wide by 450 high, the same 1.2 height-to-width ratio
        // the banner is given above.
        ProfileDetailPhotoAdapter profileDetailPhotoAdapter = new ProfileDetailPhotoAdapter(false, "?x-oss-process=image/resize,m_fill,h_450,w_375");
        // A new list is built so the avatar can be put at index 0 without changing the list held
        // by userDetail; the avatar is therefore page 0.
        List<String> photos = new ArrayList<>(userDetail.getPublicPicUrl());
        photos.add(0, userDetail.getAvatar());

        // The banner neither loops nor auto-plays, and is tied to this activity's lifecycle; an
        // off-screen limit of 7 keeps up to seven pages on each side alive.
        bannerViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(profileDetailPhotoAdapter)
                .setCanLoop(false)
                .setOffScreenPageLimit(7)
                .setAutoPlay(false)
                .setOnPageClickListener((clickView, position) -> {
                    // putStringArrayListExtra needs an ArrayList, so the banner data is copied
                    // into one.
                    ArrayList<String> data = new ArrayList<>(bannerViewPager.getData());
                    Intent intent = new Intent(this, ShowMultiBigImageActivity.class);
                    intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", data);
                    // The position is the tapped page in the avatar-first list, so with an avatar
                    // and three photos, tapping the second page sends index 1 and a limit of 4.
                    intent.putExtra("PREVIEW_INDEX", position);
                    intent.putExtra("PAGE_LIMIT", data.size());
                    startActivity(intent);
                })
                .setIndicatorSliderColor(getColor(R.color.C_59FFFFFF), getColor(R.color.C_FFFFFF))
                .setIndicatorSliderRadius(SizeUtils.dp2px(2))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(20))
                .create(photos);

        BarUtils.setStatusBarColor(this, getColor(R.color.transparent));
        BarUtils.setNavBarColor(this, getColor(R.color.C_FFFFFF));
    }

    /**
     * Builds one cell for each attribute whose code is nonzero, in a fixed order: height, body
     * type, eye colour, hair colour, occupation, education, ethnicity, drinking, smoking. Each
     * code is a 1-based index into its string array and 0 means unset, so the list holds zero to
     * nine cells.
     */
    private List<TextView> statisticsInfoCount(UserDetail userDetail) {
        int height = userDetail.getHeight();
        int bodyType = userDetail.getBodyType();
        int eyeColor = userDetail.getEyeColor();
        int hairColor = userDetail.getHairColor();
        int occ = userDetail.getOccupation();
        int education = userDetail.getEducation();
        int ethnicity = userDetail.getEthnicity();
        int drinking = userDetail.getDrinking();
        int smoking = userDetail.getSmoking();
        List<TextView> textPropertyList = new ArrayList<>();

        if (height != 0) {
            String[] heights = getResources().getStringArray(R.array.height);
            // A height code of 3, for example, shows heights[2].
            textPropertyList.add(buildTextView(heights[height - 1], R.drawable.icon_profile_height));
        }
        if (bodyType != 0) {
            String[] bodyTypes = getResources().getStringArray(R.array.body_type);
            textPropertyList.add(buildTextView(bodyTypes[bodyType - 1], R.drawable.icon_profile_body_type));
        }
        if (eyeColor != 0) {
            String[] eyeColors = getResources().getStringArray(R.array.eye_color);
            textPropertyList.add(buildTextView(eyeColors[eyeColor - 1], R.drawable.icon_profile_eye_color));
        }
        if (hairColor != 0) {
            String[] hairColors = getResources().getStringArray(R.array.hair_color);
            textPropertyList.add(buildTextView(hairColors[hairColor - 1], R.drawable.icon_profile_hair_color));
        }
        if (occ != 0) {
            String[] occs = getResources().getStringArray(R.array.occ);
            textPropertyList.add(buildTextView(occs[occ - 1], R.drawable.icon_profile_profession));
        }
        if (education != 0) {
            String[] educations = getResources().getStringArray(R.array.education);
            textPropertyList.add(buildTextView(educations[education - 1], R.drawable.icon_profile_education));
        }
        if (ethnicity != 0) {
            String[] ethnicitys = getResources().getStringArray(R.array.ethnicity);
            textPropertyList.add(buildTextView(ethnicitys[ethnicity - 1], R.drawable.icon_profile_ethnicty));
        }
        if (drinking != 0) {
            String[] drinkings = getResources().getStringArray(R.array.drinking);
            textPropertyList.add(buildTextView(drinkings[drinking - 1], R.drawable.icon_profile_drinking));
        }
        if (smoking != 0) {
            String[] smokings = getResources().getStringArray(R.array.smoking);
            textPropertyList.add(buildTextView(smokings[smoking - 1], R.drawable.icon_profile_smoking));
        }
        return textPropertyList;
    }

    /**
     * Lays the cells out in rows of three, using one, two or three rows depending on count.
     * Dividers follow cells 1 and 2 of a full row; in the last row no divider follows the final
     * cell. With five cells the rows are c1|c2|c3 and c4|c5.
     */
    private void showMyProfile(List<TextView> textPropertyList) {
        if (textPropertyList.size() <= 3) {
            LinearLayout myProfileLl = new LinearLayout(this);
            // The weight sum of 3 keeps each cell at one third of the width even when the row
            // holds fewer than three cells, instead of stretching them.
            myProfileLl.setWeightSum(3);
            myProfileLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= textPropertyList.size(); i++) {
                myProfileLl.addView(textPropertyList.get(i - 1));
                // With two cells, i=1 adds a divider and i=2, being the last cell, adds none.
                if (i % 3 != 0 && i != textPropertyList.size()) {
                    myProfileLl.addView(buildLineView());
                }
            }
            mProfileLl.addView(myProfileLl);
        } else if (textPropertyList.size() <= 6) {
            LinearLayout myProfileLl1 = new LinearLayout(this);
            LinearLayout myProfileLl2 = new LinearLayout(this);
            // Only the last row can be short, so only it gets the weight sum of 3; the full first
            // row lets its three weight-1 cells share the width.
            myProfileLl2.setWeightSum(3);
            myProfileLl1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl1.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            myProfileLl2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl2.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= textPropertyList.size(); i++) {
                TextView textView = textPropertyList.get(i - 1);
                if (i <= 3) {
                    myProfileLl1.addView(textView);
                    // The first row is always full in this branch, so dividers follow positions 1
                    // and 2 without a last-cell check.
                    if (i % 3 != 0) {
                        myProfileLl1.addView(buildLineView());
                    }
                } else {
                    myProfileLl2.addView(textView);
                    if (i % 3 != 0 && i != textPropertyList.size()) {
                        myProfileLl2.addView(buildLineView());
                    }
                }
            }
            mProfileLl.addView(myProfileLl1);
            mProfileLl.addView(myProfileLl2);
        } else if (textPropertyList.size() <= 9) {
            LinearLayout myProfileLl1 = new LinearLayout(this);
            LinearLayout myProfileLl2 = new LinearLayout(this);
            LinearLayout myProfileLl3 = new LinearLayout(this);
            // Again only the last row can be short, so only it needs the fixed weight sum.
            myProfileLl3.setWeightSum(3);
            myProfileLl1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl1.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            myProfileLl2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl2.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            myProfileLl3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            myProfileLl3.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= textPropertyList.size(); i++) {
                TextView textView = textPropertyList.get(i - 1);
                if (i <= 3) {
                    myProfileLl1.addView(textView);
                    if (i % 3 != 0) {
                        myProfileLl1.addView(buildLineView());
                    }
                } else if (i <= 6) {
                    myProfileLl2.addView(textView);
                    // The middle row is full here as well, so positions 4 and 5 always get a
                    // divider.
                    if (i % 3 != 0) {
                        myProfileLl2.addView(buildLineView());
                    }
                } else {
                    myProfileLl3.addView(textView);
                    if (i % 3 != 0 && i != textPropertyList.size()) {
                        myProfileLl3.addView(buildLineView());
                    }
                }
            }
            mProfileLl.addView(myProfileLl1);
            mProfileLl.addView(myProfileLl2);
            mProfileLl.addView(myProfileLl3);
        }
    }

    /**
     * Builds a 1 dp vertical divider that spans the row height less 8 dp at top and bottom; having
     * no weight, it keeps its fixed width between the weighted cells. A new view is made per call
     * because a view can have only one parent.
     */
    private ImageView buildLineView() {
        ImageView lineView = new ImageView(this);
        lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.C_F2F2F2));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(1), ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.bottomMargin = SizeUtils.dp2px(8);
        lineParams.topMargin = SizeUtils.dp2px(8);
        lineView.setLayoutParams(lineParams);
        return lineView;
    }

    /**
     * Builds one attribute cell, with the icon drawn above single-line text that is cut off with
     * an ellipsis at the end.
     */
    private TextView buildTextView(String info, int drawableTop) {
        TextView textView = new TextView(MeProfileActivity.this);
        textView.setText(info);
        textView.setTextSize(12);
        textView.setMaxLines(1);
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The icon is drawn at its intrinsic size above the text, with the 10 dp padding below
        // setting the gap.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
        textView.setTextColor(ContextCompat.getColor(MeProfileActivity.this, R.color.C_262626));
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(10));
        // Zero width with weight 1 makes the cells split the row's spare width equally.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = 1;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textParams);
        return textView;
    }


    /**
     * Required by BaseActivity; left empty, so loading and message calls do nothing on this
     * screen.
     */
    @Override
    public void showLoadingDialog(Context mContext, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }
}
