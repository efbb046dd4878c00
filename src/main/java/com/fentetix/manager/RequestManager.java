/*
 * Sends form-encoded HTTP requests to the server url and uses Gson to turn each JSON answer into
 * the caller's bean class. requestSync does the blocking work and never throws: every failure
 * comes back as a bean whose status is -1. requestAsync runs it on a pool of three threads and
 * posts the bean to the main thread, so callbacks may touch views. When a signed-in member has a
 * cookie, it is sent with every request.
 */
package com.fentetix.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the API requests: form-encoded, with the signed-in member's session cookie. */
public class RequestManager {

	private static final String TAG = "RequestManager";

	/** Receives an async answer on the main thread. */
	public interface Callback {
		void onResult(BaseBean bean);
	}

	private static RequestManager instance;

	/**
	 * At most three requests run at once; later ones wait in the pool's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final Gson mGson = new Gson();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Sends path with the key/value pairs (POST unless method is GET) and parses the answer into
	 * beanClass; any failure gives a beanClass instance with status -1.
	 */
	public BaseBean requestSync(String path, String method, Class<? extends BaseBean> beanClass,
			String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Values come in key, value pairs. A trailing key without a value is dropped and a
			// null value is sent empty, so ("a","1","b",null,"c") gives a=1&b=.
			for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
			}
			// Any method other than GET, null included, is sent as POST with the form as its body.
			boolean get = "GET".equalsIgnoreCase(method);
			String url = FenteTix.serverUrl + path;
			if (get && form.length() > 0) {
				url += "?" + form;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(get ? "GET" : "POST");
			if (FenteTix.loginAccount != null && FenteTix.loginAccount.getCookieName() != null) {
				conn.setRequestProperty("Cookie",
						FenteTix.loginAccount.getCookieName() + "=" + FenteTix.loginAccount.getCookieValue());
			}
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 counts as failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return failed(beanClass);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// Gson gives null for an empty body, which is also reported as failure.
			BaseBean bean = mGson.fromJson(body.toString("UTF-8"), beanClass);
			return bean == null ? failed(beanClass) : bean;
		} catch (Exception e) {
			Print.e(TAG, path, e);
			return failed(beanClass);
		}
	}

	/** Runs requestSync off the main thread and hands its bean to callback on the main thread. */
	public void requestAsync(final String path, final String method, final Class<? extends BaseBean> beanClass,
			final Callback callback, final String... keyValues) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final BaseBean bean = requestSync(path, method, beanClass, keyValues);
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						// callback must not be null: it is called on the main thread whatever the
						// result.
						callback.onResult(bean);
					}
				});
			}
		});
	}

	/**
	 * Makes beanClass through its no-argument constructor so callers can cast the result. If that
	 * fails, a plain BaseBean with the same failed status is returned.
	 */
	private static BaseBean failed(Class<? extends BaseBean> beanClass) {
		try {
			BaseBean bean = beanClass.newInstance();
			bean.setStatus(BaseBean.STATUS_FAILED);
			return bean;
		} catch (Exception e) {
			BaseBean bean = new BaseBean();
			bean.setStatus(BaseBean.STATUS_FAILED);
			return bean;
		}
	}
}
