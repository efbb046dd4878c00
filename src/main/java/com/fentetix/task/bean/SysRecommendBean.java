/*
 * Answer with the recommendation settings: the checking steps and three title and content pairs,
 * for none, male and female.
 */
package com.fentetix.task.bean;

public class SysRecommendBean extends BaseBean {

	public static class Data {
		/** Hours since the first run, comma separated, e.g. "24,72". */
		private String recommendCheckingStep;
		private String recommendNoneTitle;
		private String recommendNoneContent;
		private String recommendMaleTitle;
		private String recommendMaleContent;
		private String recommendFemaleTitle;
		private String recommendFemaleContent;

		/**
		 * Returns the raw text; splitting at commas, as "24,72" into 24 and 72, is left to the
		 * caller.
		 */
		public String getRecommendCheckingStep() {
			return recommendCheckingStep;
		}

		public String getRecommendNoneTitle() {
			return recommendNoneTitle;
		}

		public String getRecommendNoneContent() {
			return recommendNoneContent;
		}

		public String getRecommendMaleTitle() {
			return recommendMaleTitle;
		}

		public String getRecommendMaleContent() {
			return recommendMaleContent;
		}

		public String getRecommendFemaleTitle() {
			return recommendFemaleTitle;
		}

		public String getRecommendFemaleContent() {
			return recommendFemaleContent;
		}
	}

	private Data data;

	public Data getData() {
		return data;
	}
}
