/*
 * Loads one question from the mail list and lets the logged-in user write or edit its answer.
 * onCreate reads the MailItem stored under the "question" extra and closes the screen if there is
 * no qid. Otherwise findData fetches the question, and onTaskResult fills in the nickname, the
 * question text and any saved answer. The send button trims the typed text, refuses it if empty
 * and posts it with reply; a successful reply closes the screen.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.HelloBean;
import com.fentetix.task.bean.MailListBean;

public class ReplyAllHiActivity extends BaseTaskActivity
{
    /**
     * Last successful question response; this field is separate from the bean parameter of
     * onTaskResult.
     */
    private HelloBean bean;

    /**
     * Question id taken from the intent extra; both requests send it.
     */
    private String qid;

    private void findData() {
    	requestAsync(TaskKey.EMAIL_QUESTION, "email/email-question.do", HelloBean.class,
                "qid", qid);
    }

    private void reply(String content) {
    	requestAsync(TaskKey.EMAIL_QUESTION_REPLY, "email/answer-update.do", BaseBean.class, "qid",
                qid, "content", content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isAccountLogin()) {
            return;
        }
        setContentView(R.layout.answer_mail_activity);
        visibleTitleBar();
        setLeftBackButton(true);
        setTitleText(R.string.txt_question);
        // A missing extra gives a null item, which leaves qid null, and the check below then
        // closes the screen.
        MailListBean.MailItem item = (MailListBean.MailItem) getIntent().getSerializableExtra("question");
        qid = item == null ? null : item.getQid();
        if (TextUtils.isEmpty(qid)) {
            finish();
            return;
        }
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is trimmed, so input made only of spaces counts as empty.
                String content = ((EditText) findViewById(R.id.edtAnswer)).getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.err_can_not_empty);
                } else {
                    showProgressDialog();
                    reply(content);
                }
            }
        });
        showProgressDialog();
        findData();
    }

    @Override
    public void onTaskResult(int taskTag, BaseBean bean) {
        super.onTaskResult(taskTag, bean);
        switch (taskTag) {
            // This key pairs with findData. On success the response is kept in the bean field; on
            // failure the server message is shown if present.
            case TaskKey.EMAIL_QUESTION:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // The this. prefix is needed because the parameter named bean hides the field.
                    this.bean = (HelloBean) bean;
                    ((TextView) findViewById(R.id.txtHello)).setText(this.bean.getData().getNickname());
                    ((TextView) findViewById(R.id.txtQuestion)).setText(this.bean.getData().getQuestionContent());
                    ((EditText) findViewById(R.id.edtAnswer)).setText(this.bean.getData().getAnswerContent());
                } else {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        showToast(bean.getMsg());
                    }
                }
                break;
            case TaskKey.EMAIL_QUESTION_REPLY:
                dismissProgressDialog();
                // A failed reply only dismisses the dialog and leaves the typed text for another
                // try.
                if (bean.isStatusSuccess()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
