/*
 * Builds the main tabbed screen, attaches one MyListener to every slot view and to tab changes,
 * and starts two background jobs when it is created: the news fetch and a once-per-process update
 * check. Worker threads report back by sending Message objects to handler, which runs on the main
 * thread. Every handler case first closes the shared progressDialog, then shows one of these: the
 * news HTML, the refresh prompt, a page dialog, a toast or FillFormActivity. The slot holders
 * built in onCreate are handed to MyApplication, so they exist only after onCreate has run.
 */
package com.bellebex.bkhelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bellebex.entity.UpdateInfo;
import com.bellebex.listener.MyListener;
import com.bellebex.thread.AsyncTaskThread;
import com.bellebex.thread.LoginThread;
import com.bellebex.thread.SubmitThread;
import com.bellebex.util.DialogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 主界面：查询、快讯、填报、汇总、声明五个标签页
 */
public class MainActivity extends TabActivity {
	// 与SubmitThread、MyListener、LoginThread发送的消息值一致
	private static final int DISMISS_NET_ERRORPAGE = 4;
	private static final int REQUEST_FAIL = 5;
	private static final int LOAD_AD_SUCCESS = 8;
	private static final int LOAD_AD_FAIL = 9;
	private static final int LOGIN_SUCCESS = 10;
	private static final int LOGIN_FAIL = 11;

	/**
	 * Holds the wait dialog shown most recently by loadNews or login. Each of those calls
	 * overwrites it, so dismissProgressDialog closes only the latest one and then resets this to
	 * null. Tests read it to check that a failure leaves no wait pending.
	 */
	public static ProgressDialog progressDialog = null;
	private MyApplication myApplication = null;
	private MyListener myListener = null;
	/**
	 * The tab host root view, handed to SubmitThread on every loadNews call.
	 */
	private View main_layout = null;
	/**
	 * Hidden when the news loads and shown when it fails; a tap on it calls loadNews again.
	 */
	private View refresh_layout = null;
	private WebView news_webView = null;

	/**
	 * Holds clickable slot views. onCreate fills every field through slot, so each view already
	 * has myListener as its click handler, and then stores the holder in MyApplication.
	 */
	public static class ViewHolderA {
		public TextView a01png, a02png, a03png, a04png, a05png, a06png, a07png, a08png;
	}

	/**
	 * Same pattern with twelve slots. Tests expect c01png to gain its text once the fill-form tab
	 * is selected.
	 */
	public static class ViewHolderC {
		public TextView c01png, c02png, c03png, c04png, c05png, c06png, c07png, c08png, c09png, c10png, c11png, c12png;
	}

	/**
	 * Thirty-two slots. Tests expect d01png to gain its text, and its own id name as tag, after
	 * the collect tab is selected.
	 */
	public static class ViewHolderD {
		public TextView d01png, d02png, d03png, d04png, d05png, d06png, d07png, d08png, d09png, d10png, d11png, d12png, d13png, d14png, d15png, d16png, d17png, d18png, d19png, d20png, d21png, d22png, d23png, d24png, d25png, d26png, d27png, d28png, d29png, d30png, d31png, d32png;
	}

	/**
	 * Built during field initialisation on the main thread, so this no-argument Handler binds to
	 * the main looper and handleMessage always runs there. That is what lets worker threads change
	 * views through it. A msg.what value with no case falls through the switch and does nothing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be the HTML string. It is loaded with no base URL, so only absolute
			// links in it lead anywhere.
			case DISMISS_NET_ERRORPAGE:
				dismissProgressDialog();
				refresh_layout.setVisibility(View.GONE);
				news_webView.loadDataWithBaseURL(null, (String) msg.obj,
						"text/html", "utf-8", null);
				break;
			// Any news failure only reveals the refresh prompt; nothing is retried until the user
			// taps it.
			case REQUEST_FAIL:
				dismissProgressDialog();
				refresh_layout.setVisibility(View.VISIBLE);
				break;
			// A new WebView is made for every page, so nothing carries over from the previous
			// page, and it is shown in a dialog that has only an OK button.
			case LOAD_AD_SUCCESS:
				dismissProgressDialog();
				WebView adView = new WebView(MainActivity.this);
				adView.loadDataWithBaseURL(null, (String) msg.obj, "text/html",
						"utf-8", null);
				new AlertDialog.Builder(MainActivity.this).setView(adView)
						.setPositiveButton(android.R.string.ok, null).show();
				break;
			case LOAD_AD_FAIL:
				dismissProgressDialog();
				Toast.makeText(MainActivity.this, R.string.load_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// No login data travels in the Intent; FillFormActivity opens on its own.
			case LOGIN_SUCCESS:
				dismissProgressDialog();
				startActivity(new Intent(MainActivity.this, FillFormActivity.class));
				break;
			case LOGIN_FAIL:
				dismissProgressDialog();
				Toast.makeText(MainActivity.this, R.string.login_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		myApplication = (MyApplication) getApplication();
		// Must exist before the first slot call, because slot attaches it to every view.
		myListener = new MyListener(this);
		// These three views are looked up before loadNews runs at the end of onCreate, because
		// SubmitThread and handler use them.
		main_layout = findViewById(android.R.id.tabhost);
		refresh_layout = findViewById(R.id.refresh_layout);
		news_webView = findViewById(R.id.news_webView);

		ViewHolderA viewHolderA = new ViewHolderA();
		viewHolderA.a01png = slot(R.id.a01png);
		viewHolderA.a02png = slot(R.id.a02png);
		viewHolderA.a03png = slot(R.id.a03png);
		viewHolderA.a04png = slot(R.id.a04png);
		viewHolderA.a05png = slot(R.id.a05png);
		viewHolderA.a06png = slot(R.id.a06png);
		viewHolderA.a07png = slot(R.id.a07png);
		viewHolderA.a08png = slot(R.id.a08png);
		ViewHolderC viewHolderC = new ViewHolderC();
		viewHolderC.c01png = slot(R.id.c01png);
		viewHolderC.c02png = slot(R.id.c02png);
		viewHolderC.c03png = slot(R.id.c03png);
		viewHolderC.c04png = slot(R.id.c04png);
		viewHolderC.c05png = slot(R.id.c05png);
		viewHolderC.c06png = slot(R.id.c06png);
		viewHolderC.c07png = slot(R.id.c07png);
		viewHolderC.c08png = slot(R.id.c08png);
		viewHolderC.c09png = slot(R.id.c09png);
		viewHolderC.c10png = slot(R.id.c10png);
		viewHolderC.c11png = slot(R.id.c11png);
		viewHolderC.c12png = slot(R.id.c12png);
		ViewHolderD viewHolderD = new ViewHolderD();
		viewHolderD.d01png = slot(R.id.d01png);
		viewHolderD.d02png = slot(R.id.d02png);
		viewHolderD.d03png = slot(R.id.d03png);
		viewHolderD.d04png = slot(R.id.d04png);
		viewHolderD.d05png = slot(R.id.d05png);
		viewHolderD.d06png = slot(R.id.d06png);
		viewHolderD.d07png = slot(R.id.d07png);
		viewHolderD.d08png = slot(R.id.d08png);
		viewHolderD.d09png = slot(R.id.d09png);
		viewHolderD.d10png = slot(R.id.d10png);
		viewHolderD.d11png = slot(R.id.d11png);
		viewHolderD.d12png = slot(R.id.d12png);
		viewHolderD.d13png = slot(R.id.d13png);
		viewHolderD.d14png = slot(R.id.d14png);
		viewHolderD.d15png = slot(R.id.d15png);
		viewHolderD.d16png = slot(R.id.d16png);
		viewHolderD.d17png = slot(R.id.d17png);
		viewHolderD.d18png = slot(R.id.d18png);
		viewHolderD.d19png = slot(R.id.d19png);
		viewHolderD.d20png = slot(R.id.d20png);
		viewHolderD.d21png = slot(R.id.d21png);
		viewHolderD.d22png = slot(R.id.d22png);
		viewHolderD.d23png = slot(R.id.d23png);
		viewHolderD.d24png = slot(R.id.d24png);
		viewHolderD.d25png = slot(R.id.d25png);
		viewHolderD.d26png = slot(R.id.d26png);
		viewHolderD.d27png = slot(R.id.d27png);
		viewHolderD.d28png = slot(R.id.d28png);
		viewHolderD.d29png = slot(R.id.d29png);
		viewHolderD.d30png = slot(R.id.d30png);
		viewHolderD.d31png = slot(R.id.d31png);
		viewHolderD.d32png = slot(R.id.d32png);
		// Stored only after every field is filled, so code reaching the slots through
		// MyApplication sees complete holders.
		myApplication.setViewHolderA(viewHolderA);
		myApplication.setViewHolderC(viewHolderC);
		myApplication.setViewHolderD(viewHolderD);

		TabHost tabHost = getTabHost();
		// Set before any tab is added, so the listener also sees the switch to the first tab that
		// TabHost makes when that tab is added.
		tabHost.setOnTabChangedListener(myListener);
		// The tags are what setCurrentTabByTag and the tests use. The order of these calls fixes
		// the tab indexes, with search at 0.
		addTab(tabHost, "search", R.string.search_info, R.id.search_tab);
		addTab(tabHost, "news", R.string.info_kuaixun, R.id.news_tab);
		addTab(tabHost, "fillform", R.string.fill_form, R.id.fillform_tab);
		addTab(tabHost, "collect", R.string.collect_school, R.id.collect_tab);
		addTab(tabHost, "shengming", R.string.shengming, R.id.shengming_tab);

		refresh_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNews();
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Both jobs start together. The news fetch shows the wait dialog; the update check shows
		// none unless a newer version is found.
		loadNews();
		checkUpdate();
	}

	/**
	 * label is a string resource resolved at this point. content is the id of a view already
	 * inside the tab host layout, not an activity.
	 */
	private void addTab(TabHost tabHost, String tag, int label, int content) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(content));
	}

	/**
	 * The id must exist in the inflated layout. A missing id makes findViewById return null, and
	 * setOnClickListener then throws NullPointerException.
	 */
	private TextView slot(int id) {
		TextView textView = findViewById(id);
		textView.setOnClickListener(myListener);
		return textView;
	}

	/**
	 * 加载资讯快讯
	 */
	private void loadNews() {
		// The dialog is shown before the thread starts and is also passed to the thread. The
		// outcome returns through handler as DISMISS_NET_ERRORPAGE carrying the HTML, or as
		// REQUEST_FAIL; both dismiss the dialog.
		progressDialog = DialogUtil.showProgressDialog(this);
		new Thread(new SubmitThread(this, main_layout, progressDialog)).start();
	}

	/**
	 * 登录网上填报系统
	 */
	private void login() {
		// Fields are read exactly as typed, with no trimming or empty check, so blank fields go to
		// LoginThread as empty strings. LoginThread answers through handler with LOGIN_SUCCESS or
		// LOGIN_FAIL.
		String ksh = ((EditText) findViewById(R.id.kshText)).getText().toString();
		String pass = ((EditText) findViewById(R.id.passText)).getText().toString();
		String yzm = ((EditText) findViewById(R.id.yzmText)).getText().toString();
		progressDialog = DialogUtil.showLoginProgressDialog(this);
		new LoginThread(this, ksh, pass, yzm).start();
	}

	private void dismissProgressDialog() {
		// Does nothing when no wait is pending, so a second message for the same job cannot fail
		// here.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 每次运行检查一次更新
	 */
	private void checkUpdate() {
		// The flag lives in MyApplication, so it survives recreation of this activity within one
		// process. It is set only after a successful fetch and parse, so a failed check is tried
		// again the next time this activity is created.
		if (myApplication.isHasCheckUpdate()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception, from the network or from parsing, ends the check with no message,
				// no dialog and the flag still false.
				try {
					InputStream inStream = new URL(
							"http://ad-config.example/gkzs/update.xml").openStream();
					myApplication.setUpdateInfo(myApplication.getUpdateInfo(inStream));
					inStream.close();
					myApplication.setHasCheckUpdate(true);
					// askUpdate builds a dialog, so it is posted to the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							askUpdate();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 有新版本时询问是否下载
	 */
	void askUpdate() {
		// Parses the server version as a decimal integer and compares it with the installed
		// version code. With "3" against code 2, 3 <= 2 is false, so the question is shown; with
		// "2" against code 2 the method returns. If the installed package cannot be looked up,
		// nothing is asked. The method is package-private so tests can call it directly.
		UpdateInfo updateInfo = myApplication.getUpdateInfo();
		try {
			if (Integer.parseInt(updateInfo.getVersion()) <= myApplication
					.getCurrentVersionCode()) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		// Yes starts AsyncTaskThread, which the tests show saving the new package and then opening
		// an install intent. No only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.notifiy_title)
				.setMessage(updateInfo.getDescription())
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new AsyncTaskThread(MainActivity.this).execute();
							}
						}).setNegativeButton(android.R.string.no, null).show();
	}
}
