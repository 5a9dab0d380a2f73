/*
 * Draws one rating row made of a type label, a numeric score and five star images. setValue sets
 * all three from one score. The number shown is capped at 10, while the stars come from the same
 * raw score at two points per star, with a half star for an odd remainder.
 */
package com.sohu.focus.home.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.R;

/**
 * 单个星级评分View
 * <p/>
 */
public class GradeStarItemView extends RelativeLayout {
    /**
     * view必须内容
     */
    private TextView mText;
    private TextView mScore;
    private ImageView[] mViewArray;

    private final String CURRENT = "GradeStarItemView";
    /**
     * Points per star; with STAR_COUNT at 5, a score of 10 fills every star.
     */
    private final int STAR_VALUE = 2;
    private final int STAR_COUNT = 5;

    public GradeStarItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.grade_layout_item, this);

        initView();
    }

    public GradeStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.grade_layout_item, this);
        initView();
    }

    public GradeStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.grade_layout_item, this);
        initView();
    }

    /**
     * 初始化全部的view
     */
    private void initView() {

        mViewArray = new ImageView[STAR_COUNT];
        mText = (TextView)findViewById(R.id.grade_type);
        // Index order is the fill order used by setStar, so index 0 is the first star filled.
        mViewArray[0] = (ImageView)findViewById(R.id.first_star);
        mViewArray[1] = (ImageView)findViewById(R.id.second_star);
        mViewArray[2] = (ImageView)findViewById(R.id.third_star);
        mViewArray[3] = (ImageView)findViewById(R.id.forth_star);
        mViewArray[4] = (ImageView)findViewById(R.id.fifth_star);
        mScore = (TextView)findViewById(R.id.score);

    }

    /**
     * 展示评分类型文字
     * @param type
     */
    public void setGradeType(String type) {
        mText.setText(type);
    }

    /**
     * 本接口上限为10分，超过10分则设置为10分
     * @param score
     */

    public void setScore(int score) {
        // Only the upper bound is clamped: 15 is shown as 10, and smaller values are shown
        // unchanged.
        score = score >= 10 ? 10 : score;
        mScore.setText(score + "");
    }

    /**
     * 计算评分，同时设置星级显示
     * @param score
     */
    public void setStar(int score) {

        int temp;

        // Example: a score of 7 gives temp 3 and remainder 1, so stars 0 to 2 become full, star 3
        // half and star 4 empty.
        temp = score / STAR_VALUE;
        float flag = (score % STAR_VALUE);
        // A score of 12 or more gives temp above 5, so every star goes full and the method returns
        // early, because the loop below would index past the array.
        if (temp > STAR_COUNT) {
            for (int i = 0; i < STAR_COUNT; i++) {
                mViewArray[i].setImageResource(AppApplication.getInstance().getStarStatusImgRes("full"));
            }
            return;
        }

        int k = 0;
        for (; k < temp; k++) {
            mViewArray[k].setImageResource(AppApplication.getInstance().getStarStatusImgRes("full"));
        }
        // The k bound covers a score of 11: temp 5 fills all five stars and the half star is
        // skipped.
        if (flag != 0 && k < STAR_COUNT) {
            mViewArray[k].setImageResource(AppApplication.getInstance().getStarStatusImgRes("half"));
            k++;
        }
        for (; k < STAR_COUNT; k++) {
            mViewArray[k].setImageResource(AppApplication.getInstance().getStarStatusImgRes("empty"));
        }
    }

    /**
     * 用户根据此接口设定评分类型和分数
     * @param key
     * @param value
     */
    public void setValue(String key, int value) {

        setGradeType(key);
        setScore(value);
        setStar(value);
    }

}
