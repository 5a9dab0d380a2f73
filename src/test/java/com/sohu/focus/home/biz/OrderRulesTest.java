package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.home.biz.widget.GradeStarItemView;

import org.junit.Test;

/** The rule the order screens' stars rest on: rounding a mark. */
public class OrderRulesTest extends AppTestCase {

	/** Two points a star: full stars, one half star for an odd mark, the rest empty; marks stop at 10. */
	@Test
	public void starsRoundAMark() {
		GradeStarItemView item = new GradeStarItemView(app);
		Object[][] cases = {
				{7, "7", "fffhe"},
				{1, "1", "heeee"},
				{0, "0", "eeeee"},
				{11, "10", "fffff"}};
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
