/*
 * Shows four welcome images in a ViewPager with a circle indicator. The close icon on the first
 * page and the start button on the last page both lead to goToActivity, which opens home or login
 * depending on the access token. A leftward horizontal fling on the last page, at least a third of
 * the screen width long, does the same. Every touch goes through the gesture detector first. When
 * the detector handles a fling, the touch is turned into a cancel. The page listener keeps
 * mCurrentItem current for that check and hides the indicator on the last page.
 */
package com.sohu.focus.home.biz.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity extends BaseActivity {
    private final String CURRENT = "WelcomeActivity";
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    /**
     * Page order follows this array, and its length (4) is the page count.
     */
    private final int[] WELCOM_IMG = {R.drawable.welcome_first,R.drawable.welcome_second,R.drawable.welcome_third,R.drawable.welcome_fourth};
    /**
     * Fixed when the activity is constructed; for example, a 1080-pixel-wide screen gives a
     * 360-pixel swipe threshold.
     */
    private final int mFlagWidth = AppApplication.getInstance().getScreenWidth()/3;
    private GestureDetector gestureDetector;
    /**
     * Changed only in onPageSelected, so it stays 0 until the first page change.
     */
    private int mCurrentItem = 0;//初始值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        
        initView();
        initData();
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.welcome_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.welcome_indicator);
    }

    /**
     * Each page inflates a fresh view. The three fields below only hold the views of the page
     * instantiated most recently.
     */
    private PagerAdapter mAdapter = new PagerAdapter() {  
        private RelativeLayout mLayout;
        private ImageView mCancel;
        private Button mStart;
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Matches by identity because instantiateItem returns the page view itself as its key.
            return view == object;  
        }
        @Override   
        public int getCount() {  
            return WELCOM_IMG.length;  
        }  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
        	LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        	View view = mInflater.inflate(R.layout.welcome_item, null);
        	mLayout = (RelativeLayout) view.findViewById(R.id.welcome_layout_img);
        	mLayout.setBackgroundResource(WELCOM_IMG[position]);
        	mCancel = (ImageView) view.findViewById(R.id.welcome_item_delete);
        	mStart = (Button) view.findViewById(R.id.welcome_item_start);
        	mCancel.setOnClickListener(new StartListener());
        	mStart.setOnClickListener(new StartListener());
        	// With four pages, the close icon shows only at position 0 and the start button only
        	// at position 3.
        	if (position == 0) {
				mCancel.setVisibility(View.VISIBLE);
			}else {
				mCancel.setVisibility(View.GONE);
			}
        	if (position == getCount()-1) {
				mStart.setVisibility(View.VISIBLE);
			}else {
				mStart.setVisibility(View.GONE);
			}
            container.addView(view);  
            return view;  
        }  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView((View) object);  
        }
        
        class StartListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				goToActivity();
			}
		};
    };  
    private void initData() {
    	// Must be created in onCreate, because dispatchTouchEvent calls the detector on every
    	// touch.
    	gestureDetector = new GestureDetector(new GuideViewTouch());
    	mPager.setAdapter(mAdapter);
    	mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				// The indicator hides on the last page and shows again when the user swipes back.
				if (position == WELCOM_IMG.length-1) {
					mIndicator.setVisibility(View.GONE);
				}else{
					mIndicator.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    	mIndicator.setViewPager(mPager);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Only onFling can return true here, and only after it has navigated. The cancel then
    	// makes the pager and buttons drop the gesture.
    	if (gestureDetector.onTouchEvent(ev)) {
    		//为了不起作用
    		ev.setAction(MotionEvent.ACTION_CANCEL);
    	}
    	return super.dispatchTouchEvent(ev);
    }
    
    private void goToActivity() {
    	String token = AccountManager.getInstance().getAccessToken();
    	Intent intent;
        if(CommonUtils.notEmpty(token)){
            //跳转到主界面
        	intent = new Intent(this, HomeActivity.class);
        }else{
        	intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing means back does not return to the welcome pages.
        finish();
    }
    
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener{
    	//在最后一个界面向左滑动就跳转
    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    			float velocityY) {
    		boolean result = false;
    		//如果是最后一个界面，并且是水平方向上滑动大于垂直上的滑动
    		if (mCurrentItem == WELCOM_IMG.length-1 && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
    			//左滑距离大于跳转距离
				if (e1.getX() - e2.getX() >= mFlagWidth) {
					goToActivity();
					result = true;
				}
			}
    		return result;
    	}
    }
}
