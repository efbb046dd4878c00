/*
 * Pages through the intent's photo list in a ViewPager. Each page loads its photo in the large
 * size when the pager builds it, and the title shows the one-based position over the total.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

/** A member's photos one at a time, from extra_default_position. */
public class PhotoViewActivity extends BaseActivity {

	private ArrayList<UserProfileBean.PhotoInfo> mPhotos;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
		visibleTitleBar();
		setLeftBackButton();
		mPhotos = (ArrayList<UserProfileBean.PhotoInfo>) getIntent().getSerializableExtra("extra_avatar_set");
		// An empty list also closes the screen, so the title never shows a position out of 0.
		if (mPhotos == null || mPhotos.isEmpty()) {
			finish();
			return;
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPhotos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, because instantiateItem returns the view
				// it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated without attaching so it is added once here and removed in destroyItem
				// when the pager drops the page.
				View item = getLayoutInflater().inflate(R.layout.photo_view_item, container, false);
				getImageLoader().displayImage(UrlTool.transformUrl(mPhotos.get(position).getPhoto(), FenteTix.avatarLargeType),
						(ImageView) item.findViewById(R.id.imageview),
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.COMMON_IMAGE));
				container.addView(item);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// For the third of 5 photos, 2 is passed and the title reads 3/5. At the default 0 the
		// pager's item does not change, so no page-selected event fires; the direct call sets the
		// title in every case.
		int position = getIntent().getIntExtra("extra_default_position", 0);
		pager.setCurrentItem(position);
		showPosition(position);
	}

	private void showPosition(int position) {
		setTitleText((position + 1) + "/" + mPhotos.size());
	}
}
