/*
 * Answer with the member's questions and answers, as shown by UserProfileEditQuestionFragment.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionListBean extends BaseBean {

	/**
	 * Serializable so a question can go in an intent extra; the fixed serialVersionUID keeps
	 * passed copies readable.
	 */
	public static class QuestionBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String qid;
		private String questionContent;
		private String answerContent;
		private int autoRequest;

		public String getQid() {
			return qid;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public int getAutoRequest() {
			return autoRequest;
		}
	}

	private ArrayList<QuestionBean> data;

	public ArrayList<QuestionBean> getData() {
		return data;
	}
}
