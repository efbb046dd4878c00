/*
 * Sets up process-wide static state when the app starts: context, server url, debug flag, version,
 * channel, network state, the image loader and the system properties. Other classes read these
 * statics directly, so onCreate must run before they are used. appContext is set first, before
 * anything that may need it.
 */
package com.fentetix.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fentetix.service.DaemonService;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.SystemPropertyBean;
import com.fentetix.utility.SPTool;

/** The application: global state that every screen reads. */
public class FenteTix extends Application {

	public static Context appContext;

	/** The signed-in member, null when signed out. */
	public static AccountLoginBean.Data loginAccount;

	/** The API server; the saved test_server_url (AboutActivity) replaces it. */
	public static String serverUrl = "http://api.example/";

	/**
	 * Read from the saved key_debug flag at start-up; false when it was never saved.
	 */
	public static boolean IS_DEBUG = false;

	/**
	 * Stays empty when the package lookup fails. It becomes the text "null" when the metadata
	 * exists but has no channel entry, because String.valueOf turns a missing value into that
	 * text.
	 */
	public static String channelId = "";

	public static String versionName = "";

	/** Avatar sizes, as the server names them in image urls. */
	public static String avatarType50 = "50";
	public static String avatarSmallType = "small";
	public static String avatarNormalType = "normal";
	public static String avatarLargeType = "large";

	/**
	 * A snapshot taken in onCreate from the active network; true only when a network exists and is
	 * connected.
	 */
	public static boolean isNetworkAvailable = true;

	private static SystemPropertyBean.Data systemProperty;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// An empty saved url keeps the built-in server.
		String savedUrl = SPTool.getString("test_server_url", "");
		if (!TextUtils.isEmpty(savedUrl)) {
			serverUrl = savedUrl;
		}
		IS_DEBUG = SPTool.getBoolean("key_debug", false);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				channelId = String.valueOf(meta.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		isNetworkAvailable = info != null && info.isConnected();
		// The image loader is set up here, before any screen loads images with
		// ImageOptionsManager's options.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		reloadSystemProperty();
	}

	/**
	 * Returns what the last reloadSystemProperty stored, without making a request of its own.
	 */
	public static SystemPropertyBean.Data getSystemProperty() {
		return systemProperty;
	}

	public static void reloadSystemProperty() {
		systemProperty = DaemonService.initSystemProperty();
	}
}
