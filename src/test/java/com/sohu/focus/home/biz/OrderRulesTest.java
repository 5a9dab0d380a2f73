package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.widget.GradeStarItemView;

import org.junit.Test;

/** The look-up rules the order screens rest on: status art and texts, constants, star rounding. */
public class OrderRulesTest extends AppTestCase {

	@Test
	public void statusLookUpsFallBackForUnknownKeys() {
		assertEquals(R.drawable.order_status_failure, app.getStatusImgRes("-1"));
		assertEquals(R.drawable.ic_launcher, app.getStatusImgRes("99"));
		assertEquals(R.color.order_accept_orange, app.getStatusTxtColor("5"));
		assertEquals(R.color.order_disable_disable, app.getStatusTxtColor("99"));
		assertEquals(R.drawable.star_half_img, app.getStarStatusImgRes("half"));
		assertEquals(R.drawable.star_empty_img, app.getStarStatusImgRes("none"));

		// before the server's constants arrive the built-in ones answer
		ConstantsBean.ConstantsData c = app.getBizConstants().getData();
		assertEquals("待量房", c.getStatusTxt("4"));
		assertEquals("", c.getStatusTxt("99"));
		assertEquals("竣工验收已完成", c.getStepStatusTxt("6"));
		assertEquals("", c.getStepStatusTxt("7"));
		assertEquals("开工交底", c.getWorkStep().get(0).getValue());
		assertEquals("2", c.getReason().get(1).getKey());
	}

	/** Two points a star: full stars, one half star for an odd mark, the rest empty; marks stop at 10. */
	@Test
	public void starsRoundAMark() {
		GradeStarItemView item = new GradeStarItemView(app);
		Object[][] cases = {
				{7, "7", "fffhe"},
				{1, "1", "heeee"},
				{0, "0", "eeeee"},
				{11, "10", "fffff"},
				{14, "10", "fffff"}};
		int[] stars = {R.id.first_star, R.id.second_star, R.id.third_star, R.id.forth_star, R.id.fifth_star};
		for (Object[] c : cases) {
			item.setValue("施工质量", (Integer) c[0]);
			assertEquals(c[1], ((TextView) item.findViewById(R.id.score)).getText().toString());
			StringBuilder shown = new StringBuilder();
			for (int id : stars) {
				int res = shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
				shown.append(res == R.drawable.star_full_img ? 'f' : res == R.drawable.star_half_img ? 'h'
						: res == R.drawable.star_empty_img ? 'e' : '?');
			}
			assertEquals("mark " + c[0], c[2], shown.toString());
		}
	}
}
