package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.HelloBean;

public class ReplyAllHiActivity extends BaseTaskActivity
{
    private HelloBean bean;

    private String qid;

    private void findData() {
    	requestAsync(66, "email/email-question.do", HelloBean.class,
                "qid", qid);
    }

    private void reply(String content) {
    	requestAsync(68, "email/answer-update.do", BaseBean.class, "qid",
                qid, "content", content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onTaskResult(int taskTag, BaseBean bean) {
        super.onTaskResult(taskTag, bean);
        switch (taskTag) {
            // Tag 66 pairs with findData. On success the response is kept in the bean field; on
            // failure the server message is shown if present.
            case 66:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    this.bean = (HelloBean) bean;
                } else {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        showToast(bean.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }
}
