/*
 * ListView adapter in which each row comes from one ViewRuleSet, inflated from the given layout
 * and bound by that set's rules. An optional last row shows either a spinner with loading text or
 * the failed text. The rules list is held rather than copied, so callers change it and then call
 * notifyDataSetChanged. The footer exists only after visibleRefreshItem, and its look follows
 * setLoadItemStyle.
 */
package com.fentetix.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentetix.jiawo.R;

import java.util.ArrayList;

/** Rows bound from ViewRuleSets, with a footer row that shows loading or failed. */
public class BaseSimpleAdapter extends BaseAdapter {

	public enum LoadItemStyle {
		Loading, Failed
	}

	private final LayoutInflater mInflater;
	private final int mLayoutRes;
	private final ArrayList<ViewRuleSet> mRules;
	private boolean mRefreshItemVisible;
	private LoadItemStyle mLoadItemStyle = LoadItemStyle.Loading;

	public BaseSimpleAdapter(Context context, int layoutRes, ArrayList<ViewRuleSet> rules) {
		mInflater = LayoutInflater.from(context);
		mLayoutRes = layoutRes;
		mRules = rules;
	}

	/** Sets the footer's look; refresh redraws the list now. */
	public void setLoadItemStyle(LoadItemStyle style, boolean refresh) {
		mLoadItemStyle = style;
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public void visibleRefreshItem() {
		// Only sets the flag. The list sees the new count after the next notifyDataSetChanged.
		mRefreshItemVisible = true;
	}

	public void invisibleRefreshItem() {
		mRefreshItemVisible = false;
	}

	@Override
	public int getCount() {
		// With 20 rules and the footer visible the count is 21, and position 20 is the footer.
		return mRules.size() + (mRefreshItemVisible ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no item behind it, so it returns null.
		return position < mRules.size() ? mRules.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop ListView from offering a footer view as the recycled view for a
		// normal row, although getView inflates fresh views anyway.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mRules.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mRules.size()) {
			// The footer is rebuilt on every call, so a style change shows on the next redraw.
			View footer = mInflater.inflate(R.layout.base_simple_adapter_item_refresh, parent, false);
			boolean loading = mLoadItemStyle == LoadItemStyle.Loading;
			footer.findViewById(R.id.progressLoadItem).setVisibility(loading ? View.VISIBLE : View.GONE);
			((TextView) footer.findViewById(R.id.txtLoadItem))
					.setText(loading ? R.string.txt_loadItem_loading : R.string.txt_loadItem_failed);
			return footer;
		}
		// A fresh row each time: a rule only sets what it was given.
		View row = mInflater.inflate(mLayoutRes, parent, false);
		mRules.get(position).apply(row);
		return row;
	}
}
