/*
 * Lists the member's questions with their answers in a pull-to-refresh list. Each refresh requests
 * the question list, and onTaskResult swaps in the whole list and redraws it when the answer
 * succeeds with data. Tapping a row opens AnswerActivity with that QuestionBean. When the static
 * hasChanged flag is set, the next onResume clears it and refreshes once. The first load starts in
 * onCreateView, so mList exists before onResume or onTaskResult use it.
 */
package com.fentetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.activity.AnswerActivity;
import com.fentetix.activity.BaseActivity;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionListBean;
import com.fentetix.task.bean.QuestionListBean.QuestionBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/** The member's questions with the answers; a row opens its answer, a changed answer reloads the list. */
public class UserProfileEditQuestionFragment extends BaseTaskFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/** An answer changed: the list reloads when shown again. */
	public static boolean hasChanged = false;

	/**
	 * Rows shown by mAdapter, in server order. Only a successful answer replaces them, so a failed
	 * refresh leaves the old rows in place.
	 */
	private final ArrayList<QuestionBean> mQuestions = new ArrayList<QuestionBean>();
	private PullToRefreshListView mList;
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. The answer text is set first because
			// FaceUtil, given null text, re-reads the view's own text and draws each face code as
			// its image at the text's size.
			View row = getActivity().getLayoutInflater().inflate(R.layout.question_view, parent, false);
			((TextView) row.findViewById(R.id.txtQuestion)).setText(mQuestions.get(position).getQuestionContent());
			TextView answer = (TextView) row.findViewById(R.id.txtAnswer);
			answer.setText(mQuestions.get(position).getAnswerContent());
			FaceUtil.getTextView(getActivity(), answer, null, 1f);
			return row;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userprofile_edit_question_fragment, container, false);
		mList = (PullToRefreshListView) view.findViewById(R.id.list);
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(this);
		mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AnswerActivity.class);
				// QuestionBean is Serializable, which lets the whole row travel in the intent
				// extra.
				intent.putExtra("question", mQuestions.get(position));
				getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			}
		});
		// Starts the first load as soon as the view exists.
		mList.startRefresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so one change gives exactly one reload even
		// across several resumes.
		if (hasChanged) {
			hasChanged = false;
			mList.startRefresh();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the list under TaskKey.QUESTION_LIST; the answer arrives later in onTaskResult.
		requestAsync(TaskKey.QUESTION_LIST, "email/answer-list.do", QuestionListBean.class);
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		// The refresh indicator is stopped on every answer, failed or not.
		mList.onRefreshComplete();
		// A failed request (status -1), any other status or missing data keeps the current rows.
		// Success with an empty list clears them.
		if (result.isStatusSuccess() && ((QuestionListBean) result).getData() != null) {
			mQuestions.clear();
			mQuestions.addAll(((QuestionListBean) result).getData());
			mAdapter.notifyDataSetChanged();
		}
	}
}
