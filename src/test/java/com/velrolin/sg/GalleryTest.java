/*
 * Runs the main screen under Robolectric against a local gallery server that is started fresh for
 * each test. The tests check the tabs, first-page loading, refresh, endless scrolling and the
 * full-screen pager. Helpers find a tab by its fragment's tabnum argument, wait for its spinner to
 * disappear, and start a refresh by calling the swipe listener directly. Teardown stops the
 * server, which frees its fixed port, and destroys the ImageLoader.
 */
package com.velrolin.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.velrolin.sgfunnyjokes.ProjectActivity;
import com.velrolin.sgfunnyjokes.ProjectApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import stubs.GalleryServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private HttpServer server;
	private ProjectActivity activity;

	@Before
	public void start() throws Exception {
		server = GalleryServer.start();
		activity = Robolectric.setupActivity(ProjectActivity.class);
	}

	@After
	public void stop() {
		server.stop(0);
		ImageLoader.getInstance().destroy();
	}

	private View tab(int tabnum) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment.getArguments().getInt("tabnum") == tabnum)
				return fragment.getView();
		// Fails when no attached fragment carries that tabnum, for example a tab the pager has not
		// created.
		throw new AssertionError();
	}

	private GridView grid(int tabnum) {
		return (GridView) tab(tabnum).findViewById(R.id.gridview);
	}

	private String rating(int tabnum, int position) {
		// Asks the adapter for a fresh item view rather than reading a child of the grid, so it
		// works for positions that are not laid out.
		View item = grid(tabnum).getAdapter().getView(position, null, grid(tabnum));
		return ((TextView) item.findViewById(R.id.tv_rating)).getText().toString();
	}

	// the grid's item count once the spinner is hidden
	private int loaded(int tabnum) throws InterruptedException {
		View spinner = tab(tabnum).findViewById(R.id.loading);
		// Up to 250 rounds of 20 ms, about five seconds. The real sleep gives work on other
		// threads time to finish, and idling the main looper runs whatever they posted to it.
		int tries = 250;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (spinner.getVisibility() == View.VISIBLE && --tries > 0);
		assertEquals(View.GONE, spinner.getVisibility());
		return grid(tabnum).getCount();
	}

	private void swipe(int tabnum) throws Exception {
		// Reads the private mListener field by reflection and calls it, running the refresh as a
		// swipe would without simulating the gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(
				tab(tabnum).findViewById(R.id.act_main_swipe_refresh))).onRefresh();
	}

	private void scrollToEnd(int tabnum) {
		grid(tabnum).setSelection(grid(tabnum).getCount() - 1);
	}

	@Test
	public void startShowsThreeTabs() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApp);
		assertTrue(ImageLoader.getInstance().isInited());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("New", pager.getAdapter().getPageTitle(0));
		assertEquals("Random", pager.getAdapter().getPageTitle(2));
	}

	@Test
	public void firstPageLandsWithRatings() throws Exception {
		assertEquals(10, loaded(0));
		assertEquals("+12", rating(0, 0));
		assertEquals("-3", rating(0, 1));
	}

	@Test
	public void failedLoadShowsToast() throws Exception {
		loaded(0);
		server.stop(0);
		swipe(0);
		loaded(0);
		assertEquals("Failed to refresh gallery.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeReloadsFirstPage() throws Exception {
		loaded(0);
		swipe(0);
		// During the reload, a scroll must leave the spinner showing, and the reload must end with
		// page 0's ten items rather than appended ones.
		grid(0).scrollListBy(500);
		assertEquals(View.VISIBLE, tab(0).findViewById(R.id.loading).getVisibility());
		assertEquals(10, loaded(0));
	}

	@Test
	public void refreshActionReloadsShownTab() throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		loaded(1);
		((FrgMain.AdpImg) grid(1).getAdapter()).updateList(new ArrayList<LibImg.cImg>());
		shadowOf(activity).clickMenuItem(0);
		assertEquals(10, loaded(1));
		assertEquals("+40", rating(1, 0));
	}

	@Test
	public void scrollAppendsPagesUntilOneIsEmpty() throws Exception {
		assertEquals(10, loaded(0));
		scrollToEnd(0);
		// The assertions expect page 1 to add five items and page 2 to add none.
		assertEquals(15, loaded(0));
		scrollToEnd(0);
		assertEquals(15, loaded(0));
		// no more asking after the empty page: a request now would fail with a toast
		server.stop(0);
		scrollToEnd(0);
		loaded(0);
		assertEquals(0, ShadowToast.shownToastCount());
		// after a refresh the next page asked for is page 1 again
		server = GalleryServer.start();
		swipe(0);
		loaded(0);
		scrollToEnd(0);
		assertEquals(15, loaded(0));
	}

	@Test
	public void clickOpensPagerAtItem() throws Exception {
		loaded(0);
		// Clicks position 2 without a view; the intent that the click started is then given to a
		// new ActPager, which should open on image 2 of the ten.
		grid(0).performItemClick(null, 2, 2);
		ActPager pager = Robolectric.buildActivity(ActPager.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// ActPager makes its ViewPager the whole content view, so the pager is the first child of
		// the content frame.
		ViewPager images = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, images.getCurrentItem());
		assertEquals(10, images.getAdapter().getCount());
	}
}
