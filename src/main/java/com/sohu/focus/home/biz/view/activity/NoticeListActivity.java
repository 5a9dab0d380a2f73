/*
 * Lists notices page by page in a pull-to-refresh list and opens NoticeDetailActivity for a tapped
 * item. loadData builds a cached request for mPageIndex, forcing it to the network when connected.
 * Cache and network results set isHasData and then go to loadDataFinish, which either shows the
 * empty layout for an empty first page or replaces or appends the adapter's data. Pull-down
 * reloads page 1, while pull-up advances mPageIndex and loadError steps it back on failure. The
 * container shows one of three states: the list switcher, the no-network layout, or the added
 * empty layout.
 */
package com.sohu.focus.home.biz.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.NoticeBean;
import com.sohu.focus.home.biz.model.NoticeListUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.adapter.NoticeItemAdapter;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.widget.EmptyLayout;
import com.sohu.focus.home.biz.widget.ListStateSwitcher;

import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * 1-based page number put into the list URL. loadError's step-back never takes it below 1.
	 */
	private int mPageIndex = 1;
	private int count;
	private LinearLayout mNoticeLayout;
	private LinearLayout mNoNetLayout;
	private ListStateSwitcher mSwitcher;
	private PullToRefreshListView mListView;
	private NoticeItemAdapter mNoticeAdapter;
	private ArrayList<NoticeBean> mNoticeDataList;
	private EmptyLayout mEmptyLayout;
	private boolean mHasNext;
	private boolean isHasData;
	private boolean isSecondRequest;
	/**
	 * Set by pull-down. In the offline path it makes loadError show one connection toast and then
	 * clears it.
	 */
	private boolean isPullDown;
	private int from;
	private Request request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		// A missing extra gives 0. Only the value 1 changes behavior: it skips both the custom
		// back listener and the HomeActivity launch on the back key.
		from = getIntent().getIntExtra("from", 0);
		initTitle();
		initView();
		initData();
		loadFirstData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.showLeftImg();
		if (from != 1) {
			mTitleHelper.setLeftImgListener(new BackPushClick());
		}
		mTitleHelper.showMiddleMainTxt();
		mTitleHelper.setMiddleMainText(getResources().getString(
				R.string.info_notice));
	}

	private void initView() {
		mSwitcher = (ListStateSwitcher) findViewById(R.id.notice_list_switcher);
		mNoticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
		mNoNetLayout = (LinearLayout) findViewById(R.id.notice_no_net_layout);
	}

	private void initData() {
		mNoticeAdapter = new NoticeItemAdapter(this);
		// The list belongs to the switcher, so the switcher's success and failed states wrap this
		// list.
		mListView = mSwitcher.getSuccessView();
		mListView.setAdapter(mNoticeAdapter);
		mListView.setOnItemClickListener(new ListClickListener());
		mListView.setOnRefreshListener(this);
		mSwitcher.setClickRefresh(new FailRefreshListener());

		// The empty layout starts outside the view tree. showEmptyLayout adds it to mNoticeLayout,
		// and showSwitcher and showNoNetWork remove it.
		mEmptyLayout = new EmptyLayout(this);
		mEmptyLayout.setEmptyImg(R.drawable.no_notice_img);
		mEmptyLayout.setEmptyTitle(R.string.no_notice);
	}

	private void loadFirstData() {
		mPageIndex = 1;
		loadData();
	}

	private void loadData() {
		// Kept in a field so loadError can change this same request and run it again.
		request = new Request<NoticeListUnit>(this)
				.url(UrlUtils.getUrlGetMessageList(mPageIndex))
				.cache(true)
				.expiredTime(3 * 60 * 1000L)
				.clazz(NoticeListUnit.class)
				.listener(new ResponseListener<NoticeListUnit>() {

					@Override
					public void loadFinish(NoticeListUnit response, long dataTime) {

						// isHasData becomes true only when the response holds at least one item.
						// It is set before loadDataFinish so that a later loadError can tell
						// whether anything is on screen.
						if (response == null
								|| response.getData() == null
								|| response.getData().getData() == null
								|| response.getData().getData().size() == 0) {
							isHasData = false;
						} else {
							isHasData = true;
						}

						loadDataFinish(response);

					}

					@Override
					public void loadFromCache(NoticeListUnit cacheResponse,
							long dataTime) {

						if (cacheResponse == null
								|| cacheResponse.getData() == null
								|| cacheResponse.getData().getData() == null
								|| cacheResponse.getData().getData().size() == 0) {
							isHasData = false;
						} else {
							isHasData = true;
						}

						loadDataFinish(cacheResponse);

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// Offline, with nothing shown on page 1, the no-network layout appears.
						// Otherwise a type 2 error on page 1 also switches to that layout. Other
						// error types on page 1 only show a toast, so the loaded items stay.
						if (!CommonUtils
								.isNetworkConnected(getApplicationContext())) {
							if (mPageIndex == 1 && !isHasData) {
								showNoNetWork();
							} else {
								if (CommonUtils.netErrorType(errorCode) == 2) {
									if (mPageIndex == 1) {
										showNoNetWork();
									}
								} else {
									if (mPageIndex == 1) {
										Toast.makeText(NoticeListActivity.this,
												"网络已经关闭，请检查您的网络环境",
												Toast.LENGTH_LONG).show();
									}
								}
								if (isPullDown) {
									Toast.makeText(NoticeListActivity.this,
											"网络连接失败，请检查您的网络环境", Toast.LENGTH_LONG)
											.show();
									isPullDown = false;
								}
							}
						} else {
							// Online, a type 2 error shows the failed state even over loaded
							// items. A type 3 error retries once while isSecondRequest is set. Any
							// other error shows the failed state only when nothing is loaded.
							if (CommonUtils.netErrorType(errorCode) == 2) {
								showSwitcher();
								mSwitcher.setTitle("数据错误");
								mSwitcher.showFailed();
							} else if (CommonUtils.netErrorType(errorCode) == 3
									&& isSecondRequest) {
								// The retry runs the same request object with force turned off and
								// clears the flag, so a second type 3 error falls through to the
								// page step-back.
								request.force(false);
								isSecondRequest = false;
								request.exec();
								// Returning here skips the page step-back, because the retry asks
								// for the same page.
								return;
							} else {
								if (!isHasData) {
									showSwitcher();
									mSwitcher.setTitle("网络不给力");
									mSwitcher.showFailed();
								}
							}
						}
						// A failed later page is asked for again by the next pull-up.
						mPageIndex = Math.max(1, mPageIndex - 1);
					}
				});
		// The request is forced only when a connection is present. Offline, it runs with the force
		// flag left unset.
		if (CommonUtils.isNetworkConnected(getApplicationContext())) {
			request.force(true);
		}
		request.exec();
	}

	private void showSwitcher() {
		if (mSwitcher.getVisibility() == View.GONE) {
			mSwitcher.setVisibility(View.VISIBLE);
		}
		if (mNoNetLayout.getVisibility() == View.VISIBLE) {
			mNoNetLayout.setVisibility(View.GONE);
		}
		// Dropping the empty layout here lets a later non-empty result replace the empty state.
		mNoticeLayout.removeView(mEmptyLayout);
	}

	private void showEmptyLayout(EmptyLayout emptyLayout,
			LinearLayout.LayoutParams layoutParams) {
		if (mSwitcher.getVisibility() == View.VISIBLE) {
			mSwitcher.setVisibility(View.GONE);
		}
		if (mNoNetLayout.getVisibility() == View.VISIBLE) {
			mNoNetLayout.setVisibility(View.GONE);
		}
		mNoticeLayout.addView(emptyLayout, layoutParams);
	}

	private void showNoNetWork() {
		if (mNoNetLayout.getVisibility() == View.GONE) {
			mNoNetLayout.setVisibility(View.VISIBLE);
		}
		if (mSwitcher.getVisibility() == View.VISIBLE) {
			mSwitcher.setVisibility(View.GONE);
		}
		mNoticeLayout.removeView(mEmptyLayout);
	}

	private void loadDataFinish(NoticeListUnit response) {
		// A null response or a nonzero error code changes nothing on screen.
		if (response != null && response.getErrorCode() == 0) {
			count = response.getData().getCount();
			mNoticeDataList = response.getData().getData();
			// The empty layout is shown only for an empty first page. An empty later page takes
			// the else branch, appends nothing and updates mHasNext.
			if (mPageIndex == 1 && mNoticeDataList.size() < 1) {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				showEmptyLayout(mEmptyLayout, mLayoutParams);
			} else {
				showSwitcher();
				// A hasNext value of 1 means more pages exist. Any other value is treated as the
				// last page.
				mHasNext = response.getData().getHasNext() == 1 ? true : false;
				// Page 1 replaces the adapter's data, so a pull-down refresh drops pages appended
				// earlier. Later pages are appended.
				if (mPageIndex == 1) {
					mSwitcher.JudgePageState(true, true);
					mNoticeAdapter.setData(mNoticeDataList);
				} else {
					mNoticeAdapter.addData(mNoticeDataList);
				}
				mSwitcher.showSuccess();
				mSwitcher.JudgePageState(true, mHasNext);
			}

		}

	}

	private class FailRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The switcher is put back into its success state before page 1 is reloaded, so the
			// failed view is cleared while the request runs.
			showSwitcher();
			mSwitcher.showSuccess();
			loadFirstData();

		}
	}

	private class BackPushClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startHomeActivity();
		}

	}

	private class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			NoticeBean noticeItem = (NoticeBean) parent.getAdapter().getItem(position);
			// The item is marked read locally before the detail screen opens. onResume's
			// notifyDataSetChanged redraws it when the user returns.
			noticeItem.setIs_read(1);
			Intent intent = new Intent(NoticeListActivity.this,
					NoticeDetailActivity.class);
			intent.putExtra("noticeId", noticeItem.getNotice_id());
			startActivity(intent);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullDown = true;
		loadFirstData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page advances before the request. A failed request steps it back in loadError.
		mPageIndex = mPageIndex + 1;
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows so that read flags set in onItemClick show up after returning from the
		// detail screen.
		mNoticeAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When from is not 1, the back key also starts HomeActivity. The event is still passed to
		// super, which handles back in the usual way.
		if (keyCode == KeyEvent.KEYCODE_BACK && from != 1) {
			startHomeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startHomeActivity() {
		// Only starts HomeActivity. Whether this activity finishes is left to the caller's flow.
		Intent intent = new Intent(NoticeListActivity.this, HomeActivity.class);
		startActivity(intent);
	}

}
