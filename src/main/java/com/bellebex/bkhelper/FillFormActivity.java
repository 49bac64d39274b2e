package com.bellebex.bkhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.impl.client.DefaultHttpClient;

public class FillFormActivity extends Activity {
	private WebView webView;
	private DefaultHttpClient httpClient;
	private String result1 = null;
	public static final int HEAO = 18;
	public static final int DEFAULT_PAGE = 19;
	public static final int MAIN_PAGE = 20;
	public static final int SHOWPOLICIES_PAGE = 21;
	public static final int SHOWPOLICIES_PAGE1=22;
	public static final int SHOWPOLICIES_PAGE2=23;
	public static final int SHOWPOLICIES_PAGE3=24;
	public static final int SHOWPOLICIES_PAGE4=25;
	public static final int SHOWPOLICIES_PAGE5=32;
	public static final int SHOWPOLICIES_PAGE6=33;
	public static final int SHOWPOLICIES_PAGE7=34;
	public static final int SHOWPOLICIES_PAGE8=35;
	public static final int SHOWPOLICIES_PAGE9=36;
	public static final int SHOWVOTE=37;//在线投票
	public static final int CHANGEPASSWORD=38;
	public static final int RESETKEY=39;
	public static final int MAILBOXGG=40;
	public static final int MAILBOXGR=41;
	public static final int SHOWKSXX=48;
	public static final int SHOWKSPJ=49;
	public static final int SHOWKSCJ=50;
	private String userId = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillform_in_content);
		// 显示进度条
		showDialog();
		httpClient=new DefaultHttpClient();
		webView = this.findViewById(R.id.fillform_webView2);
		// 设置支持javaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWeViewClient());
		webView.loadUrl("http://pzwb.heao.gov.cn/pzservice/default.aspx");
	}

	class MyWeViewClient extends WebViewClient {
		String result1 = null;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				showDialog();
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String defaultUrl = "http://pzwb.heao.gov.cn/pzservice/default.aspx";
			String responseUrlE1 = "http://pzwb.heao.gov.cn/PZService/Main.aspx";
			String responseUrlE2 = "http://pzwb.heao.gov.cn/PZService/main.aspx";
			/**
			 * 首页
			 */
			String heao = "http://www.heao.gov.cn/";
			/**
			 * 高考政策相关
			 */
			String showPolicies = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowPolicies.aspx";
			String showPolicies1 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=6";
			String showPolicies2 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=9";
			String showPolicies3 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=7";
			String showPolicies4 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=8";
			String showPolicies5 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=1";
			String showPolicies6 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=2";
			String showPolicies7 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=3";
			String showPolicies8 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=4";
			String showPolicies9 = "http://pzwb.heao.gov.cn/PZService/PageNormal/ShowContent.aspx?ID=5";
			/**
			 * 在线投票
			 */
			String showVote="http://pzwb.heao.gov.cn/PZService/PageNormal/ShowVote.aspx";
			/**
			 * 修改密码
			 */
			String changePassword="http://pzwb.heao.gov.cn/PZService/PageBM/ChangePassword.aspx";
			/**
			 * RESET
			 */
			String resetKey="http://pzwb.heao.gov.cn/PZService/PageBM/ResetKey.aspx";
			/**
			 * mail Box
			 */
			String mailBoxGG="http://pzwb.heao.gov.cn/PZService/PageMail/Mailbox.aspx?t=0";
			String mailBoxGR="http://pzwb.heao.gov.cn/PZService/PageMail/Mailbox.aspx?t=1";
			
			/**
			 * KSXX
			 */
			String showKSXX="http://pzwb.heao.gov.cn/PZService/PageBM/ShowKSXX.aspx";
			String showKSPJ="http://pzwb.heao.gov.cn/PZService/PageBM/ShowKSPJ.aspx";
			String showKSCJ="http://pzwb.heao.gov.cn/PZService/PageBM/ShowKSCJ.aspx";
			if (url != null) {
				if (url.equalsIgnoreCase(defaultUrl)) {
					sendMsg(DEFAULT_PAGE);
				} else if (url.equalsIgnoreCase(heao)) {
					sendMsg(MAIN_PAGE);
				} else if (url.startsWith(responseUrlE1)||url.startsWith(responseUrlE2)) {
					sendMsg(MAIN_PAGE);
				} /*--------------------------------高考政策相关内容-------------------------------------*/
				else if (url.startsWith(showPolicies)) {
					sendMsg(SHOWPOLICIES_PAGE);
				} else if (url.startsWith(showPolicies1)) {
					sendMsg(SHOWPOLICIES_PAGE1);
				} else if (url.startsWith(showPolicies2)) {
					sendMsg(SHOWPOLICIES_PAGE2);
				} else if (url.startsWith(showPolicies3)) {
					sendMsg(SHOWPOLICIES_PAGE3);
				} else if (url.startsWith(showPolicies4)) {
					sendMsg(SHOWPOLICIES_PAGE4);
				}else if (url.startsWith(showPolicies5)){
					sendMsg(SHOWPOLICIES_PAGE5);
				}else if (url.startsWith(showPolicies6)){
					sendMsg(SHOWPOLICIES_PAGE6);
				}else if (url.startsWith(showPolicies7)){
					sendMsg(SHOWPOLICIES_PAGE7);
				}else if (url.startsWith(showPolicies8)){
					sendMsg(SHOWPOLICIES_PAGE8);
				}else if (url.startsWith(showPolicies9)){
					sendMsg(SHOWPOLICIES_PAGE9);
				}
				/*----------------------------------在线投票-----------------------------------*/
				else if (url.startsWith(showVote)){
					sendMsg(SHOWVOTE);
				}
				/*----------------------------------修改密码-----------------------------------*/
				else if (url.startsWith(changePassword)){
					sendMsg(CHANGEPASSWORD);
				 }
				/*----------------------------reset---------------------------------*/
				else if (url.startsWith(resetKey)){
					sendMsg(RESETKEY);
				}
				/*-----------------------------mail box -----------------------*/
				else if (url.startsWith(mailBoxGG)){
					sendMsg(MAILBOXGG);
				}else if (url.startsWith(mailBoxGR)){
					sendMsg(MAILBOXGR);
				}
				/*-----------------------------考试信息------------------------*/	
				else if(url.startsWith(showKSXX)){
					sendMsg(SHOWKSXX);
				}else if(url.startsWith(showKSPJ)){
					sendMsg(SHOWKSPJ);
				}else if(url.startsWith(showKSCJ)){
					sendMsg(SHOWKSCJ);
				}else{
					dismissDialog();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEAO:
				webView.scrollTo(688, 1020);
				// 关闭进度条
				dismissDialog();
				break;
			case DEFAULT_PAGE:
				webView.scrollTo(688, 720);
				// 关闭进度条
				dismissDialog();
				break;
			case MAIN_PAGE:// 主页滚动定位
				webView.scrollTo(136, 115);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE:
				webView.scrollTo(100, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE1:
				webView.scrollTo(200, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE2:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE3:
				webView.scrollTo(70, 315);
				// 关闭进度条	
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE4:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE5:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE6:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE7:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE8:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWPOLICIES_PAGE9:
				webView.scrollTo(70, 315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWVOTE:
				webView.scrollTo(250,315);
				// 关闭进度条
				dismissDialog();
				break;
			case CHANGEPASSWORD:
				webView.scrollTo(204,315);
				// 关闭进度条
				dismissDialog();
				break;
			case RESETKEY:
				webView.scrollTo(255,315);
				// 关闭进度条
				dismissDialog();
				break;
			case MAILBOXGG:
				webView.scrollTo(24,215);
				// 关闭进度条
				dismissDialog();
				break;
			case MAILBOXGR:
				webView.scrollTo(24,215);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWKSXX:
				webView.scrollTo(70,200);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWKSPJ:
				webView.scrollTo(135,315);
				// 关闭进度条
				dismissDialog();
				break;
			case SHOWKSCJ:
				webView.scrollTo(550,315);
				// 关闭进度条
				dismissDialog();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 关闭进度条
	 */
	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 显示等待的对话框
	 */
	public void showDialog() {
		dismissDialog();
		progressDialog = ProgressDialog.show(this,
				getString(R.string.notifiy_title), getString(R.string.loading));
		progressDialog.setCancelable(true);
	}
}
