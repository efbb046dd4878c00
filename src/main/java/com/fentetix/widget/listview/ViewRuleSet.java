/*
 * Collects ViewRules for one list row, keyed by child view id, and carries a caller's tag.
 * BaseSimpleAdapter asks it to apply those rules to an inflated row. Identity is the id string
 * alone: two sets with the same id are equal whatever their rules, so list lookups and removals
 * match by id.
 */
package com.fentetix.widget.listview;

import android.util.SparseArray;
import android.view.View;

/** The rules of one list row by view id; rows are equal when built with the same id. */
public class ViewRuleSet {

	private final String id;
	private final SparseArray<ViewRule> rules = new SparseArray<ViewRule>();
	private Object tag;

	private ViewRuleSet(String id) {
		this.id = id;
	}

	public static ViewRuleSet buildViewRuleSet(String id) {
		return new ViewRuleSet(id);
	}

	public void addRule(int viewId, ViewRule rule) {
		// A second rule for the same view id replaces the first.
		rules.put(viewId, rule);
	}

	public ViewRule get(int viewId) {
		return rules.get(viewId);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** Binds the row; an avatar without its own listener takes the row's click listener. */
	void apply(View row) {
		// A rule under the row's own id supplies the click listener for avatars. findViewById also
		// matches the row itself, so that rule is applied to the row in the loop.
		ViewRule rowRule = rules.get(row.getId());
		for (int i = 0; i < rules.size(); i++) {
			View view = row.findViewById(rules.keyAt(i));
			if (view != null) {
				ViewRule rule = rules.valueAt(i);
				rule.apply(view);
				// For example, if the row rule has a click listener and the avatar rule has none,
				// tapping the avatar runs the row's listener.
				if (rowRule != null && rule.avatar != null && rule.onClickListener == null) {
					view.setOnClickListener(rowRule.onClickListener);
				}
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ViewRuleSet && (id == null ? ((ViewRuleSet) o).id == null : id.equals(((ViewRuleSet) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
