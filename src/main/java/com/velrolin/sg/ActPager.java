/*
 * Shows a list of images full screen, one per swipeable page, starting at a chosen position. Gson
 * decodes the list from the jsonImg extra into LibImg.cImg entries, and each page's ImageView is
 * built only when the pager asks for it and is filled through the shared ImageLoader.
 */
package com.velrolin.sg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

// FrgMain's images full screen, from pos on
public class ActPager extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LibImg.cImg[] img = new Gson().fromJson(
				getIntent().getStringExtra("jsonImg"), LibImg.cImg[].class);
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).build();
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return img.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ActPager.this);
				// Loading is asynchronous: the loading drawable shows until the image arrives, the
				// empty drawable when url is null or empty, and the error drawable if the download
				// fails.
				ImageLoader.getInstance().displayImage(img[position].url, view, options);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A missing pos extra gives 0, which opens the first image.
		pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
		setContentView(pager);
	}
}
