/*
 * Answer with one question: its qid, the question and answer text, and a nickname. Gson matches
 * these field names to the JSON keys, so renaming a field drops its value.
 */
package com.fentetix.task.bean;

public class HelloBean extends BaseBean {

	public static class Data {
		private String qid;
		private String questionContent;
		private String answerContent;
		private String nickname;

		public String getQid() {
			return qid;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public String getNickname() {
			return nickname;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
