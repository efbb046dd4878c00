package cn.jpush.android.api;

/**
 * Stand-in for the push service's client SDK, which no registry here serves: the broadcast
 * action and extra keys the service delivers a custom message with. The service itself is a
 * host; a run sends that broadcast as the service would.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
