/*
 * Shows FAQ list items, filling each row's question title, summary and latest-answer time from the
 * bean body. Tapping a row records an analytics event that carries the item's scheme, then opens
 * the FAQ detail screen for its record id.
 */
package com.evdevik.faq.adapter;

import android.view.View;
import android.widget.TextView;

import com.evdevik.base.bean.faq.FaqListBean;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.util.TCAgentUtils;
import com.evdevik.base.view.OnMultiClickListener;
import com.evdevik.faq.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class FaqListAdapter extends BaseQuickAdapter<FaqListBean, FaqListAdapter.ExperHolder> {

    public FaqListAdapter() {
        super(R.layout.item_faq_list);
    }

    @Override
    protected void convert(FaqListAdapter.ExperHolder holder, final FaqListBean bean) {
        // A missing body or field stops the whole bind with a logged stack trace, and the row gets
        // no new click listener.
        try {
            holder.tvAnswerContent.setText(bean.body.subTitle);
            holder.tvQuestionContent.setText(bean.body.title);
            holder.tvTime.setText("最新回答时间 " + bean.body.publishDate);
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The analytics step has its own try, so a failure there, such as a missing
                    // category, still lets the detail screen open.
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("scheme",bean.body.scheme);
                        TCAgentUtils.onEvent("癌症科普-tab", bean.category.rootMenu,map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RouterManager.getInstance().openFaqDetailActivity(bean.recordId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ExperHolder extends BaseViewHolder {
        /**
         * Each view is looked up once per holder, so convert does not search the view tree on
         * every bind.
         */
        TextView tvQuestionContent, tvQuestionName, tvAnswerContent, tvAnswerName,tvTime;

        ExperHolder(View itemView) {
            super(itemView);
            tvQuestionContent = itemView.findViewById(R.id.tv_question_content);
            tvQuestionName = itemView.findViewById(R.id.tv_question_name);
            tvAnswerContent = itemView.findViewById(R.id.tv_answer_content);
            tvAnswerName = itemView.findViewById(R.id.tv_answer_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
