/*
 * Binds each FriendBaseInfo to a home swipe card showing a rounded avatar, a nickname-and-age line
 * and an optional location line. The avatar URL gets a resize query asking for a 450x540 fill
 * image, and Glide then center-crops and rounds it. The location text is built from the city and
 * country objects, and its view is hidden when neither gives any text.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能描述: 首页滑动卡片适配器（头像、昵称年龄、所在地）
 */
public class ProfileCardAdapter extends BaseQuickAdapter<FriendBaseInfo, BaseViewHolder> {

    /**
     * A 10dp radius converted to pixels once; the view's corner and the Glide RoundedCorners
     * transform share it, so the clip and the image corners match.
     */
    private final int mRoundCorner = SizeUtils.dp2px(10);

    public ProfileCardAdapter(List<FriendBaseInfo> data) {
        super(R.layout.item_profile_card, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendBaseInfo info) {
        CornerImageView mPhotoCiv = holder.getView(R.id.mPhotoCiv);
        mPhotoCiv.setRoundCorner(mRoundCorner);
        Glide.with(getContext())
                .load(info.getAvatar() + "?x-oss-process=image/resize,m_fill,h_540,w_450")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                .into(mPhotoCiv);

        // htmlEncode escapes the nickname before Html.fromHtml parses the format string, so a name
        // holding "<" shows as text; String.valueOf turns a null nickname into "null".
        holder.setText(R.id.mNicknameTV, Html.fromHtml(getContext().getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(info.getNickname())), info.getAge())));

        // "City, ISO" with both parts, the full country name without a city, hidden with neither
        // (as in HomeFragmentStyle2Adapter).
        String location = "";
        City city = info.getCityObj();
        if (city != null) {
            location += city.getName();
        }
        Country country = info.getCountryObj();
        if (country != null) {
            // Example: city "Paris" and country France/FR give "Paris, FR"; no city gives the full
            // name "France"; a null country leaves just the city name.
            location += StringUtils.isEmpty(location) ? country.getName() : ", " + country.getIso();
        }
        TextView mLocationTv = holder.getView(R.id.mLocationTv);
        mLocationTv.setText(location);
        // Visibility is set on every bind because holders are recycled; otherwise a row without a
        // location could keep a previous row's hidden or shown state.
        mLocationTv.setVisibility(location.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
