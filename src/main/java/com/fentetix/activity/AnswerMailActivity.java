/*
 * Sets the static hasReply flag only when the question-reply request succeeds, then always passes
 * the result on to the parent's handler, so the parent's handling of every task is kept.
 */
package com.fentetix.activity;

import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;

/** Answers a question a member asked, from the inbox's question row. */
public class AnswerMailActivity extends ReplyAllHiActivity {

	/** An answer was sent: the inbox reloads when shown again. */
	public static boolean hasReply = false;

	@Override
	public void onTaskResult(int taskTag, BaseBean bean) {
		if (taskTag == TaskKey.EMAIL_QUESTION_REPLY && bean.isStatusSuccess()) {
			hasReply = true;
		}
		super.onTaskResult(taskTag, bean);
	}
}
