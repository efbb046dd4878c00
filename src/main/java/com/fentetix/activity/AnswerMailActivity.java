package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** Answers a member's question from the inbox. */
public class AnswerMailActivity extends BaseTaskActivity {

	/** An answer was sent: the inbox reloads. */
	public static boolean hasReply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_mail_activity);
	}
}
