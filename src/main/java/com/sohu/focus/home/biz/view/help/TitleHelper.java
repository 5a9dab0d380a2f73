/*
 * Wraps the title bar of an activity. The constructor looks up the left, middle and right layouts,
 * texts and images by id in the activity's content, then makes the left area finish the activity.
 * Callers reveal parts with the show methods and set their text, images and click listeners. The
 * count text is always shown in parentheses. The helper must be built after the activity has set a
 * layout that contains these ids; otherwise findViewById returns null and later calls throw.
 */
package com.sohu.focus.home.biz.view.help;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.home.biz.R;

public class TitleHelper {

    private ImageView mLeftImageView;
    private ImageView mMiddleImageView;
    private ImageView mRightImageView;

    private View mViewParent;
    private RelativeLayout mTitleLayout;
    private LinearLayout mLeftLayout;
    private LinearLayout mMiddleLayout;
    private LinearLayout mRightLayout;

    private TextView mMiddleMainText;
    private TextView mMiddleNumText;
    private TextView mRightTextView;

    private Activity mBaseActivity;

    /**
     * Views are looked up before initData, because initData attaches the listener to mLeftLayout.
     */
    public TitleHelper(Activity activity) {

        mBaseActivity = activity;

        initTitleView();

        initData();

    }

    private void initTitleView() {
        mViewParent = mBaseActivity.findViewById(R.layout.main_title);

        mLeftLayout = (LinearLayout) mBaseActivity.findViewById(R.id.title_left_layout);
        mRightLayout = (LinearLayout) mBaseActivity.findViewById(R.id.title_right_layout);
        mMiddleLayout = (LinearLayout) mBaseActivity.findViewById(R.id.title_middle_layout);

        mTitleLayout = (RelativeLayout)mBaseActivity.findViewById(R.id.main_title);

        mMiddleMainText = (TextView) mBaseActivity.findViewById(R.id.title_middle_main_text);
        mMiddleNumText = (TextView) mBaseActivity.findViewById(R.id.title_middle_account_text);
        mRightTextView = (TextView) mBaseActivity.findViewById(R.id.title_right_text);

        mLeftImageView = (ImageView) mBaseActivity.findViewById(R.id.title_left_img);
        mMiddleImageView = (ImageView) mBaseActivity.findViewById(R.id.title_middle_more_img);
        mRightImageView = (ImageView) mBaseActivity.findViewById(R.id.title_right_img);
    }

    /**
     * Default left action is to close the screen; setLeftImgListener replaces it, since a view
     * holds only one click listener.
     */
    private void initData() {
        mLeftLayout.setOnClickListener(new BackListener());
    }

    /**
     * Makes the whole left layout visible, not just its image.
     */
    public void showLeftImg() {
        mLeftLayout.setVisibility(View.VISIBLE);
    }

    public void showMiddleMainTxt() {
        mMiddleMainText.setVisibility(View.VISIBLE);
    }

    public void showMiddleCountTxt() {
        mMiddleNumText.setVisibility(View.VISIBLE);
    }

    public void showMiddleImg() {
        mMiddleImageView.setVisibility(View.VISIBLE);
    }

    public void showRightText() {
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void showRightImg() {
        mRightImageView.setVisibility(View.VISIBLE);
    }

    public void setTitleLayoutColor(int backgroundColor)
    {
    }

    public void setLeftImg(int pic) {
        mLeftImageView.setImageResource(pic);
    }

    public void setLeftImg(Drawable pic) {
        mLeftImageView.setImageDrawable(pic);
    }

    /**
     * Replaces the default BackListener.
     */
    public void setLeftImgListener(View.OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setMiddleMainText(int text) {
        mMiddleMainText.setText(text);
    }

    public void setMiddleMainText(String text) {
        mMiddleMainText.setText(text);
    }

    public void setMiddleMainTextListener(View.OnClickListener listener) {
        mMiddleMainText.setOnClickListener(listener);
    }

    /**
     * Covers the middle area; a child with its own listener, such as the main text, handles its
     * own clicks.
     */
    public void setMiddleLayoutListener(View.OnClickListener listener) {
        mMiddleLayout.setOnClickListener(listener);
    }

    public void setMiddleNumText(int text)
    {
        // The number is turned into a string first, so it is shown as text instead of being read
        // as a resource id, e.g. 5 shows "(5)".
        mMiddleNumText.setText(textType(text));
    }

    public void setMiddleNumText(String text)
    {
        mMiddleNumText.setText(textType(text));
    }

    public void setMiddleNumTextListener(View.OnClickListener listener) {
        mMiddleNumText.setOnClickListener(listener);
    }

    /**
     * Wraps the value in parentheses, e.g. "12" gives "(12)"; a null string gives "(null)".
     */
    private String textType(String num)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(num).append(")");
        return sb.toString();
    }

    private String textType(int num)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(num).append(")");
        return sb.toString();
    }

    public void setMiddleImg(int pic) {
        mMiddleImageView.setImageResource(pic);
    }

    public void setMiddleImg(Drawable pic) {
        mMiddleImageView.setImageDrawable(pic);
    }

    public void setMiddleImgListener(View.OnClickListener listener) {
        mMiddleImageView.setOnClickListener(listener);
    }

    /**
     * The int is a string resource id.
     */
    public void setRightText(int text) {
        mRightTextView.setText(text);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
    }

    public void setRightTextListener(View.OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightLayoutListener(View.OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    public void setRightImg(int pic) {
        mRightImageView.setImageResource(pic);
    }

    public void setRightImg(Drawable pic) {
        mRightImageView.setImageDrawable(pic);
    }

    /**
     * Attaches to the right layout, the same view used by setRightLayoutListener, so each of these
     * calls replaces the other's listener.
     */
    public void setRightImgListener(View.OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    // 返回键
    private class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing the activity returns to the previous screen on the back stack.
            mBaseActivity.finish();
        }

    }

}
