/*
 * Lets the user enter a measured area and a price for one order, shows a suggested price fetched
 * for that area, and posts both values to the server. The order id, cost and area arrive as intent
 * extras. Cost and area prefill the two inputs, and a known area starts a first suggested-price
 * lookup. When focus leaves the area field and it holds text, the lookup runs again for the new
 * value. The confirm button runs a chain of checks, and only when every one passes does submit
 * post the values and close the screen on success.
 */
package com.sohu.focus.home.biz.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.FocusPriceUnit;
import com.sohu.focus.home.biz.utils.CommonUtils;
import com.sohu.focus.home.biz.utils.UrlUtils;
import com.sohu.focus.home.biz.view.base.BaseActivity;
import com.sohu.focus.home.biz.view.dialog.FocusAlertDialog;

public class OrderPrice extends BaseActivity implements View.OnClickListener {
    private EditText areaET, priceET;
    private View confirmBtn;
    /**
     * Order number from the intent; it goes into both the price lookup URL and the submit body.
     */
    private String orderId;
    private String cost;
    /**
     * Last area known to the screen. loadPrice reads this field rather than the input, so it must
     * be updated before a lookup is started.
     */
    private String area;
    private TextView mFocusPrice;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_inputprice);
        orderId = getIntent().getStringExtra("orderId");
        cost = getIntent().getStringExtra("cost");
        area = getIntent().getStringExtra("area");
        // A lookup needs an area. Without a prefilled one, nothing is fetched until the user types
        // an area and leaves the field.
        if (CommonUtils.notEmpty(orderId) && CommonUtils.notEmpty(area)) {
            loadPrice();
        }
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        initTitle();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        areaET = (EditText) findViewById(R.id.area);
        priceET = (EditText) findViewById(R.id.price);
        mFocusPrice = (TextView) findViewById(R.id.focus_suggest_price);

        confirmBtn = findViewById(R.id.addprice);
        confirmBtn.setOnClickListener(this);

        if (CommonUtils.notEmpty(cost)) {
            priceET.setText(cost);
        }
        if (CommonUtils.notEmpty(area)) {
            areaET.setText(area);
        }
        // Each focus change copies the field into area. A lookup runs only when focus leaves and
        // the text is non-empty. Gaining focus just updates the field, and an emptied field leaves
        // the old suggestion on screen.
        areaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("OrderPrice", hasFocus + "  report");
                if (area != areaET.getText().toString()) {
                    area = areaET.getText().toString();
                    if (!hasFocus && CommonUtils.notEmpty(area)) {
                        loadPrice();
                    }
                }
            }
        });
    }

    @Override
    public void initTitleView() {
        super.initTitleView();

        // 初始化左侧图标
        mTitleHelper.showLeftImg();
        mTitleHelper.setLeftImg(R.drawable.btn_back);
        // Back asks for confirmation when either input holds text, so typed values are not lost to
        // a single tap. With both inputs empty, the screen closes at once.
        mTitleHelper.setLeftImgListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String area = areaET.getText().toString();
                String price = priceET.getText().toString();
                if (CommonUtils.notEmpty(area) || CommonUtils.notEmpty(price)) {
                    new FocusAlertDialog.Builder(OrderPrice.this)
                            .setMessage("放弃本次填写吗")
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else {
                    finish();
                }
            }
        });

        // 初始化标题
        mTitleHelper.showMiddleMainTxt();
        mTitleHelper.setMiddleMainText(R.string.measure_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addprice:
                String area = areaET.getText().toString();
                String price = priceET.getText().toString();
                if (CommonUtils.isEmpty(area)) {
                    showToast("请填写面积");
                    return;
                }
                if (CommonUtils.isEmpty(price)) {
                    showToast("请填写价格");
                    return;
                }
                // Area checks come first: it must parse as a number and be above zero. A parse
                // failure such as "12a" stops here with its own message.
                try {
                    Double.parseDouble(area);
                    if (Double.parseDouble(area) <= 0) {
                        showToast("面积应该大于0");
                        return;
                    }
                } catch (Exception e) {
                    showToast("请填写正确的面积");
                    return;
                }

                // Price is only checked for parsing at this point. Its range is tested after the
                // area's upper bound and precision checks.
                try {
                    Double.parseDouble(price);
                } catch (Exception e) {
                    showToast("请填写正确的价格");
                    return;
                }
                // Example: area "1200" passes the parse and positivity checks but stops here, as
                // does anything above 1000. Exactly 1000 is accepted.
                if (Double.parseDouble(area) > 1000) {
                    showToast("面积应该小于1000");
                    return;
                }

                // The precision rule is delegated to CommonUtils.isCompliance with the limit 4.
                // The message shown on failure speaks of at most two decimal places.
                if (!CommonUtils.isCompliance(area, 4)) {
                    showToast("房屋面积小数点后最多两位");
                    return;
                }

                // Price must be above zero and at most 10,000,000. For example, "0" or "-5" parse
                // fine but are rejected here, while 10000000 itself is allowed.
                Double priceNum = Double.parseDouble(price);
                if (priceNum <= 0) {
                    showToast("请填写正确的价格");
                    return;
                }
                if (priceNum > 10000000) {
                    showToast("金额不超过1000万");
                    return;
                }
                // Same delegated precision rule as for the area, here with the limit 7.
                if (!CommonUtils.isCompliance(price, 7)) {
                    showToast("价格小数点后最多两位");
                    return;
                }
                // Both strings are passed on exactly as typed, so the server receives the text
                // that was validated.
                submit(area, price);
                break;

            default:
                break;
        }
    }

    private void loadPrice() {
        // The lookup is never cached. Only a response with error code 0 and non-null data changes
        // the suggested price; any failure leaves the previous value in place.
        new Request<FocusPriceUnit>(this)
                .url(UrlUtils.getUrlFocusPrice(orderId, area)).cache(false)
                .clazz(FocusPriceUnit.class)
                .listener(new ResponseListener<FocusPriceUnit>() {

                    @Override
                    public void loadFromCache(FocusPriceUnit cacheResponse,
                            long dataTime) {
                        // 没有缓存

                    }

                    @Override
                    public void loadFinish(FocusPriceUnit response, long dataTime) {
                        if (response == null
                                || response.getErrorCode() != 0
                                || response.getData() == null) {
                            return;
                        }
                        mFocusPrice.setText(response.getData().getPrice());
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();

    }

    private void submit(String area, String price) {
        // The progress dialog stays up until one of the callbacks dismisses it.
        mProgressDialog.show();
        // The body is built by hand from the validated area and price plus the order number, sent
        // as the form fields area, cost and order_no.
        new Request<BaseResponse>(this)
                .url(UrlUtils.getUrlUpdateOrderCost())
                .cache(false)
                .method(Method.POST)
                .postContent(
                        "area=" + area + "&cost=" + price + "&order_no="
                                + orderId)
                .clazz(BaseResponse.class)
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A transport failure only reports the error. The screen and its inputs
                        // stay as they were, so the user can retry.
                        mProgressDialog.dismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        // A refusal shows the server's reason and keeps the screen. On success the
                        // flag asks the order detail screen to reload before this screen closes.
                        mProgressDialog.dismiss();
                        if (response.getErrorCode() != 0) {
                            showToast(response.getErrorMessage());
                            return;
                        }
                        AppApplication.getInstance()
                                .setRefreshOrderDetail(true);
                        showToast("发送成功");
                        finish();
                    }
                }).exec();
    }
}
