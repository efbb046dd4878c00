/*
 * Lets the user edit the answer to one question and its auto-request checkbox. The question
 * arrives as a serialized QuestionBean in the "question" extra. The confirm button calls reply,
 * which sends the update only if something changed, and a successful reply in onTaskResult flags
 * the profile question fragment and closes the screen.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionListBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.widget.FaceLayout;

public class AnswerActivity extends BaseTaskActivity implements
		View.OnClickListener {

	TextView txtQuestion;
	EditText edtAnswer;
	CheckBox cb;
	QuestionListBean.QuestionBean bean;
	PopupWindow popupWindow;
	FaceLayout faceLayout;

	private void init() {
		visibleTitleBar();
		setTitleText(getString(R.string.txt_question));
		setLeftBackButton(true);
		setRightButton(getString(R.string.btn_ok), this);

		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		edtAnswer = (EditText) findViewById(R.id.edtAnswer);
		cb = (CheckBox) findViewById(R.id.cb);

		findViewById(R.id.btnFace).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFacePopwindow(edtAnswer);
			}
		});
		// Returning false hides the keyboard without consuming the touch.
		findViewById(R.id.layoutRoot).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyboard();
						return false;
					}
				});
		// The extra must be present: its getters are called right away. Any nonzero auto-request
		// value checks the box.
		bean = (QuestionListBean.QuestionBean) getIntent().getSerializableExtra(
				"question");
		txtQuestion.setText(bean.getQuestionContent());
		edtAnswer.setText(bean.getAnswerContent());
		edtAnswer.setSelection(edtAnswer.getText().toString().length());
		cb.setChecked(bean.getAutoRequest() != 0);
	}

	private void reply() {
		String qid = bean.getQid();
		String content = edtAnswer.getText().toString().trim();
		int autoRequest = cb.isChecked() ? 1 : 0;
		if (TextUtils.isEmpty(content)) {
			showToast("答案不能为空");
			return;
		}

		// 如果不修改，则返回并不请求
		if (autoRequest == bean.getAutoRequest()
				&& content.equals(bean.getAnswerContent())) {
			finish();
			return;
		}

		hideKeyboard();
		showProgressDialog();// 进度框
		// The key must match its case in onTaskResult.
		requestAsync(TaskKey.EMAIL_QUESTION_REPLY, "email/answer-update.do",
				BaseBean.class, "qid", qid, "content", content, "autoRequest",
				String.valueOf(autoRequest), "from", "0");
	}

	private void showFacePopwindow(View view) {
		if (popupWindow == null) {
			// The popup is built once on first use and reused. It opens below the tapped view,
			// shifted right by the answer field's screen x and down 5 px.
			popupWindow = FaceUtil.getFacePopupWindow(this, edtAnswer);
		}
		hideKeyboard();
		int location[] = new int[2];
		edtAnswer.getLocationOnScreen(location);
		popupWindow.showAsDropDown(view, location[0], 5);
	}

	@Override
	public void onClick(View v) {
		// This listener is registered only on the title bar's right button, so any click here
		// means confirm.
		reply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_activity);
		init();
	}

	@Override
	public void onTaskResult(int action, BaseBean bean) {
		super.onTaskResult(action, bean);
		switch (action) {
		case TaskKey.EMAIL_QUESTION_REPLY:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				showToast("回答成功！");
				// The static flag is set before finishing; a failed status only dismisses the
				// progress dialog and keeps the screen open for another try.
				UserProfileEditQuestionFragment.hasChanged = true;
				finish();
			}
			break;
		}
	}
	
}
