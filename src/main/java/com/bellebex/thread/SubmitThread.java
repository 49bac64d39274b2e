/*
 * Fetches a news listing page in the background, cuts out its content block with a regular
 * expression and hands it to MainActivity's handler. submit posts an empty form with 20-second
 * connect and read timeouts and joins the body lines. It then sends DISMISS_NET_ERRORPAGE with the
 * extracted HTML, or with null when nothing matched. A non-200 code or an I/O error sends
 * REQUEST_FAIL instead.
 */
package com.bellebex.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bellebex.bkhelper.MainActivity;
import com.bellebex.bkhelper.R;
import com.bellebex.util.DialogUtil;
import com.bellebex.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 主界面按钮提交的动作在线程中完成，保持用户体验 可以考虑使用ANSYTASK
 * 
 * 
 */
public class SubmitThread implements Runnable {
	private MainActivity activity;
	private DialogUtil dialogUtil = null;// 对话框工具类
	private static NetworkUtil networkUtil;// 网络判断工具类
	/**
	 * Static, so each construction replaces the view held for all instances.
	 */
	private static LinearLayout refresh_layout = null;
	// 信息消息枚举类
	private static final int DISMISS_NET_ERRORPAGE = 4;
	private static final int REQUEST_FAIL = 5;

	public SubmitThread(Activity main_activity, View main_layout,
			ProgressDialog progressDialog) {
		this.activity = (MainActivity) main_activity;
		this.dialogUtil = new DialogUtil();
		networkUtil = new NetworkUtil(activity);
		refresh_layout = main_layout
				.findViewById(R.id.refresh_layout);
	}

	@Override
	public void run() {
		submit();
	}

	protected void submit() {
		HttpClient hc = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = new HttpPost(
				"http://www.heao.gov.cn/showClassify/default.aspx?TypeId=101");
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params);
			post.setEntity(entity);
			hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = hc.execute(post);
			// 连接成功 返回结果码为200
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));// "GB2312"或"utf-8"
				String line;
				StringBuilder responsetxt = new StringBuilder();
				// Lines are joined without separators, so the pattern's dot, which does not match
				// line breaks, can span what were separate lines.
				while ((line = br.readLine()) != null) {
					responsetxt.append(line);
				}
				// 关闭流
				br.close();
				// The pattern is greedy, so one match runs from the first content div to the last
				// closing ul and div.
				Pattern pattern = Pattern.compile("\\<div id=\"content\"\\>.*\\<\\/ul\\>\\<\\/div\\>");
				Matcher matcher = pattern.matcher(responsetxt.toString());
				StringBuilder builder = new StringBuilder();
				while (matcher.find()) {
					builder.append(matcher.group(0) + ",");
				}
				String newsContent = null;
				// Each match gets a trailing comma: for matches A and B the builder holds "A,B,"
				// and the substring yields "A,B". With no match, newsContent stays null.
				if (builder.length() >= 1) {
					newsContent = builder.substring(0, builder.length() - 1);
					if (newsContent != null) {
						// Turns site-relative links into absolute ones so they still resolve
						// outside the page.
						newsContent = newsContent.replace("/ShowClassify",
								"http://www.heao.gov.cn/ShowClassify");
					}
				}
				Message msg = this.activity.handler.obtainMessage();
				msg.what = DISMISS_NET_ERRORPAGE;
				msg.obj = newsContent;
				this.activity.handler.sendMessage(msg);
			} else {
				sendRequestFailMsg();
			}
		} catch (UnsupportedEncodingException e) {
			sendRequestFailMsg();
		} catch (ClientProtocolException e) {
			sendRequestFailMsg();
		} catch (IOException e) {
			sendRequestFailMsg();
		}

	}

	public void sendRequestFailMsg() {
		// The message carries no object; the what code alone tells the handler the request failed.
		Message msg = this.activity.handler.obtainMessage();
		msg.what = REQUEST_FAIL;
		this.activity.handler.sendMessage(msg);
	}
}
