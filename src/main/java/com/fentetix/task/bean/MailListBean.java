/*
 * Inbox answer: a list of MailItem rows as Gson reads them. MailItem is Serializable so a row can
 * be passed in an intent, and it carries a selected flag for the screen.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MailListBean extends BaseBean {

	/**
	 * One inbox row: the latest mail with another member (sayHi 0), a say-hi template (1) or a
	 * question (3).
	 */
	public static class MailItem implements Serializable {
		/**
		 * Kept fixed so passed rows still read back after compatible field changes.
		 */
		private static final long serialVersionUID = 1L;

		private String objMemberId;
		private String avatar;
		private int gender;
		private String nickname;
		private int isVipUser;
		private int age;
		private int height;
		private String workCity;
		private int sayHi;
		private int photoCount;
		private String sendTime;
		private int notReadCount;
		private String emailTemplateId;
		private String emailTemplateContent;
		private String qid;
		private int notAnswerCount;
		/**
		 * Transient, so Gson neither reads nor writes it and Java serialization drops it. Every
		 * parsed or passed row therefore starts unselected.
		 */
		private transient boolean selected;

		public String getObjMemberId() {
			return objMemberId;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getGender() {
			return gender;
		}

		public String getNickname() {
			return nickname;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public int getAge() {
			return age;
		}

		public int getHeight() {
			return height;
		}

		public String getWorkCity() {
			return workCity;
		}

		public int getSayHi() {
			return sayHi;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public String getSendTime() {
			return sendTime;
		}

		public int getNotReadCount() {
			return notReadCount;
		}

		public String getEmailTemplateId() {
			return emailTemplateId;
		}

		public String getEmailTemplateContent() {
			return emailTemplateContent;
		}

		public String getQid() {
			return qid;
		}

		public int getNotAnswerCount() {
			return notAnswerCount;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	private ArrayList<MailItem> data;

	public ArrayList<MailItem> getData() {
		return data;
	}
}
