/*
 * Shows the splash layout, starts the constants service at once, and two seconds later picks one
 * next screen and finishes. On the first run of the current version it opens the welcome pages.
 * Without an access token it opens login. When the token is about to expire it starts a
 * refresh-token service request and opens home. When launched with a "push_message" extra it opens
 * that push target. Otherwise, if a token exists, it opens home. The delayed runnable is posted on
 * mHandler, and onDestroy clears that same handler.
 */
package com.sohu.focus.home.biz.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.service.RefreshToken;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.PreferenceManager;
import com.sohu.focus.home.biz.view.base.BaseActivity;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private final String CURRENT = "SplashActivity";
    
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        
        turnOtherActivity();
    }
    
    
    /**
     * activity跳转
     */
    private void turnOtherActivity() {
        // Started on every launch, before the delay, whichever screen is chosen afterwards.
        Intent constIntent = new Intent(getString(R.string.action_constants_service));
        startService(constIntent);
        
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String token = AccountManager.getInstance().getAccessToken();
                Intent intent = null; 
                // The order of checks matters: isFirstUse records the version as seen, so the
                // first launch of a version always shows the welcome pages, even for a logged-in
                // user.
                if (isFirstUse()) {
                    //判断是否是第一次打开应用
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                }else if(CommonUtils.isEmpty(token)){
                    //跳转到登录界面
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    
                }else if(AccountManager.getInstance().isTokenWillExpire()){
                    // Home opens at once without waiting for the refresh, and any push extra is
                    // ignored on this path.
                    Intent getTokenIntent = new Intent(getString(R.string.action_token_service));
                    getTokenIntent.putExtra("token_request_type", RefreshToken.TOKEN_REQUEST_REFRESH_TOKEN);
                    startService(getTokenIntent);
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                }else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("push_message")){
                    //是否是推送来的消息
                    int type = getIntent().getIntExtra("push_message", 0);
                    startPushActivity(type);
                }else{
                    if(CommonUtils.notEmpty(token)){
                        //跳转到主界面
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                }
                // Runs after every branch, so back never returns to the splash.
                finish();
            }
        }, 2000);
    }

    /**
     * 判断当前版本是否第一次运行
     */
    private boolean isFirstUse() {
        boolean ret = false;
        // Only the presence of the key marks a version as seen, not its stored value. The first
        // call saves it, so later calls return false. A new versionName makes a new key, so the
        // welcome pages show again after an upgrade.
        if (!PreferenceManager.getInstance().containsDefaultValue(getVersion() + "app_firstuse")) {
            PreferenceManager.getInstance().saveDefaultData(getVersion() + "app_firstuse", false);
            ret = true;
        }
        return ret;
    }
    
    /**
     * 获取当前版本号
     */
    public String getVersion() {
        String version;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            // The version is the version_name string resource followed by versionName. The
            // fallback below carries no such prefix.
            version = getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.1.0";
        }
        return version;
    }
    
    private void startPushActivity(int type){
        Intent pushIntent = new Intent();
        // With no token the splash just closes and nothing is opened.
        if(CommonUtils.isEmpty(AccountManager.getInstance().getAccessToken())){
            finish();
            return;
        }
        // Type 1 opens orders and type 2 opens notices, both single-top. Any other type, including
        // 0, opens home without flags.
        switch (type) {
            case 1:
                pushIntent.setClass(this, OrderListActivity.class);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case 2:
                pushIntent.setClass(this, NoticeListActivity.class);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
                
            default:
                pushIntent.setClass(this, HomeActivity.class);
                break;
        }
        startActivity(pushIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash within the two seconds drops the pending jump.
        mHandler.removeCallbacksAndMessages(null);
    }
}
