/*
 * Hosts a pager with one FrgMain page per entry in the tabs string array, and remembers the page
 * the pager last made primary so the Refresh menu action can call refresh on it. The adapter
 * updates mCurrent whenever the shown page changes, and the menu handler only reads it.
 */
package com.velrolin.sg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

public class ActMain extends FragmentActivity {
	// the tab shown now
	private Updateable mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		final String[] titles = getResources().getStringArray(R.array.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return FrgMain.newInstance(position);
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				// The pager passes the fragment now in front, so this cast needs every fragment
				// from FrgMain.newInstance to implement Updateable; one that did not would throw
				// ClassCastException here.
				mCurrent = (Updateable) object;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	// Refresh is the only item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mCurrent.refresh();
		return true;
	}
}
