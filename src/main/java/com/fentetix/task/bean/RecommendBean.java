/*
 * A page of recommended members, with the server's page count.
 */
package com.fentetix.task.bean;

import java.util.List;

public class RecommendBean extends BaseBean {

	/** A recommended member; two are equal when their user ids are. */
	public static class Recommended {
		private String userId;
		private String avatar;
		private String nickname;
		private int isVipUser;
		private UserProfileBean.Location locationInfo;

		public String getUserId() {
			return userId;
		}

		/**
		 * Changing the id changes equals and hashCode, so a member must not be changed while it
		 * sits in a hash set or map.
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public UserProfileBean.Location getLocationInfo() {
			return locationInfo;
		}

		@Override
		public boolean equals(Object o) {
			// Only a non-null userId can match, so a member without one equals no object, itself
			// included. hashCode gives 0 for such a member.
			return o instanceof Recommended && userId != null && userId.equals(((Recommended) o).userId);
		}

		@Override
		public int hashCode() {
			return userId == null ? 0 : userId.hashCode();
		}
	}

	private int pageCount;
	private List<Recommended> data;

	public int getPageCount() {
		return pageCount;
	}

	public List<Recommended> getData() {
		return data;
	}
}
