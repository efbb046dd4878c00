/*
 * Searches by the account id typed into editSearchAccount and opens ThridDataActivity for the
 * member found. A click checks the trimmed text, hides the keyboard and posts search-by-identity
 * behind a progress dialog. A successful answer passes the member's user id as extra_user_id, and
 * a failure gets only the base class's toast.
 */
package com.fentetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;

/** Finds a member by account id and opens the member's profile. */
public class SearchSettingTagAccountFragment extends BaseTaskFragment implements View.OnClickListener {

	private EditText mEditAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_setting_account_fragment, container, false);
		mEditAccount = (EditText) view.findViewById(R.id.editSearchAccount);
		view.findViewById(R.id.btnAccountSearch).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so input of spaces alone counts as empty.
		String identity = mEditAccount.getText().toString().trim();
		if (TextUtils.isEmpty(identity)) {
			mEditAccount.setError(getString(R.string.err_can_not_empty));
			return;
		}
		getBaseActivity().hideKeyboard();
		requestAsync(TaskKey.SEARCH_SEARCH_BY_IDENTITY, "search/search-by-identity.do", UserProfileBean.class, true, "identity", identity);
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		// Only one request type is sent from here, so taskType is not checked before the cast.
		if (result.isStatusSuccess()) {
			Intent intent = new Intent(getActivity(), ThridDataActivity.class);
			intent.putExtra("extra_user_id", ((UserProfileBean) result).getData().getUserId());
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
		}
	}
}
