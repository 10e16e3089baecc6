/*
 * Shows one tab's image gallery as a grid that fills page by page from a JSON endpoint. A refresh
 * call or a swipe clears the shared arImg list, and loadMoreData then starts a TaskGallery for
 * page 0. That task parses the returned JSON array with Gson, appends the items to arImg and hands
 * the list to the AdpImg adapter. Scrolling near the end requests later pages through
 * EndlessScrollListener. Tapping a tile opens ActPager with the whole list as JSON. onCreateView
 * must run before refresh or loadMoreData, because they use the views, adapter and options it sets
 * up.
 */
package com.velrolin.sg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FrgMain extends Fragment implements Updateable {
	private AdpImg adpimg;
	private View _view;
	/**
	 * Tab number read from the arguments; it is also sent as the orderby query value and used in
	 * the saved-state key.
	 */
	private int mTabnum;
	/**
	 * Last page number passed to onLoadMore, forwarded to the pager.
	 */
	private int mPage;
	/**
	 * Shared list that accumulates every loaded page; after updateList the adapter holds this same
	 * reference, so clearing it empties the grid.
	 */
	private List<LibImg.cImg> arImg = new ArrayList<LibImg.cImg>();
	private GridView gridView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public SwipeRefreshLayout swipeContainer;

	// one tab main frag
	static FrgMain newInstance(int tabnum) {
		// The tab number goes into the arguments so onCreate can read it back when the fragment is
		// re-created.
		FrgMain fragment = new FrgMain();
		Bundle args = new Bundle();
		args.putInt("tabnum", tabnum);
		fragment.setArguments(args);
		return fragment;
	}

	public void refresh() {
		// Posting defers the work until the layout is attached, so the refresh indicator can show;
		// TaskGallery turns it off when the page arrives.
		swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
                arImg.clear();
				adpimg.updateList(arImg);
				loadMoreData(0);
            }
        });

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to tab 0 when no arguments were set.
		mTabnum = getArguments() != null ? getArguments().getInt("tabnum") : 0;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		_view = inflater.inflate(R.layout.frg_main, container, false);

		imageLoader = ImageLoader.getInstance();
		adpimg = new AdpImg(getActivity().getApplicationContext());

        swipeContainer = (SwipeRefreshLayout) _view.findViewById(R.id.act_main_swipe_refresh);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe path also drops cached bitmaps so thumbnails reload, and it hides the
                // swipe indicator at once while the task's own spinner shows progress.
                imageLoader.clearMemoryCache();
				arImg.clear();
				adpimg.updateList(arImg);
				loadMoreData(0);
                swipeContainer.setRefreshing(false);
            }
        });

		gridView = (GridView) _view.findViewById(R.id.gridview);
		ViewCompat.setNestedScrollingEnabled(gridView, true);
        gridView.setAdapter(adpimg);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPager(position);

			}
		});

		// Each page that EndlessScrollListener asks for is appended to arImg rather than replacing
		// it.
		gridView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Retain current pagination
				mPage = page;
				loadMoreData(page);
			}
		});

		// Used by every getView call: placeholders for loading, empty URI and failure, disk
		// caching, and RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		refresh();
		return _view;
	}

	private void showPager(int position) {
		// The full list is serialized to JSON so the pager shows the same items, and pos selects
		// the tapped one.
		Intent intent = new Intent(getActivity().getApplicationContext(), //
				ActPager.class);
		intent.putExtra("pos", position);
		intent.putExtra("page", mPage);
		intent.putExtra("tabnum", mTabnum);
		// jsonfy arImg then save
		String jsonImg = LibImg.ImgToJson(arImg);
		intent.putExtra("jsonImg", jsonImg);

		startActivity(intent);
	}

	/**
	 * Grid adapter over a list of cImg; updateList swaps the list reference and redraws.
	 */
	public class AdpImg extends BaseAdapter {
		private List<LibImg.cImg> mImg = new ArrayList<LibImg.cImg>();
		private Context mContext;
		private final LayoutInflater mInflater;

		public AdpImg(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext); // set mInflater
		}

		public int getCount() {
			return mImg.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final View view;

			// New rows are inflated and get a tagged ViewHolder, while recycled rows reuse the
			// holder, which skips findViewById.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.itm_gallery, parent, false);
				holder = new ViewHolder();

				holder.myimgview = (ImageView) view.findViewById(R.id.image);
				holder.myrating = (TextView) view.findViewById(R.id.tv_rating);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			Integer valRating = mImg.get(position).rv;
			final String strRating;
			// Negative ratings already carry a minus sign; zero and positive values get a plus, so
			// 5 becomes "+5", 0 "+0", -3 "-3".
			if (valRating < 0)
				strRating = valRating.toString();
			else
				strRating = "+" + valRating.toString();

			imageLoader.displayImage(mImg.get(position).url, holder.myimgview,
					options);
			holder.myrating.setText(strRating);

			return view;
		}

		public void updateList(List<LibImg.cImg> newImg) {
			// Stores the reference, not a copy, so later appends to arImg appear after the next
			// notifyDataSetChanged.
			mImg = newImg;

			notifyDataSetChanged();
		}

		private class ViewHolder {
			public ImageView myimgview;
			public TextView myrating;
		}

	}

	/**
	 * Fetches one page of JSON off the UI thread and shows a spinner meanwhile.
	 */
	private class TaskGallery extends AsyncTask<String, Integer, String> {
		ProgressBar spinner = (ProgressBar) _view.findViewById(R.id.loading);

		@Override
		protected void onPreExecute() {
			spinner.setVisibility(View.VISIBLE);
			Log.i("TaskGallery", "show spinner");
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty string is returned on any exception, and onPostExecute treats it as a
			// failed load.
			String retval = "";
			try {
				retval = LibJson.readUrl(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return retval;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-empty result is parsed as a cImg array; a parse error is caught and
				// logged, with no toast.
				if (result.length() > 0) {
					// set json parser
					Gson gson = new Gson();
					LibImg.cImg[] myImg = gson.fromJson(result,
							LibImg.cImg[].class);

					// add json to arimg
					for (LibImg.cImg itm : myImg) {
						arImg.add(itm);
					}

					// update grid adapter with current arImg
					adpimg.updateList(arImg);
				} else {
					String failedRefresh = "Failed to refresh gallery.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), failedRefresh, duration);
					toast.show();
				}

			} catch (Exception e) {
				Log.d("Task", e.toString());
			}

			// These two lines run after the try/catch, so the spinner and refresh indicator are
			// cleared on success and on failure alike.
			spinner.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
		}

	}

	public void loadMoreData(Integer page) {
		// The query is appended to the url_json resource, e.g. page 2 on tab 1 gives
		// "...&page=2&orderby=1&usercode=" plus the device id.
		String myUrl = getActivity().getApplicationContext().getResources()
				.getString(R.string.url_json) //
				+ "&page="
				+ page //
				+ "&orderby="
				+ mTabnum
				+ "&usercode="
				+ LibDevice.getDeviceID(getActivity().getApplicationContext());

		new TaskGallery().execute(myUrl);
		Log.i("loadMoreData", myUrl);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save current img array list, key jsonImg
		String key = "jsonImg" + mTabnum;
		String val = LibImg.ImgToJson(arImg);
		outState.putString(key, val);
	}

	@Override
	public void onActivityCreated(Bundle inState) {
		super.onActivityCreated(inState);

	}
}
