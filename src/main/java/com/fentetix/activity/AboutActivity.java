/*
 * Shows the app version and hosts the About screen's hidden tools. Tapping the version row
 * requests version data, and onTaskResult passes a successful VersionBean to UpgradeUtils. A quick
 * run of icon taps toggles FenteTix.IS_DEBUG and shows or hides the server row, and a quick run of
 * taps on the website row toasts the channel code. The server row opens a picker built from
 * mServerSet. Choosing a server writes FenteTix.serverUrl and saves it through SPTool, then kills
 * the process so the next launch uses it.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * 关于页面
 */
public class AboutActivity extends BaseTaskActivity implements
		View.OnClickListener {
	private TextView txtVersion;
	private ImageView imgIcon;
	// ==测试服务器链接 start==
	private LinearLayout layoutVersion;
	private LinearLayout layoutServer;
	private TextView txtServer;
	private LinearLayout layoutWebsite;

	/**
	 * One picker entry. The name is the label, and the url becomes FenteTix.serverUrl when the
	 * entry is chosen.
	 */
	static class Server {
		String name;
		String url;

		Server() {
		}

		/**
		 * @param name
		 * @param url
		 */
		Server(String name, String url) {
			super();
			this.name = name;
			this.url = url;
		}

	}

	/**
	 * Order matters: an index here is both the picker item index and the index the click callback
	 * looks up. The null placeholder stays last so the onCreate scan reaches it only when no
	 * listed url matched.
	 */
	private ArrayList<Server> mServerSet = new ArrayList<Server>();

	/**
	 * Called once from onCreate; calling it again would append a second copy of every entry to the
	 * picker.
	 */
	private void buildServer() {
		mServerSet.add(new Server("外网", "http://api.example/"));
		mServerSet.add(new Server("T1", "http://10.10.11.150:8040/"));
		mServerSet.add(new Server("B1", "http://10.10.11.239:8040/"));
		mServerSet.add(new Server("B2", "http://10.10.11.221:8030/"));
		mServerSet.add(new Server("B3", "http://10.10.11.184:8040/"));
		mServerSet.add(new Server("D1", "http://10.10.152.151:8020/"));
		mServerSet.add(new Server("D2", "http://10.10.152.119:80/"));
		mServerSet.add(new Server("D3", "http://10.10.152.136:8014/"));
		mServerSet.add(new Server("D4", "http://10.10.152.137:80/"));
		mServerSet.add(new Server("D5", "http://10.10.152.31:8085/"));
		// null 表示手动输入ip:port
		mServerSet.add(null);
	}

	/**
	 * True for every entry whose name differs from the first entry's. It dereferences server, so
	 * only non-null entries may be passed in.
	 */
	private boolean isTestWebsite(Server server) {
		return !"外网".equals(server.name);
	}

	/**
	 * 弹出手动输入测试服务器地址对话框
	 */
	private void showTestServerDialog() {
		// Both fields start with the last saved ip and port, which are empty on first use.
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup serverView = (ViewGroup) inflater.inflate(
				R.layout.choice_server_layout, null);
		final EditText editIp = (EditText) serverView.findViewById(R.id.editIp);
		final EditText editPort = (EditText) serverView
				.findViewById(R.id.editPort);

		String ip = SPTool.getString("test_server_ip", "");
		String port = SPTool.getString("test_server_port", "");
		editIp.setText(ip);
		editPort.setText(port);
		DialogTool.buildAlertDialog(this, 0,
				"输入测试服务器地址", serverView, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String ip = editIp.getText().toString();
						String port = editPort.getText().toString();
						FenteTix.serverUrl = "http://" + ip + ":" + port + "/";
						SPTool.put("test_server_url", FenteTix.serverUrl);
						SPTool.put("test_server_ip", ip);
						SPTool.put("test_server_port", port);
						try {
							// Killing the process makes the new url take effect on the next start;
							// the analytics agent is notified first, and any exception is
							// swallowed.
							MobclickAgent.onKillProcess(AboutActivity.this);
							android.os.Process.killProcess(android.os.Process
									.myPid());
						} catch (Exception e) {
						}
					}

				}, null, null).show();
	}

	// ==测试服务器链接 end==
	private int clickCount = 15;
	/**
	 * Icon taps: clickCount counts down from 15 while each tap lands within clickDuration ms of
	 * the previous one, whose time clickStartTime holds.
	 */
	private int clickDuration = 1000;
	private long clickStartTime = 0;

	/*渠道码显示开关*/
	private int clickCount2 = 5;
	private int clickDuration2 = 400;
	private long clickStartTime2 = 0;
	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutServer) {
			// items parallels mServerSet. checkedId stays -1, so nothing is preselected, unless a
			// listed url equals the current serverUrl exactly.
			String[] items = new String[mServerSet.size()];
			// 初始化
			int checkedId = -1;
			for (int i = 0; i < mServerSet.size(); i++) {
				Server s = mServerSet.get(i);
				if (s == null) {
					items[i] = "手动输入[" + SPTool.getString("test_server_ip", "")
							+ ":" + SPTool.getString("test_server_port", "")
							+ "]";
				} else {
					items[i] = mServerSet.get(i).name + "-"
							+ mServerSet.get(i).url;
					if (mServerSet.get(i).url.equals(FenteTix.serverUrl)) {
						checkedId = i;
					}
				}
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("选择测试服务器");
			builder.setSingleChoiceItems(items, checkedId,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes both items and mServerSet; the null entry only opens
							// the manual-address dialog.
							Server s = mServerSet.get(which);
							if (s == null) {
								// 弹出对话框要求用户手动输入ip:port
								showTestServerDialog();
							} else {
								txtServer.setText(mServerSet.get(which).name
										+ "-" + mServerSet.get(which).url);
								// The url is set in memory and under test_server_url before the
								// process is killed.
								FenteTix.serverUrl = mServerSet.get(which).url;
								SPTool.put("test_server_url",
										mServerSet.get(which).url);
								if (isTestWebsite(s)) {
									setTitleText(s.name);
								} else {
									setTitleText(R.string.txt_me_about);
								}
								// 重启app
								try {
									MobclickAgent.onKillProcess(AboutActivity.this);
									android.os.Process.killProcess(android.os.Process
											.myPid());
								} catch (Exception e) {
								}
							}
						}
					});
			builder.create().show();
		} else if (R.id.layoutVersion == v.getId()) {
			// The progress dialog is dismissed in onTaskResult's SYS_VERSION case, whatever the
			// status.
			showProgressDialog();
			// The key must match its case in onTaskResult.
			requestAsync(TaskKey.SYS_VERSION, "sys/version.do",
					"GET", VersionBean.class);
		} else if (R.id.imgIcon == v.getId()) {
			// Trace: the first tap finds clickStartTime at 0 or stale, so it only records the time
			// and resets the count to 15. Each of the next 15 taps within 1000 ms of the previous
			// one decrements it, so 16 quick taps toggle the flag. Zeroing the start time then
			// makes the next tap begin a new run.
			if (System.currentTimeMillis() - clickStartTime < clickDuration) {
				clickStartTime = System.currentTimeMillis();
				if (--clickCount == 0) {
					clickStartTime = 0;
					FenteTix.IS_DEBUG = !FenteTix.IS_DEBUG;
					SPTool.put("key_debug", FenteTix.IS_DEBUG);
					layoutServer.setVisibility(FenteTix.IS_DEBUG ? View.VISIBLE
							: View.GONE);
				}
			} else {
				clickStartTime = System.currentTimeMillis();
				clickCount = 15;
			}
		} else if (v.getId() == R.id.layoutWebsite) {
			// Same scheme with 5 and 400 ms: one starting tap plus 5 quick taps toast the channel
			// id.
			if (System.currentTimeMillis() - clickStartTime2 < clickDuration2) {
				clickStartTime2 = System.currentTimeMillis();
				if (--clickCount2 == 0) {
					clickStartTime2 = 0;
					String str = "Code:" + FenteTix.channelId;
					showToast(str);
				}
			} else {
				clickStartTime2 = System.currentTimeMillis();
				clickCount2 = 5;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_me_about);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setOnClickListener(this);
		// ==测试服务器链接 start==
		txtVersion = (TextView) findViewById(R.id.txtVersion);

		layoutVersion = (LinearLayout) findViewById(R.id.layoutVersion);
		layoutServer = (LinearLayout) findViewById(R.id.layoutServer);
		txtServer = (TextView) findViewById(R.id.txtServer);
		layoutWebsite = (LinearLayout) findViewById(R.id.layoutWebsite);
		layoutWebsite.setOnClickListener(this);
		// ==测试服务器链接 end==
		txtVersion.setText(FenteTix.versionName);
		layoutVersion.setOnClickListener(this);
		// With nothing saved the stored version reads 0.0. The label appears only when
		// isVersionUpgrade returns true for the running and stored versions; otherwise INVISIBLE
		// keeps its space.
		String newVersion = SPTool.getString("key_new_version", "0.0");
		if (UpgradeUtils.isVersionUpgrade(FenteTix.versionName, newVersion)) {
			TextView txtNewVersion = (TextView) findViewById(R.id.txtNewVersion);
			txtNewVersion.setText("(最新版本" + newVersion + ")");
			findViewById(R.id.txtNewVersion).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txtNewVersion).setVisibility(View.INVISIBLE);
		}

		// ==测试服务器链接 start==
		buildServer();
		// A listed entry matches serverUrl by suffix and ends the scan. The null entry matches
		// when the url contains both the saved ip and port. The first entry leaves the About
		// title, and with no match txtServer keeps its layout text.
		for (int i = 0; i < mServerSet.size(); i++) { // 设置当前服务器显示
			Server s = mServerSet.get(i);
			if (s != null) {
				if (FenteTix.serverUrl.endsWith(s.url)) {
					if (isTestWebsite(s)) {
						setTitleText(s.name);
					}
					txtServer.setText(s.name + "-" + s.url);
					break;
				}
			} else {
				// 设置测试服务ip:port
				String ip = SPTool.getString("test_server_ip", "");
				String port = SPTool.getString("test_server_port", "");
				if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
					if (FenteTix.serverUrl.contains(ip)
							&& FenteTix.serverUrl.contains(port)) {
						setTitleText("[" + ip + ":" + port + "]");
						txtServer.setText("[" + ip + ":" + port + "]");
					}
				}
			}

		}
		layoutServer.setOnClickListener(this);
		// The row is visible only while IS_DEBUG is on, and the icon-tap run toggles that flag.
		layoutServer.setVisibility(FenteTix.IS_DEBUG ? View.VISIBLE : View.GONE); // 设置可见性
		// ==测试服务器链接 end==
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskResult(int action, BaseBean bean) {
		super.onTaskResult(action, bean);
		switch (action) {
		case TaskKey.SYS_VERSION:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				UpgradeUtils.checkAppUpgrade(this, (VersionBean) bean, false,
						true);
			}
			break;
		}
	}
	
}
