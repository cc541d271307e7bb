/*
 * Supplies pages for a banner view, each showing a VipFeature's drawable, title, subtitle and an
 * optional countdown line. When built with a positive end time, it runs a one-second
 * CountDownTimer that rewrites the countdown text on one chosen feature and redraws every page.
 * bindData hides the countdown view whenever that text is empty. When the timer finishes, it
 * zeroes the current user's swipe counters and countdown end time in the local database record,
 * then clears the text so the line disappears.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.VipFeature;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.UserInteractiveRecordDao;
import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class VipFeatureAdapter extends BaseBannerAdapter<VipFeature> {

    private final VipFeature mCountDownVipFeature;
    /**
     * -1 means no countdown; only a value above zero makes the constructor start the timer.
     */
    private long countDownEndTime = -1;
    private CountDownTimer mTimer;

    public VipFeatureAdapter(long countDownEndTime, VipFeature countDownVipFeature) {
        this.countDownEndTime = countDownEndTime;
        mCountDownVipFeature = countDownVipFeature;
        if (this.countDownEndTime > 0) {
            startCountDown();
        }
    }

    private void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Remaining time is measured against the wall clock, so an end time already passed
        // (duration of zero or less) starts no timer and sets no text.
        long duration  = countDownEndTime - System.currentTimeMillis();
        if (duration <= 0) {
            return;
        }
        mTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is recomputed from the end time instead of taking
                // millisUntilFinished, so the shown value follows the wall clock even if ticks
                // arrive late.
                long currentTimeMillis = System.currentTimeMillis();
                long mills = countDownEndTime - currentTimeMillis;
                if (mCountDownVipFeature != null) {
                    String timeStr = CountDownUtil.getInstance().getTimeStr(mills);
                    mCountDownVipFeature.setCountDownStr(timeStr);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                mTimer.cancel();
                mTimer = null;
                final UserInteractiveRecordDao userInteractiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
                // Looks up the record by the current user's id; if there is no record, nothing is
                // reset but the text is still cleared below.
                UserInteractiveRecord userInteractiveRecord = userInteractiveRecordDao.getUserInteractiveRecord(FastUserUtil.getInstance().getUserDetail().getId());
                if (userInteractiveRecord != null) {
                    userInteractiveRecord.meetFirstSwipedCount = 0;
                    userInteractiveRecord.meetSecondSwipedCount = 0;
                    userInteractiveRecord.meetSwipeCountDownEndTime = 0;
                    userInteractiveRecordDao.update(userInteractiveRecord);
                }
                if (mCountDownVipFeature != null) {
                    mCountDownVipFeature.setCountDownStr(null);
                    notifyDataSetChanged();
                }
            }
        };
        mTimer.start();
    }

    public void finishCountDown() {
        if (mTimer == null) {
            return;
        }
        // Only cancels: mTimer is not cleared and onFinish does not run, so neither the database
        // reset nor the text clearing happens.
        mTimer.cancel();
    }

    @Override
    protected void bindData(BaseViewHolder<VipFeature> holder, VipFeature data, int position, int pageSize) {


        ImageView imageView = (ImageView) holder.findViewById(R.id.mFeatureIv);
        TextView tv1 = (TextView) holder.findViewById(R.id.mFeatureTitleTv);
        TextView subTitle = (TextView)holder.findViewById(R.id.mFeatureSubTitle);

        imageView.setImageResource(data.getFeatureDrawable());
        tv1.setText(data.getFeatureTitle());
        subTitle.setText(data.getFeatureSubTitle());
        TextView tv2 = (TextView) holder.findViewById(R.id.mCountDownTv);
        tv2.setText(data.getCountDownStr());
        // Null or empty text hides the view, so only the feature passed to the constructor shows a
        // countdown while the timer runs.
        if (TextUtils.isEmpty(data.getCountDownStr())) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vip_feature;
    }
}
