/*
 * Loads FAQ entries through the presenter into a list whose rows expand and collapse when their
 * question area is tapped. The presenter reports back through onFAQLoadSuccess or onFAQLoadFailed.
 * A failure shows a network-error view with a retry button only while the list is empty.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.FAQResp;
import cn.lannelia.incircle.zlj.presenter.FAQPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.FAQContact;
import cn.lannelia.incircle.zlj.ui.adapter.FAQAdapter;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import java.util.List;

/**
 * FAQ 页面
 */
public class FAQActivity extends BaseTitleBarActivity<FAQContact.View, FAQPresenter> implements FAQContact.View {
    /**
     * Created with no data; rows arrive through setList on success.
     */
    private final FAQAdapter faqAdapter = new FAQAdapter(null);

    @Override
    public FAQPresenter initPresenter() {
        return new FAQPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView titleTv = findViewById(R.id.mTitleTv);
        RecyclerView faqRlv = findViewById(R.id.mFAQRlv);
        titleTv.setText(getString(R.string.faq));
        // With no item animator, notifyItemChanged redraws a toggled row at once instead of
        // cross-fading it.
        faqRlv.setItemAnimator(null);
        faqRlv.setAdapter(faqAdapter);

        faqAdapter.addChildClickViewIds(R.id.mQuestionLl);
        faqAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() == R.id.mQuestionLl) {
                FAQResp item = faqAdapter.getItem(i);
                // Flips the stored expand flag and redraws only that row.
                item.setExpand(!item.isExpand());
                faqAdapter.notifyItemChanged(i);
            }
        });

        faqRlv.setAdapter(faqAdapter);
        mPresenter.getFaq();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void onFAQLoadSuccess(List<FAQResp> faq) {
        faqAdapter.setList(faq);
    }

    @Override
    public void onFAQLoadFailed() {
        // The error view is used only when nothing has loaded yet; if entries are already shown, a
        // failure leaves them in place.
        if (faqAdapter.getData().isEmpty()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_network_error, null);
            view.findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Retry repeats the same request, and its result comes back through the two
                    // callbacks above.
                    mPresenter.getFaq();
                }
            });
            faqAdapter.setEmptyView(view);
        }

    }
}
