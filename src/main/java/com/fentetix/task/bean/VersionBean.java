/*
 * Answer with the newest version: its dotted version text, the download url and a description,
 * used by UpgradeUtils.checkAppUpgrade.
 */
package com.fentetix.task.bean;

public class VersionBean extends BaseBean {

	public static class Data {
		private String version;
		private String url;
		private String desc;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getDesc() {
			return desc;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
