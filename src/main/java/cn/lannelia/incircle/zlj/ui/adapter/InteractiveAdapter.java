/*
 * Fills a banner of user cards. Each photo is blurred when the viewer is not a VIP. For such
 * viewers, the last page of a multi-page banner becomes a guide page. getViewType picks the page
 * type, getLayoutId turns that type into a layout, and bindData fills views only for type 0. The
 * VIP flag is fixed by the constructor. The guide type must be set through setVipGuideImageType
 * before the last page is laid out, because getViewType reads it then.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class InteractiveAdapter extends BaseBannerAdapter<InteractiveDetail.UserInfo> {

    private boolean isVIP;
    /**
     * Built only when isVIP is false, and used only under that same condition, so it is never read
     * while null.
     */
    private Drawable drawable;
    /**
     * Type returned for the last page of a non-VIP banner. Values 1 and 2 pick guide layouts,
     * while the default -1 falls through to the card layout.
     */
    private int vipGuideImageType = -1;

    public void setVipGuideImageType(int vipGuideImageType){
        this.vipGuideImageType = vipGuideImageType;
    }

    public InteractiveAdapter(boolean isVIP){
        this.isVIP = isVIP;
        if(!isVIP){
            drawable = new DrawableCreator.Builder()
                    .setGradientColor(Utils.getApp().getColor(R.color.C_00000000), Utils.getApp().getColor(R.color.C_00000000), Utils.getApp().getColor(R.color.C_00000000))
                    .build();
        }
    }

    @Override
    protected void bindData(BaseViewHolder<InteractiveDetail.UserInfo> holder, InteractiveDetail.UserInfo data, int position, int pageSize) {
        int viewType = getViewType(position);

        // Any other type, such as the guide types 1 and 2, keeps its layout as inflated with no
        // user data bound.
        if(viewType==0) {
            CornerImageView photoIv = holder.findViewById(R.id.mPhotoIv);
            ConstraintLayout infoCl = holder.findViewById(R.id.mUserBaseInfoCl);
            photoIv.setRoundCorner(SizeUtils.dp2px(10));

            InteractiveDetail.UserInfo.UserDetail userDetail = data.getUserDetail();
            String avatarUrl;
            String photoUrl = userDetail.getAvatar();
            String publicUrl = userDetail.getPublicPhotoUrl();
            // StringUtils.isEmpty treats null and "" alike, so a missing avatar falls back to the
            // public photo URL.
            avatarUrl = StringUtils.isEmpty(photoUrl) ? publicUrl : photoUrl;

            if (isVIP) {

                // The query asks the image server for a fill-resized 300 by 480 version rather
                // than the full upload.
                Glide.with(holder.itemView.getContext()).load(avatarUrl + "?x-oss-process=image/resize,m_fill,h_480,w_300").placeholder(R.drawable.icon_interactive_def).error(R.drawable.icon_interactive_def).transition(DrawableTransitionOptions.withCrossFade()).into(photoIv);
            } else {
                // Same request as the VIP branch, plus a blur with radius 20 and sampling 10.
                Glide.with(holder.itemView.getContext()).load(avatarUrl + "?x-oss-process=image/resize,m_fill,h_480,w_300").placeholder(R.drawable.icon_interactive_def).error(R.drawable.icon_interactive_def).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10))).into(photoIv);
            }

            holder.setText(R.id.mNameTv, userDetail.getNickname());
            holder.setText(R.id.mAgeTv, userDetail.getAge() + "");

            int gender = userDetail.getGender();
            // Only gender 1 maps to the boy string; every other value shows the girl string.
            String genderStr = gender == 1 ? App.getInstance().getString(R.string.boy) : App.getInstance().getString(R.string.girl);
            genderStr += " • ";

            // Codes 1 to 6 append a status word. Any other code appends nothing, so the text ends
            // in the separator, as in "<gender> • ".
            switch (data.getUserDetail().getRelationship()) {
                case 1:
                    genderStr += App.getInstance().getString(R.string.single);
                    break;
                case 2:
                    genderStr += App.getInstance().getString(R.string.divorced);
                    break;
                case 3:
                    genderStr += App.getInstance().getString(R.string.separated);
                    break;
                case 4:
                    genderStr += App.getInstance().getString(R.string.married_but_looking);
                    break;
                case 5:
                    genderStr += App.getInstance().getString(R.string.widowed);
                    break;
                case 6:
                    genderStr += App.getInstance().getString(R.string.in_an_open_relationship);
                    break;
            }

            holder.setText(R.id.mGenderAndStatusTv, genderStr);

            ImageView verifyIv = holder.findViewById(R.id.mVerifyIv);
            ImageView vipIv = holder.findViewById(R.id.mVipIv);

            // The badge shows only for verify state 2.
            verifyIv.setVisibility(userDetail.getIsVerify() == 2 ? View.VISIBLE : View.GONE);

            // A stored server time in milliseconds is preferred, with the device clock used when
            // nothing is stored.
            long currentServerTimeL = Hawk.get("L_SERVER_TIME", System.currentTimeMillis());
            // VIP end time is in seconds, so it is scaled by 1000 first. For example, 1,700 s
            // becomes 1,700,000 ms, and the badge shows only while that exceeds the time read
            // above.
            vipIv.setVisibility(userDetail.getVipEndTime() * 1000L > currentServerTimeL ? View.VISIBLE : View.GONE);

            //没有开通会员设置背景
            if (!isVIP) {
                infoCl.setBackground(drawable);
            }
        }
    }

    @Override
    protected int getViewType(int position) {
        if(isVIP){
            return super.getViewType(position);
        }

        int itemCount = getItemCount();

        // A non-VIP banner with one page keeps it as a user card, so the guide never replaces the
        // only content.
        if(itemCount==1){
            return super.getViewType(position);
        }

        // With two or more pages, the last position shows the guide; for example, with 5 pages,
        // position 4 returns vipGuideImageType.
        if(position==itemCount-1){ //说明需要加载vip指引
            return vipGuideImageType;
        }

        return super.getViewType(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        if(viewType==1){
            return R.layout.view_vip_guide_like_me;
        }

        if(viewType==2){
            return R.layout.view_vip_guide_kiss_me;
        }
        return R.layout.item_interactive;
    }
}
