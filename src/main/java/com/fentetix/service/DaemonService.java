/*
 * Runs as a queued background worker that turns push payloads and a timed recommendation schedule
 * into status-bar notifications, and refreshes server settings into shared preferences. Callers
 * start it with an intent whose EXTRA_ACTION picks one of three branches in onHandleIntent. Push
 * items with a real avatar go to a main-thread handler that starts an asynchronous image load and
 * parks the item in mAvatarLoadCache by URI; the loader callback crops the bitmap into a rounded
 * square and posts the notification. Items without an avatar are posted at once. When a
 * recommendation step is due, the check starts this same service again with a show-notification
 * intent.
 */
package com.fentetix.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.jiawo.R;
import com.fentetix.manager.RequestManager;
import com.fentetix.receiver.PushItemBean;
import com.fentetix.receiver.PushType;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.SysRecommendBean;
import com.fentetix.task.bean.SystemPropertyBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DaemonService extends IntentService implements ImageLoadingListener {

	private static final String TAG = "DaemonService";
	private static final boolean DEBUG = true;

	/**
	 * Intent extra naming the work to do; onHandleIntent compares it with the three ACTION
	 * constants below and ignores any other value, including a missing one.
	 */
	public static final String EXTRA_ACTION = "extra_action";
	public static final String ACTION_SHOW_NOTIFICATION = "action_show_notification";
	public static final String ACTION_RECOMMEND_CHECK = "action_recommend_check";
	public static final String ACTION_GET_SYS_PROPERTY = "action_get_sys_property";

	private ImageLoader mImageLoader;

	/**
	 * Static and assigned only in onCreate, so clearMsgs does nothing until the service has been
	 * created at least once.
	 */
	private static NotificationManager mNotificationManager = null;

	public static boolean appRunInBackground = true;

	/** 是否启用信件接收 */
	public static boolean isReceiveMessage = true;

	/**
	 * Pixel sizes read from dimension resources in onCreate and zero until then; mAvatarSize is
	 * both the requested load size and the side of the cropped square.
	 */
	private int mAvatarSize = 0;

	private int mAvatarRadius = 0;

	/**
	 * Incremented before each PendingIntent is built, giving each one a new request code so a
	 * later notification does not reuse or alter an earlier one's intent. Being static, the count
	 * carries across service instances in the same process.
	 */
	private static int pend_times = 0;

	/**
	 * Built with no Looper argument, so it attaches to the thread that constructs the service,
	 * which for an Android service is the main thread. onHandleIntent runs on the IntentService
	 * worker thread, and messages sent here start the image load from the main thread instead.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The item is stored under the transformed URI before loading, because the loader
			// callbacks report only the URI. A second item with the same URI replaces the first in
			// the map.
			if (msg.obj != null && msg.obj instanceof PushItemBean) {
				PushItemBean rectItem = (PushItemBean) msg.obj;
				String uri = UrlTool.transformUrl(rectItem.getIcon(),
						FenteTix.avatarNormalType);
				mAvatarLoadCache.put(uri, rectItem);
				ImageSize imageSize = new ImageSize(mAvatarSize, mAvatarSize);
				mImageLoader.loadImage(uri, imageSize, DaemonService.this);
			}
		};
	};

	/**
	 * The handler adds entries and the loader callbacks take and remove them; a concurrent map
	 * lets these run on different threads.
	 */
	private ConcurrentHashMap<String, PushItemBean> mAvatarLoadCache = new ConcurrentHashMap<String, PushItemBean>();

	public DaemonService() {
		super("DaemonService");
	}

	/**
	 * 检查是否符合激活时间
	 */
	private void checkRecommond() {

		// Each call advances at most one step of the schedule. If the cached settings are
		// incomplete, it downloads them once, ignoring the daily cache, and checks again; either
		// failure ends the call with nothing shown.
		boolean isAvailable = isRecommendInfoAvailable();
		if (!isAvailable) {
			isAvailable = initRecommondInfo(true);
			if (!isAvailable) {
				return;
			}
			isAvailable = isRecommendInfoAvailable();
			if (!isAvailable) {
				return;
			}
		}

		/** 第一次进来 */
		boolean isRunningTimeEmpty = isRunningTimeEmpty();
		// With no start time stored, this call only records now as the schedule start and resets
		// the step index, so no step can fire until a later call.
		if (isRunningTimeEmpty) {
			setRunningTime();
			Print.d(TAG, "checkRecommond-isRunningTimeEmpty [true]");
			return;
		}
		long last_time = SPTool.getLong("key_running_time", 0l);
		long cur_time = System.currentTimeMillis();

		// A stored start time later than now, as after the device clock moves back, restarts the
		// schedule the same way.
		boolean isRunningTimeErr = last_time > cur_time;
		if (isRunningTimeErr) {
			setRunningTime();
			Print.d(TAG, "checkRecommond-running time error reset success");
			return;
		}
		// The step string holds comma-separated hour thresholds, all measured from the same start
		// time rather than from the previous step. With "2,24", a call at 3 hours fires step 0 and
		// stores index 1; a call at 25 hours fires step 1 and stores index 2, after which the
		// length check ends every later call.
		int current_recommend_check_step = SPTool.getInt(
				"key_recommend_checking_current_step", 0);
		String recommendCheckingSteps = SPTool.getString(
				"key_recommend_checking_step", "");

		String[] recommendCheckingStepArr = recommendCheckingSteps.split(",");
		if (current_recommend_check_step > recommendCheckingStepArr.length - 1) {
			Print.d(TAG, "checkRecommond-recommond finish!!!");
			return;
		}
		String recommendCurrentStepString = recommendCheckingStepArr[current_recommend_check_step];
		// A non-numeric entry throws NumberFormatException, which onHandleIntent catches, so the
		// index never moves past that entry.
		int recommendCurrentStep = Integer.parseInt(recommendCurrentStepString);
		// Integer division truncates at each stage. For example, 5,400,000 ms is 90 min, which
		// gives elapsedHours = 1. A step of "2" is not reached until 7,200,000 ms.
		long elapsedMillis = cur_time - last_time;
		long elapsedSeconds = elapsedMillis / 1000;
		long elapsedMinutes = elapsedSeconds / 60;
		long elapsedHours = elapsedMinutes / 60;

		boolean ifHoursBigger = elapsedHours >= recommendCurrentStep;

		if (!ifHoursBigger) {
			return;
		}
		/** 通知 */
		String msgTitle = "";
		String msgContent = "";
		// Gender 0 picks the neutral texts; any other value goes to StringTool.isMale to choose
		// between the male and female texts.
		int gender = SPTool.getInt("key_login_gender", 0);
		if (gender == 0) {
			msgTitle = SPTool.getString("key_recommend_none_title", "");
			msgContent = SPTool.getString("KEY_RECOMMEND_NONE_CONTENT", "");
		} else if (StringTool.isMale(gender)) {
			msgTitle = SPTool.getString("key_recommend_male_title", "");
			msgContent = SPTool.getString("key_recommend_male_content", "");
		} else {
			msgTitle = SPTool.getString("key_recommend_female_title", "");
			msgContent = SPTool.getString("key_recommend_female_content", "");
		}

		PushItemBean rectItem = new PushItemBean();
		rectItem.setMsgTitle(msgTitle);
		rectItem.setMsgContent(msgContent);
		// TYPE_RECOMMEND selects the recommendation branch in getPendingIntent. The tag carries the
		// step's hour count into the analytics event names.
		rectItem.setMsgType(PushType.TYPE_RECOMMEND);
		rectItem.setTag(String.valueOf(recommendCurrentStep));
		ArrayList<PushItemBean> result = new ArrayList<PushItemBean>();
		result.add(rectItem);
		// The notification is shown by queuing a show-notification intent to this service, which
		// IntentService runs after the current intent finishes. The step index is saved right
		// after, whether or not the notification later appears.
		Intent daemonService = new Intent(FenteTix.appContext,
				DaemonService.class);
		daemonService.putExtra(DaemonService.EXTRA_ACTION,
				DaemonService.ACTION_SHOW_NOTIFICATION);
		daemonService.putExtra("extra_push_data", result);
		FenteTix.appContext.startService(daemonService);
		SPTool.put("key_recommend_checking_current_step",
				current_recommend_check_step + 1);
	}

	public static void clearMsgs() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

	/**
	 * Crops the source to its centered square, then scales it to size by size pixels with rounded
	 * corners. On OutOfMemoryError the unmodified source is returned instead.
	 */
	private Bitmap cutSquareRound(int size, int cornerRadius, Bitmap res) {

		int dirHeight = res.getHeight(), dirWidth = res.getWidth();
		Rect bitmapClip = null;
		// Center-crops to a square. For 200x300: dirMin = 200, cropOffset = 50, clip =
		// (0,50,200,250). With an odd difference, the crop sits one pixel toward the top or left.
		int dirMin = Math.min(dirWidth, dirHeight);
		int cropOffset = Math.abs(dirWidth - dirHeight) / 2;
		int resultWidth = size;
		int resultHeight = 0;

		// 根据分辨率将图片修剪成方形
		if (dirWidth == dirMin && dirHeight == dirMin) {
			resultHeight = size; // 修剪成正方形，等同于resultWidth
			bitmapClip = new Rect(0, 0, dirWidth, dirHeight);
		} else if (dirWidth == dirMin) {
			resultHeight = size; // 修剪成正方形，等同于resultWidth
			bitmapClip = new Rect(0, cropOffset, dirWidth, dirMin + cropOffset);

		} else if (dirHeight == dirMin) {
			resultHeight = size;
			bitmapClip = new Rect(cropOffset, 0, dirMin + cropOffset, dirHeight);
		}
		// For any image one branch above matches, so resultHeight is zero or below only when size
		// is; the clip then falls back to the whole source.
		if (resultHeight <= 0) {
			bitmapClip = new Rect(0, 0, dirWidth, dirHeight);
		}

		Rect bitmapAvatar = new Rect(0, 0, resultWidth, resultHeight);

		try {
			return getRoundedCornerBitmap(res, cornerRadius, bitmapClip,
					bitmapAvatar, resultWidth, resultHeight);

		} catch (OutOfMemoryError e) {
			L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
		}
		return res;
	}

	/**
	 * Every intent opens WelcomeActivity and passes the message type in extra_activity_from.
	 * Recommendation items use FLAG_UPDATE_CURRENT and the other types FLAG_CANCEL_CURRENT. Any
	 * other type returns null, leaving the notification without a content intent.
	 */
	private PendingIntent getPendingIntent(PushItemBean pn) {
		PendingIntent mResultPendingIntent = null;
		Intent resultIntent = new Intent(this, WelcomeActivity.class);

		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		switch (pn.getMsgType()) {

		case PushType.TYPE_NO_LOGIN:
			resultIntent.putExtra("extra_activity_from", PushType.TYPE_NO_LOGIN);
			mResultPendingIntent = PendingIntent.getActivity(this,
					++pend_times, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			break;

		case PushType.TYPE_MAIL:
			resultIntent.putExtra("extra_activity_from", PushType.TYPE_MAIL);
			mResultPendingIntent = PendingIntent.getActivity(this,
					++pend_times, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		// The analytics events fire when the intent is built, before the notification is shown;
		// the click event name travels in the intent for the activity to report later.
		case PushType.TYPE_RECOMMEND:
			resultIntent.putExtra("extra_activity_from", PushType.TYPE_RECOMMEND);
			MobclickAgent.onEvent(FenteTix.appContext,
					"v2ReceiveRectNotification");
			if (pn.getTag() != null) {
				MobclickAgent.onEvent(FenteTix.appContext, "v2RecommendShow_"
						+ pn.getTag());
				resultIntent.putExtra("extra_umeng_event",
						"v2RecommendClick_" + pn.getTag());
			}
			mResultPendingIntent = PendingIntent.getActivity(this,
					++pend_times, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		case PushType.TYPE_SALES_ACTIVITY:
			resultIntent.putExtra("extra_activity_from", PushType.TYPE_SALES_ACTIVITY);
			resultIntent.putExtra("extra_activity_type",
					pn.getActivityType());
			resultIntent.putExtra("extra_activity_detail_id",
					pn.getActivityDetailId());
			mResultPendingIntent = PendingIntent.getActivity(this,
					++pend_times, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		default:
			break;
		}
		return mResultPendingIntent;
	}

	/**
	 * Paints a black rounded rectangle on a transparent ARGB_8888 canvas as a mask, then draws the
	 * clipped source with SRC_IN so only pixels inside the mask remain; the corners stay
	 * transparent. pixels is the corner radius on both axes.
	 */
	private static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels,
			Rect clip, Rect avatar, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		final RectF rectF = new RectF(avatar);
		paint.setAntiAlias(true);
		// The draw filter adds anti-aliasing and bitmap filtering to every draw, smoothing the
		// rounded edge and the scaled image.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, clip, rectF, paint);

		return output;
	}

	/**
	 * @category 下载推荐参数
	 * 
	 * @return
	 */
	public static boolean initRecommondInfo(boolean ignoreCache) {
		// Returns true only after a successful download. The network flag is checked first, so an
		// offline call returns false without reading the cache. With ignoreCache false, a download
		// already stamped with today's date in params_recommond skips the request and returns
		// false.
		if (!FenteTix.isNetworkAvailable) {
			Print.e(TAG, "initRecommondInfo" + " The network unavailable");
			return false;
		}
		if (!ignoreCache) {
			String date = SPTool.getString("params_recommond", null);
			if (!TextUtils.isEmpty(date)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = sdf.format(new Date());
				if (nowDate.equals(date)) {
					return false;
				}
			}
		}
		boolean isAvailable = isRecommendInfoAvailable();
		if (isAvailable && !ignoreCache) {
			String date = SPTool.getString("params_recommond", null);
			if (!TextUtils.isEmpty(date)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = sdf.format(new Date());
				if (nowDate.equals(date)) {
					return false;
				}
			}
		}
		try {
			SysRecommendBean result = (SysRecommendBean) RequestManager
					.getInstance().requestSync("sys/sys-recommend.do", "POST",
							SysRecommendBean.class);

			// Each text is stored only when the server sent it non-empty, so an empty field keeps
			// the previously cached value. Any exception, including one from a null response, is
			// swallowed and reported as false.
			if (result.isStatusSuccess() && result.getData() != null) {
				if (!TextUtils.isEmpty(result.getData()
						.getRecommendCheckingStep())) {
					SPTool.put("key_recommend_checking_step",
							result.getData().getRecommendCheckingStep());
				}
				if (!TextUtils.isEmpty(result.getData()
						.getRecommendNoneTitle())) {
					SPTool.put("key_recommend_none_title",
							result.getData().getRecommendNoneTitle());
				}
				if (!TextUtils.isEmpty(result.getData().getRecommendNoneContent())) {
					SPTool.put("KEY_RECOMMEND_NONE_CONTENT",
							result.getData().getRecommendNoneContent());
				}
				if (!TextUtils.isEmpty(result.getData().getRecommendMaleTitle())) {
					SPTool.put("key_recommend_male_title",
							result.getData().getRecommendMaleTitle());
				}
				if (!TextUtils.isEmpty(result.getData()
						.getRecommendMaleContent())) {
					SPTool.put("key_recommend_male_content",
							result.getData().getRecommendMaleContent());
				}
				if (!TextUtils
						.isEmpty(result.getData().getRecommendFemaleTitle())) {
					SPTool.put("key_recommend_female_title",
							result.getData().getRecommendFemaleTitle());
				}
				if (!TextUtils.isEmpty(result.getData()
						.getRecommendFemaleContent())) {
					SPTool.put("key_recommend_female_content",
							result.getData().getRecommendFemaleContent());
				}
				// The date stamp is written only on success, so a failed download is tried again
				// by the next call even on the same day.
				String nowDate = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date());
				SPTool.put("params_recommond", nowDate);
				Print.d(TAG, "initRecommondInfo" + " The network [success]");
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * @category 从本地缓存读取系统参数
	 */
	public static SystemPropertyBean.Data initSystemProperty() {
		// Builds the settings only from values cached by loadSystemProperty, with no network
		// request; any flag never stored reads as false.
		SystemPropertyBean.Data data = new SystemPropertyBean.Data();
		data.setNewSizeAvatar(SPTool.getBoolean("sp_isNewSizeAvatar", false)); // 是否启用新的头像上传规格
		data.setNewSayHi(SPTool.getBoolean("sp_isNewSayHi", false)); // 是否启用新的打招呼数据　BOOELEAN
		data.setSystemCorpImage(SPTool.getBoolean("sp_isSystemCorpImage", false)); // 是否启用系统裁图
		data.setQuestion(SPTool.getBoolean("sp_isQuestion", false)); // 问题启用开关
		data.setAutoSayHi(SPTool.getBoolean("sp_isAutoSayHi", false)); // 电话控制站内自动打招呼
		data.setReplyControl(SPTool.getBoolean("sp_isReplyControl", false)); // 电话控制男性会员回复
		data.setHideMailNoPerButton(SPTool.getBoolean("sp_isHideMailNoPerButton", false)); // 电话激活按钮
		data.setAlipayBankPayDisable(SPTool.getBoolean("sp_isAlipayBankPayDisable", false)); // 是否禁用支付宝网关支付（快捷支付）开关
		return data;
	}

	/**
	 * 判断app是否在后台
	 * 
	 * @return
	 */
	private static boolean isBackground(Context context) {
		// Finds this app's own process among the running processes and returns true only when its
		// importance is IMPORTANCE_BACKGROUND; if the process is not listed, the result is false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Allows sound outside 01:00 to 07:59 local time: hour 0 or hour 8 gives true, and hours 1
	 * through 7 give false.
	 */
	private boolean isPushTime() {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if (hour < 1 || hour > 7) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the step string and all six texts (neutral, male and female title and
	 * content) are non-empty. checkRecommond depends on this before parsing, because an empty step
	 * string would split into one empty entry.
	 */
	public static boolean isRecommendInfoAvailable() {
		boolean result = false;
		Print.d(TAG, "isRecommendInfoAvailable start");
		String recommendCheckingSteps = SPTool.getString(
				"key_recommend_checking_step", "");
		if (!TextUtils.isEmpty(recommendCheckingSteps)) {
			String[] recommendCheckingStepArr = recommendCheckingSteps.split(",");
			if (recommendCheckingStepArr != null
					&& recommendCheckingStepArr.length != 0
					&& !TextUtils.isEmpty(SPTool.getString(
							"key_recommend_none_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString(
							"KEY_RECOMMEND_NONE_CONTENT", ""))
					&& !TextUtils.isEmpty(SPTool.getString(
							"key_recommend_male_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString(
							"key_recommend_male_content", ""))
					&& !TextUtils.isEmpty(SPTool.getString(
							"key_recommend_female_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString(
							"key_recommend_female_content", ""))) {
				result = true;
				Print.d(TAG, "isRecommendInfoAvailable [enable]");
			}
		}
		return result;
	}

	/**
	 * @category 判断是否第一次启动
	 * @return
	 */
	public static boolean isRunningTimeEmpty() {
		// A stored 0, which is also the default when the key is absent, means no schedule start
		// has been recorded.
		boolean result = false;
		long running_time = SPTool.getLong("key_running_time", 0);
		if (running_time == 0) {
			result = true;
		}
		Print.d(TAG, "isRunningTimeEmpty" + " empty=" + result);
		return result;
	}

	/***
	 * 
	 * @Description
	 * 
	 * @return 网络可用返回true否则返回false
	 * */
	public static boolean loadSystemProperty(boolean ignoreCache) {
		// Returns false only when the network flag is off. Once a request is tried the result is
		// true, whether or not the request or parsing succeeded, because exceptions are swallowed.
		boolean result = true;
		if (!FenteTix.isNetworkAvailable) {
			Print.e(TAG, "loadSystemProperty" + " The network unavailable");
			return false;
			
		} else {
			try {
				String workCityCode = CommonTool.getWorkCity();
				SystemPropertyBean info = (SystemPropertyBean) RequestManager
						.getInstance().requestSync("sys/config.do", "POST",
								SystemPropertyBean.class, "workCityCode",
								workCityCode);
				Print.e(TAG,"loadSystemProperty=" + info);
				// All eight flags are cached for initSystemProperty before
				// FenteTix.reloadSystemProperty is called. A success status with null data throws
				// on the first write, is dropped, and leaves the earlier flags in place.
				if (info != null && info.isStatusSuccess()) {
					SPTool.put("sp_isNewSizeAvatar", info.getData().isNewSizeAvatar()); // 是否启用新的头像上传规格
					SPTool.put("sp_isNewSayHi", info.getData().isNewSayHi()); // 是否启用新的打招呼数据
					SPTool.put("sp_isSystemCorpImage", info.getData().isSystemCorpImage()); // 是否启用系统裁图
					SPTool.put("sp_isQuestion", info.getData().isQuestion()); // 问题启用开关
					SPTool.put("sp_isAutoSayHi", info.getData().isAutoSayHi()); // 电话控制站内自动打招呼
					SPTool.put("sp_isReplyControl", info.getData().isReplyControl()); // 电话控制男性会员回复
					SPTool.put("sp_isHideMailNoPerButton", info.getData().isHideMailNoPerButton()); // 电话激活按钮
					SPTool.put("sp_isAlipayBankPayDisable", info.getData().isAlipayBankPayDisable()); // 是否禁用支付宝网关支付（快捷支付）开关
					FenteTix.reloadSystemProperty();
				}
			} catch (Exception e) {
			}
			return result;
		}

	}

	/**
	 * @category 显示通知
	 * 
	 * @param pn
	 */
	private void notify(PushItemBean pn) {
		// Builds a notification from a custom RemoteViews layout holding title, content and either
		// the attached avatar bitmap or the type's icon. Sales items use a separate icon. Any
		// exception is swallowed and nothing is shown.
		try {
			// 信件类通知在关闭信件接收时不显示
			if (pn.getMsgType() == PushType.TYPE_MAIL && !DaemonService.isReceiveMessage) {
				return;
			}
			int notify_sound = 16;
			int flags = Notification.FLAG_AUTO_CANCEL;
			int icon = R.drawable.ic_notification;
			if (pn.getMsgType() == PushType.TYPE_SALES_ACTIVITY) {
				icon = R.drawable.notify_view_sale;
			}
			Notification notification = new Notification(icon,
					pn.getMsgTitle(), System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_view_default);

			if (pn.getAvatarBitmap() == null) {
				contentView.setImageViewResource(R.id.ivRecUserPhoto, icon);
			} else {
				contentView.setImageViewBitmap(R.id.ivRecUserPhoto,
						pn.getAvatarBitmap());
			}
			contentView.setTextViewText(R.id.tvTitle, pn.getMsgTitle());
			contentView.setTextViewText(R.id.tvContent, pn.getMsgContent());

			// Sound is added only when the hour passes isPushTime and the sound preference, which
			// defaults to on, allows it.
			if (isPushTime() && SPTool.getBoolean("key_is_notificaiton_sound", true)) {
				notify_sound |= Notification.DEFAULT_SOUND;
			}

			// specify which view to use
			notification.contentView = contentView;
			notification.contentIntent = getPendingIntent(pn);
			notification.defaults = notify_sound;
			notification.flags = flags;
			// The message type is the notification id, so a new notification of a type replaces
			// the one already shown for that type.
			mNotificationManager.notify(pn.getMsgType(), notification);
		} catch (Exception e) {
		}

	}

	/**
	 * Fetches and decodes an image with a blocking HTTP request, so it cannot run on the main
	 * thread. Returns null when the URL is malformed, the request fails or the stream does not
	 * decode; the connection is closed in every case.
	 */
	public static final Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sizes, the loader and the notification manager are read here, before any intent is
		// handled, because the handler and notify depend on them.
		mImageLoader = ImageLoader.getInstance();
		mAvatarSize = getResources().getDimensionPixelSize(R.dimen.notification_avatar_size);
		mAvatarRadius = getResources().getDimensionPixelSize(R.dimen.avatar_radius);
		// get NofificationManager reference
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageLoader.clearMemoryCache();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time. Exceptions from the
		// recommendation and property branches are discarded, so a failure there just ends this
		// intent.
		if (intent == null)
			return;
		String action = intent.getStringExtra(EXTRA_ACTION);
		Print.d(TAG, "onHandleIntent" + " action=" + action);
		if (ACTION_SHOW_NOTIFICATION.equals(action)) {
			@SuppressWarnings("unchecked")
			List<PushItemBean> result = (List<PushItemBean>) intent.getSerializableExtra("extra_push_data");
			if (result != null && result.size() > 0) {
				Print.d(TAG, "onHandleIntent" + " result size=" + result.size());
				// Stored here so notify() drops letter-type (TYPE_MAIL) items while receiving is off.
				DaemonService.isReceiveMessage = SPTool.getBoolean("key_is_notificaiton", true);
				showMessage(result);
			}
		} else if (ACTION_RECOMMEND_CHECK.equals(action)) {
			try {
				checkRecommond();
			} catch (Exception e) {
				return;
			}
		} else if (ACTION_GET_SYS_PROPERTY.equals(action)) {
			try {
				loadSystemProperty(false);
			} catch (Exception e) {
				return;
			}
		}

	}

	/**
	 * A non-empty avatar field overrides the icon. Items whose icon is set and is not the default
	 * avatar are posted to the handler and notified later from a loader callback; the rest are
	 * notified at once, so one batch can appear out of order.
	 */
	private void showMessage(List<PushItemBean> result) {
		if (result != null) {
			for (PushItemBean pn : result) {
				if (!TextUtils.isEmpty(pn.getAvatar())) {
					pn.setIcon(pn.getAvatar());
				}
				if (!TextUtils.isEmpty(pn.getIcon()) && !UrlTool.isDefaultAvatar(pn.getIcon())) {
					// notify with avatar
					Message message = mUiHandler.obtainMessage();
					message.obj = pn;
					mUiHandler.sendMessage(message);
				} else { // without avatar, or no avatar
					notify(pn);
				}
				// Each mail item also broadcasts a request for the unread count with its object
				// user id in extra_data, whichever notification path it took.
				if (pn.getMsgType() == PushType.TYPE_MAIL) {
					Intent requestUnreadMessage = new Intent("action_request_unread_count");
					requestUnreadMessage.putExtra("extra_data",  pn.getObjUserId());
					sendBroadcast(requestUnreadMessage);
				}
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Print.d(TAG, "onLoadingCancelled");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		Print.d(TAG, "onLoadingComplete");
		// The item for this URI is taken and removed, so a repeated callback for the same URI
		// finds nothing and shows nothing. A failed crop is ignored, and the notification then
		// shows the icon instead of the avatar.
		PushItemBean rectItem = mAvatarLoadCache.get(imageUri);
		mAvatarLoadCache.remove(imageUri);
		if (rectItem != null) {
			try {
				bitmap = cutSquareRound(mAvatarSize, mAvatarRadius, bitmap);
				rectItem.setAvatarBitmap(bitmap);
			} catch (Exception e) {
			}
			notify(rectItem);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Print.d(TAG, "onLoadingFailed");
		// A failed load still notifies the item, which then shows its icon.
		PushItemBean rectItem = mAvatarLoadCache.get(imageUri);
		mAvatarLoadCache.remove(imageUri);
		if (rectItem != null) {
			notify(rectItem);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		Print.d(TAG, "onLoadingStarted");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Print.d(TAG, "onStart");
	}

	/**
	 * 设置工作跑的时间
	 */
	public static void setRunningTime() {
		// Marks now as the schedule start and sets the step index back to 0, so every threshold is
		// measured again from this moment.
		Print.d(TAG, "setRunningTime" + " ");
		SPTool.put("key_running_time", System.currentTimeMillis());
		SPTool.put("key_recommend_checking_current_step", 0);
	}
}
