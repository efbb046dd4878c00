/*
 * Edits the base search conditions: age, height and education ranges and a work city. Saved
 * conditions come from a per-user preference as Gson JSON; without them, the server's defaults are
 * requested. Each range row opens two choice dialogs in a row, writes into mSetting and redraws
 * with refresh. The search button stores mSetting, with the typed city, back to the preference,
 * and nothing is stored until it is pressed.
 */
package com.fentetix.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.CustomDialog;

/** The base search conditions: the server's defaults until the member saves their own. */
public class SearchSettingTagBaseFragment extends BaseTaskFragment implements View.OnClickListener {

	/** The conditions; a range bound left empty is "any". */
	public static class Setting {
		/**
		 * Gson fills these by field name, both from the saved JSON and from the server's data.
		 */
		String age1, age2, height1, height2, education1, education2, workCity;
	}

	public static class SettingBean extends BaseBean {
		private Setting data;
	}

	private static final String KEY_SETTING = "key_search_setting";

	private View mRoot;
	private Setting mSetting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.search_setting_base_fragment, container, false);
		for (int id : new int[] { R.id.layoutAge, R.id.layoutHeight, R.id.layoutEducational, R.id.btnBaseSearch }) {
			mRoot.findViewById(id).setOnClickListener(this);
		}
		// The key is built per signed-in user, so each member keeps separate conditions.
		String saved = SPTool.getString(SPTool.getUserIdAppKey(KEY_SETTING), "");
		if (TextUtils.isEmpty(saved)) {
			requestAsync(TaskKey.SEARCH_GET_SETTING, "search/get-setting.do", SettingBean.class, true);
		} else {
			mSetting = new Gson().fromJson(saved, Setting.class);
			refresh();
		}
		return mRoot;
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		if (result.isStatusSuccess() && ((SettingBean) result).data != null) {
			mSetting = ((SettingBean) result).data;
			refresh();
		}
	}

	/**
	 * Both ends turn empty into the "any" text, and the unit is applied only when high is set and
	 * unitRes is not 0. For example, low 20 and high 30 give the age unit with "20-30", while low
	 * 20 and an empty high give "20-any" with no unit.
	 */
	private String range(String low, String high, int unitRes) {
		String any = getString(R.string.txt_any);
		String text = (TextUtils.isEmpty(low) ? any : low) + "-" + (TextUtils.isEmpty(high) ? any : high);
		return unitRes == 0 || TextUtils.isEmpty(high) ? text : getString(unitRes, text);
	}

	private void refresh() {
		((TextView) mRoot.findViewById(R.id.txtAge)).setText(range(mSetting.age1, mSetting.age2, R.string.txt_age_unit));
		((TextView) mRoot.findViewById(R.id.txtHeight)).setText(range(mSetting.height1, mSetting.height2, R.string.txt_height_unit));
		((TextView) mRoot.findViewById(R.id.txtEducational)).setText(range(mSetting.education1, mSetting.education2, 0));
		((EditText) mRoot.findViewById(R.id.txtWorkcity)).setText(mSetting.workCity);
	}

	@Override
	public void onClick(View v) {
		// Clicks before the setting has loaded do nothing, and this includes the save button.
		if (mSetting == null) {
			return;
		}
		if (v.getId() == R.id.btnBaseSearch) {
			mSetting.workCity = ((EditText) mRoot.findViewById(R.id.txtWorkcity)).getText().toString().trim();
			SPTool.put(SPTool.getUserIdAppKey(KEY_SETTING), new Gson().toJson(mSetting));
			getBaseActivity().showToast(R.string.alert_setting_success);
			return;
		}
		// Any id that is neither age nor height, here layoutEducational, maps to field 2.
		final int field = v.getId() == R.id.layoutAge ? 0 : v.getId() == R.id.layoutHeight ? 1 : 2;
		int[] arrays = { R.array.age, R.array.height, R.array.education };
		String[] choices = getResources().getStringArray(arrays[field]);
		// Education's list has no "any" of its own.
		chooseRange(field == 2 ? withAny(choices) : choices, field);
	}

	/** The items with "any" before them. */
	private String[] withAny(String[] items) {
		String[] any = new String[items.length + 1];
		any[0] = getString(R.string.txt_any);
		System.arraycopy(items, 0, any, 1, items.length);
		return any;
	}

	/** Picks the lower bound, then the upper one from there on; the first entry is "any". */
	private void chooseRange(final String[] choices, final int field) {
		choose(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int low) {
				// The second list starts at the lower pick, or at index 1 when "any" was picked,
				// and gets its own "any" in front. For example, with choices {any, 20, 25, 30} and
				// low 2, the list is {any, 25, 30}.
				final String[] any = withAny(java.util.Arrays.copyOfRange(choices, Math.max(low, 1), choices.length));
				choose(any, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int high) {
						// Comparing the text rather than the index catches "any" wherever it sits
						// in the age or height list.
						String lowValue = choices[low].equals(getString(R.string.txt_any)) ? "" : choices[low];
						// Index 0 of the second list is always the added "any", so it becomes an
						// empty bound.
						String highValue = high == 0 ? "" : any[high];
						if (field == 0) {
							mSetting.age1 = lowValue;
							mSetting.age2 = highValue;
						} else if (field == 1) {
							mSetting.height1 = lowValue;
							mSetting.height2 = highValue;
						} else {
							mSetting.education1 = lowValue;
							mSetting.education2 = highValue;
						}
						// Only redraws the rows; the choice stays in memory until the search
						// button saves it.
						refresh();
					}
				});
			}
		});
	}

	private void choose(String[] items, DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.txt_please_select);
		builder.setItems(items, -1, listener);
		builder.create().show();
	}
}
