/*
 * Submits the login form on a background thread and reports the outcome to MainActivity's handler.
 * The constructor reads the check value saved in MyApplication, and login posts it with the fixed
 * view state and the credentials. A 302 reply counts as success. A 200 reply means the form came
 * back, so a new check value is extracted from the page and saved for the next LoginThread, and
 * failure is reported with the page as the message object. Other codes and I/O errors report
 * failure with a null object.
 */
package com.bellebex.thread;

import android.os.Message;
import android.util.Log;

import com.bellebex.bkhelper.MainActivity;
import com.bellebex.bkhelper.MyApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginThread extends Thread{
	private MainActivity mainActivity = null;
	private String kshText = null;
	private String passText = null;
	private String yzmText = null;
	private DefaultHttpClient httpClient = null;
	private MyApplication myApplication = null;
	/**
	 * Static, so each new LoginThread overwrites it for all instances.
	 */
	private static String hiddenCheckNum = null;
	//登录成功
	private static final int LOGIN_SUCCESS = 10;
	//登陆失败
	private static final int LOGIN_FAIL = 11;
	
	public LoginThread(MainActivity mainActivity,String kshText,String passText,String yzmText){
		this.mainActivity = mainActivity;
		this.kshText = kshText;
		this.passText = passText;
		this.yzmText = yzmText;
		
		this.httpClient = new DefaultHttpClient();
		myApplication = (MyApplication)mainActivity.getApplication();
		hiddenCheckNum = myApplication.getResult();
	}
	
	@Override
	public void run(){
		login();
	}
	
	private void login(){
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent unchanged on every attempt.
			params.add(new BasicNameValuePair("__VIEWSTATE", "/wEPDwUIMzQ5NzM2MDJkZM6fsBDaAGa7r+f0Wszdj0N7h7TJ"));
			params.add(new BasicNameValuePair("HiddenCheckNum", hiddenCheckNum));
			params.add(new BasicNameValuePair("userName", kshText));
			params.add(new BasicNameValuePair("password", passText));	
		    HttpPost httpPost = new HttpPost("http://pzwb.heao.gov.cn/pzservice/default.aspx");
		    httpPost.addHeader("Host", "pzwb.heao.gov.cn");
			httpPost.addHeader("Referer", "http://pzwb.heao.gov.cn/pzservice/default.aspx");
			httpPost.addHeader("User-Agent", 
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		    HttpEntity entity = new UrlEncodedFormEntity(params);
		    httpPost.setEntity(entity);
		    HttpResponse response = this.httpClient.execute(httpPost);
		    Log.i("response", String.valueOf(response.getStatusLine().getStatusCode()));
			int code = response.getStatusLine().getStatusCode();
			// A 200 reply carries the login page again, so it is handled as a failure after the
			// new check value is stored.
			if (code == 200) {
			    InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				//测试代码   
				FileOutputStream fos = new FileOutputStream(
						mainActivity.getFilesDir() + "/me.txt");// 保存文件的文件名  
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos)); 
				//测试代码
				String line;
				StringBuilder page = new StringBuilder();
				while ((line = br.readLine()) != null) {
					page.append(line);
					bw.write(line);//写入文本文件  
				}
				Log.i("page",page.toString());
				bw.close();
				// setResult runs before the failure message, so a LoginThread created when the
				// handler sees the failure reads the refreshed value.
				String newValue = myApplication.intercepte(page.toString());
				Log.i("newvalue",newValue);
				myApplication.setResult(newValue);
				br.close();
				sendMsg(page.toString(), LOGIN_FAIL);
			}else if(code == 302){
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				String line;
				StringBuilder page = new StringBuilder();
				while ((line = br.readLine()) != null) {
					page.append(line);
				}
				br.close();
				// The body of the 302 reply becomes the message object for LOGIN_SUCCESS.
				sendMsg(page.toString(), LOGIN_SUCCESS);
			}else{
				sendMsg(null, LOGIN_FAIL);
			}
		} catch (IOException e) {
			sendMsg(null, LOGIN_FAIL);
		}
	}
	
	public void sendMsg(String result,int flag){
		// obtainMessage gives a message bound to this handler, so sendMessage delivers what and
		// obj on the handler's thread; obj may be null.
		Message msg = this.mainActivity.handler.obtainMessage();
		msg.what = flag;
		msg.obj = result;
		this.mainActivity.handler.sendMessage(msg);
	}
	
	/**
	 * Posts an empty request with the given client and returns its status code, or 0 if anything
	 * throws.
	 */
	public int firstSubmit(HttpClient httpClient) {
		int code = 0;
		HttpPost httpPost = new HttpPost("http://pzwb.heao.gov.cn/pzservice/default.aspx");
		try {
			HttpResponse response = httpClient.execute(httpPost);
			code = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
		}
		return code;
	}
	
}
