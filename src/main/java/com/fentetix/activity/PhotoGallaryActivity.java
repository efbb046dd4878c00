/*
 * Reads the photo list and a male flag from the intent, titles the screen with the photo count and
 * fills a grid. Each cell shows a gender placeholder while the image loader fetches its photo.
 * Tapping a cell passes the same list and the tapped position to the photo view screen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

/** All of a member's photos in a grid; a photo opens the photo view there. */
public class PhotoGallaryActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallary_activity);
		visibleTitleBar();
		setLeftBackButton();
		final ArrayList<UserProfileBean.PhotoInfo> photos =
				(ArrayList<UserProfileBean.PhotoInfo>) getIntent().getSerializableExtra("extra_avatar_set");
		// Without a list there is nothing to show, so the screen closes; an empty list still
		// opens, with a count of 0.
		if (photos == null) {
			finish();
			return;
		}
		setTitleText(getString(R.string.txt_gallary_count_unit, String.valueOf(photos.size())));
		// A missing flag means female placeholders and female avatar options.
		final boolean male = getIntent().getBooleanExtra("extra_is_male", false);
		GridView grid = (GridView) findViewById(R.id.gvGallary);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are reused while scrolling, so a layout is inflated only when there is no
				// view to reuse.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.photo_gallary_item, parent, false);
				}
				ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
				// The placeholder is set every time so a reused cell does not keep the previous
				// photo while the new one loads.
				image.setImageResource(male ? R.drawable.ic_male_1 : R.drawable.ic_female_1);
				getImageLoader().displayImage(UrlTool.transformUrl(photos.get(position).getPhoto(), FenteTix.avatarNormalType),
						image, getImageOptions(male ? ImageOptionsStyle.RIGHT_AVATAR_MALE : ImageOptionsStyle.RIGHT_AVATAR_FEMALE));
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoGallaryActivity.this, PhotoViewActivity.class);
				// The whole list goes along with the tapped index, so the photo view can page
				// through every photo starting from that one.
				intent.putExtra("extra_avatar_set", photos);
				intent.putExtra("extra_default_position", position);
				gotoActivity(intent, ActivityAnim.ENTER_UP);
			}
		});
	}
}
