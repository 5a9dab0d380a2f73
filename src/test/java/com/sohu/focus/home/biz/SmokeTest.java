package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmokeTest extends AppTestCase {

	@Test
	public void frameworkStringsResolveThroughTheirPinnedIds() {
		assertEquals(app.getString(R.string.uprade_ok), app.getString(com.sohu.focus.focusframework.R.string.uprade_ok));
	}
}
