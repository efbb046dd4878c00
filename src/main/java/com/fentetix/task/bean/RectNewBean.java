/*
 * Answer with a page of members, each with a user id, avatar and gender, plus a lastPage flag in
 * data that marks the final page.
 */
package com.fentetix.task.bean;

import java.util.List;

public class RectNewBean extends BaseBean {

	public static class Item {
		private String userId;
		private String avatar;
		private int gender;

		public String getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getGender() {
			return gender;
		}
	}

	public static class Data {
		private boolean lastPage;
		private List<Item> list;

		public boolean isLastPage() {
			return lastPage;
		}

		public List<Item> getList() {
			return list;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
