/*
 * Shows the signed-in member's avatar and lets the member replace it with a picture from the
 * system picker; the questions come from UserProfileEditQuestionFragment, added into
 * layoutContent. findAvatar requests the profile. The picked image is read whole, Base64-encoded
 * and posted as an avatar upload. A successful upload asks for the profile again, so the new
 * avatar is shown.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The member's own avatar, with an upload from the system picker, and the member's questions. */
public class UserProfileEditActivity extends BaseTaskActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the picker's answer.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.user_profile_edit_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_userProfile);
		findViewById(R.id.btnUploadAvatar).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.layoutContent, new UserProfileEditQuestionFragment()).commit();
		findAvatar();
	}

	private void findAvatar() {
		requestAsync(TaskKey.USER_PROFILE, "user/profile.do", UserProfileBean.class, "userId", FenteTix.loginAccount.getUserId());
	}

	@Override
	public void onClick(View v) {
		// Only btnUploadAvatar is registered with this listener, so every click here opens the
		// picker.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		startActivityForResult(pick, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request, or an answer without a content Uri ends here and
		// sends no request.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the loop also stops on a zero-length read.
			for (int n; (n = in.read(buf)) > 0;) {
				image.write(buf, 0, n);
			}
			in.close();
			// NO_WRAP keeps the encoded image as one line, with no line breaks inside the posted
			// value.
			requestAsync(TaskKey.PHOTO_UPLOAD, "photo/upload.do", BaseBean.class, true, "isAvatar", "1", "photo",
					Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			showToast(R.string.alert_save_failed);
		}
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		if (taskType == TaskKey.PHOTO_UPLOAD && result.isStatusSuccess()) {
			showToast(R.drawable.ic_toast_success, R.string.alert_save_success);
			// The caller's upload event, logged only when the member had no real avatar.
			if (getIntent().getBooleanExtra("isAvatar", false)) {
				MobclickAgent.onEvent(this, getIntent().getStringExtra("from"));
			}
			findAvatar();
		} else if (taskType == TaskKey.USER_PROFILE && result.isStatusSuccess()) {
			String avatar = ((UserProfileBean) result).getData().getAvatar();
			ImageView image = (ImageView) findViewById(R.id.imgAvatar);
			boolean male = StringTool.isMale(FenteTix.loginAccount.getGender());
			// The gender placeholder is set first and stays in place when the server's avatar is
			// the default one.
			image.setImageResource(male ? R.drawable.ic_male_1 : R.drawable.ic_female_1);
			if (!UrlTool.isDefaultAvatar(avatar)) {
				// The tag holds the avatar value as the server gave it, before transformUrl.
				image.setTag(avatar);
				getImageLoader().displayImage(UrlTool.transformUrl(avatar, FenteTix.avatarNormalType), image,
						getImageOptions(male ? ImageOptionsStyle.ROUND_AVATAR_MALE : ImageOptionsStyle.ROUND_AVATAR_FEMALE));
			}
		}
	}
}
