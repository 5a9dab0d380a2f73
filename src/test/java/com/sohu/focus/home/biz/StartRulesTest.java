/*
 * Checks the rules under start and login without any screen. It tests when Request's cache hands
 * back a stored answer before the network one, where AccountManager's expiry and near-expiry
 * checks fall around WILL_EXPIRE_TIME, and how FocusResponseError sorts Volley errors. Every
 * request goes through call, which waits for loadFinish; a Recorder that receives loadError throws
 * an AssertionError.
 */
package com.sohu.focus.home.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.home.biz.http.Request;
import com.sohu.focus.home.biz.http.ResponseListener;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.utils.AccountManager;
import com.sohu.focus.home.biz.utils.UrlUtils;

import org.junit.Test;

/** The rules the start and login rest on: the request cache, token expiry windows, network error kinds. */
public class StartRulesTest extends AppTestCase {

	@Test
	public void cacheHandsOnlyYoungSuccessfulAnswersAndStillLoads() throws Exception {
		String url = UrlUtils.getUrlConstants();
		// Nothing is stored on the first call, so no cached answer comes. The second call gets the
		// stored answer from the cache and still gets a network answer with errorCode 0.
		assertNull(call(new Request<ConstantsBean>(app).url(url).cache(true), ConstantsBean.class).fromCache);
		Recorder<ConstantsBean> young = call(new Request<ConstantsBean>(app).url(url).cache(true), ConstantsBean.class);
		assertEquals("待量房", young.fromCache.getData().getStatusTxt("4"));
		assertEquals(0, young.finished.getErrorCode());
		// force(true) and expiredTime(0) each suppress the cached answer even though one is
		// stored.
		assertNull(call(new Request<ConstantsBean>(app).url(url).cache(true).force(true), ConstantsBean.class).fromCache);
		assertNull(call(new Request<ConstantsBean>(app).url(url).cache(true).expiredTime(0), ConstantsBean.class).fromCache);

		// Without login, fRefreshToken has no known access_token and answers errorCode 1; a later
		// call must not replay it from the cache.
		String refused = UrlUtils.getUrlRefreshToken(); // not logged in: errorCode 1, never cached
		call(new Request<BaseResponse>(app).url(refused).cache(true), BaseResponse.class);
		Recorder<BaseResponse> again = call(new Request<BaseResponse>(app).url(refused).cache(true), BaseResponse.class);
		assertNull(again.fromCache);
		assertEquals(1, again.finished.getErrorCode());
	}

	@Test
	public void tokenExpiryWindows() {
		AccountManager account = AccountManager.getInstance();
		// With no expiry stored, both checks report true.
		assertTrue(account.isExpire() && account.isTokenWillExpire()); // no expiry stored
		long now = System.currentTimeMillis() / 1000;
		// Points 60 s on either side of the WILL_EXPIRE_TIME edge pin where the near-expiry window
		// starts; now ± 60 pins where expiry itself starts.
		account.setExpireTime(now + AccountManager.WILL_EXPIRE_TIME + 60);
		assertFalse(account.isTokenWillExpire() || account.isExpire());
		account.setExpireTime(now + AccountManager.WILL_EXPIRE_TIME - 60);
		assertTrue(account.isTokenWillExpire());
		assertFalse(account.isExpire());
		account.setExpireTime(now + 60);
		assertFalse(account.isExpire());
		account.setExpireTime(now - 60);
		assertTrue(account.isExpire() && account.isTokenWillExpire());
	}

	@Test
	public void aRefusedConnectionIsNoConnectionAndOtherNetworkFailuresNetwork() {
		assertEquals(FocusResponseError.CODE.NoConnectionError, FocusResponseError.getErrorCode(new NoConnectionError()));
		assertEquals(FocusResponseError.CODE.NetworkError, FocusResponseError.getErrorCode(new NetworkError()));
	}

	/** Sends the request with a recording listener and waits for the network answer. */
	private static <T> Recorder<T> call(Request<?> request, Class<T> clazz) throws Exception {
		final Recorder<T> recorder = new Recorder<T>();
		// The caller's request gets the answer class and the recorder, then is sent; the wait ends
		// on loadFinish only.
		request.clazz(clazz).listener(recorder).exec();
		waitFor(() -> recorder.finished != null);
		return recorder;
	}

	/**
	 * Keeps the last answer of each kind; the test reads them only after waitFor sees finished
	 * set.
	 */
	private static class Recorder<T> implements ResponseListener<T> {
		T fromCache;
		T finished;

		public void loadFromCache(T response, long dataTime) {
			fromCache = response;
		}

		public void loadFinish(T response, long dataTime) {
			finished = response;
		}

		public void loadError(FocusResponseError.CODE errorCode) {
			throw new AssertionError("network error " + errorCode);
		}
	}
}
