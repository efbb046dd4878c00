/*
 * Answer carrying the server's feature switches, which FenteTix keeps after each reload.
 */
package com.fentetix.task.bean;

public class SystemPropertyBean extends BaseBean {

	/**
	 * Every switch is false when the JSON omits it. Gson reads the fields by name, is prefix
	 * included, so the JSON keys are isNewSizeAvatar and so on. The getters and setters drop the
	 * prefix, but only the field names matter to Gson. The setters let the client change a switch
	 * in place.
	 */
	public static class Data {
		private boolean isNewSizeAvatar;
		private boolean isNewSayHi;
		private boolean isSystemCorpImage;
		private boolean isQuestion;
		private boolean isAutoSayHi;
		private boolean isReplyControl;
		private boolean isHideMailNoPerButton;
		private boolean isAlipayBankPayDisable;

		public boolean isNewSizeAvatar() {
			return isNewSizeAvatar;
		}

		public void setNewSizeAvatar(boolean isNewSizeAvatar) {
			this.isNewSizeAvatar = isNewSizeAvatar;
		}

		public boolean isNewSayHi() {
			return isNewSayHi;
		}

		public void setNewSayHi(boolean isNewSayHi) {
			this.isNewSayHi = isNewSayHi;
		}

		public boolean isSystemCorpImage() {
			return isSystemCorpImage;
		}

		public void setSystemCorpImage(boolean isSystemCorpImage) {
			this.isSystemCorpImage = isSystemCorpImage;
		}

		public boolean isQuestion() {
			return isQuestion;
		}

		public void setQuestion(boolean isQuestion) {
			this.isQuestion = isQuestion;
		}

		public boolean isAutoSayHi() {
			return isAutoSayHi;
		}

		public void setAutoSayHi(boolean isAutoSayHi) {
			this.isAutoSayHi = isAutoSayHi;
		}

		public boolean isReplyControl() {
			return isReplyControl;
		}

		public void setReplyControl(boolean isReplyControl) {
			this.isReplyControl = isReplyControl;
		}

		public boolean isHideMailNoPerButton() {
			return isHideMailNoPerButton;
		}

		public void setHideMailNoPerButton(boolean isHideMailNoPerButton) {
			this.isHideMailNoPerButton = isHideMailNoPerButton;
		}

		public boolean isAlipayBankPayDisable() {
			return isAlipayBankPayDisable;
		}

		public void setAlipayBankPayDisable(boolean isAlipayBankPayDisable) {
			this.isAlipayBankPayDisable = isAlipayBankPayDisable;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
