package com.bellebex.bkhelper;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import com.bellebex.entity.AdInfo;
import com.bellebex.entity.UpdateInfo;
import com.bellebex.util.AdUtil;
import com.bellebex.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends Application {
	private UpdateInfo updateInfo;
	private boolean hasCheckUpdate = false;
	private static Map<String, List<Map<String, String>>> adMap = null;
	private NetworkUtil networkUtil = null;
	private MainActivity.ViewHolderA viewHolderA = null;
	private SchoolSearchActivity.ViewHolderA1 viewHolderA1 = null;
	private MainActivity.ViewHolderC viewHolderC = null;
	private MainActivity.ViewHolderD viewHolderD = null;
	private volatile String result=null;

	@Override
	public void onCreate() {
		networkUtil = new NetworkUtil(this);
		// 首次加载广告配置文件
		loadAdXmlData();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// 重复加载一次广告配置文件
			loadAdXmlData();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				adMap = null;
			}
		}
	}

	/**
	 * 加载广告配置文件
	 */
	public void loadAdXmlData() {
		if (networkUtil.checkNetWork()) {
			if (adMap == null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 加载广告配置文件xml
						adMap = getJSONArrayMap();
					}
				}).start();
			}
		}
	}

	/**
	 * 根据页面ID获取广告列表
	 */
	public List<AdInfo> getAdListDataByPageId(String pid) {
		if (adMap != null && adMap.size() > 0) {
			Iterator<Map.Entry<String, List<Map<String, String>>>> iterator = adMap
					.entrySet().iterator();
			Map.Entry<String, List<Map<String, String>>> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry.getKey().equals(pid)) {
					List<Map<String, String>> list = adMap.get(pid);
					List<AdInfo> adInfos = AdUtil.converToObj(list);
					return adInfos;
				}
			}
		}
		return null;
	}

	public Map<String, List<Map<String, String>>> getJSONArrayMap() {
		String path = "http://ad-config.example/gkzs/ad_info.xml";
		Map<String, List<Map<String, String>>> datalist = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream inputStream = conn.getInputStream();
			Map<String, String> jsonMap = readStream(inputStream);
			inputStream.close();
			if (jsonMap != null) {
				datalist = convertMapToList(jsonMap);
			}
		} catch (IOException e) {
		}
		return datalist;
	}

	/**
	 * @作用：将Map<String,String>类型转化为Map<String,List<Map<String,
	 *      String>>>类型
	 * @param jsonMap
	 *            解析xml文件，转化为的Map<String,String>类型
	 * @return Map<String,List<Map<String,String>>>
	 */
	private Map<String, List<Map<String, String>>> convertMapToList(
			Map<String, String> jsonMap) {
		Map<String, List<Map<String, String>>> resultMap = null;
		if (jsonMap != null && jsonMap.size() > 0) {
			resultMap = new HashMap<String, List<Map<String, String>>>();
			Iterator<Map.Entry<String, String>> itor = jsonMap.entrySet()
					.iterator();
			Map.Entry<String, String> entry = null;
			List<Map<String, String>> list = null;
			while (itor.hasNext()) {
				entry = itor.next();
				String jsonArray = entry.getValue();
				list = converJsonToList(jsonArray);
				resultMap.put(entry.getKey(), list);
			}
			return resultMap;
		}
		return resultMap;
	}

	/**
	 * @param jsonArray
	 * 
	 *            json数组字符串
	 * @return List<Map<String, String>>
	 */
	private List<Map<String, String>> converJsonToList(String jsonArray) {
		List<Map<String, String>> list = null;
		if (jsonArray != null && !jsonArray.isEmpty()) {
			try {
				list = new ArrayList<Map<String, String>>();
				JSONArray array = new JSONArray(jsonArray);
				int len = array.length();
				JSONObject jsonObject;
				Map<String, String> map;
				for (int i = 0; i < len; i++) {
					jsonObject = array.getJSONObject(i);
					map = new HashMap<String, String>();
					map.put("id", jsonObject.getString("id"));
					map.put("name", jsonObject.getString("name"));
					map.put("url", jsonObject.getString("url"));
					list.add(map);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}

	/*
	 * 解析xml文件
	 */
	private Map<String, String> readStream(InputStream inStream) {
		Map<String, String> map = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<String, String>();
					break;
				case XmlPullParser.START_TAG:
					// 解析json配置列表一
					if ("a".equals(parser.getName())) {
						String json_a = parser.nextText();
						map.put("a", json_a);
					}
					// 解析json配置列表二
					if ("a1".equals(parser.getName())) {
						String json_a1 = parser.nextText();
						map.put("a1", json_a1);
					}
					// 解析json配置列表三
					if ("a2".equals(parser.getName())) {
						String json_a2 = parser.nextText();
						map.put("a2", json_a2);
					}
					// 解析json配置列表四
					if ("a3".equals(parser.getName())) {
						String json_a3 = parser.nextText();
						map.put("a3", json_a3);
					}
					// 解析json配置列表五
					if ("a4".equals(parser.getName())) {
						String json_a4 = parser.nextText();
						map.put("a4", json_a4);
					}
					// 解析json配置列表六
					if ("a5".equals(parser.getName())) {
						String json_a5 = parser.nextText();
						map.put("a5", json_a5);
					}
					// 解析json配置列表七
					if ("a6".equals(parser.getName())) {
						String json_a6 = parser.nextText();
						map.put("a6", json_a6);
					}
					// 解析json配置列表八
					if ("a7".equals(parser.getName())) {
						String json_a7 = parser.nextText();
						map.put("a7", json_a7);
					}
					// 解析json配置列表九
					if ("c".equals(parser.getName())) {
						String json_c = parser.nextText();
						map.put("c", json_c);
					}
					// 解析json配置列表十
					if ("d".equals(parser.getName())) {
						String json_d = parser.nextText();
						map.put("d", json_d);
					}
					break;
				}
				eventType = parser.next();
			}
			return map;
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public String getResult() {
		return result;
	}

	public void sendGetReqToGetFromValue(final String url){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				result=sendGetReq(url);
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			try {
				thread.join();
			} catch (InterruptedException e1) {
				result=null;
			}
		}
	}
	
	/**
	 *从url获取字符串
	 */	
	public String sendGetReq(String url) {
		String source = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			httpGet.addHeader("Host", "pzwb.heao.gov.cn");
			httpGet.addHeader("Referer", "http://www.heao.gov.cn/main.aspx");
			httpGet.addHeader("User-Agent",
					"Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				source = parseStream(httpResponse.getEntity().getContent());
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return source;
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public String parseStream(InputStream inputStream)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream, "utf-8"));
		StringBuilder stringBuilder=new StringBuilder();
		String buffer;
		while ((buffer = reader.readLine()) != null) {
			stringBuilder.append(buffer);
		}
		reader.close();
		String checkNum=intercepte(stringBuilder.toString());
		Log.i("checkNum", checkNum);
		return checkNum;
	}
	
	public String intercepte (String str){
		//1.将正则表达式编译成模式，用于搜索原字符串
		Pattern pattern = Pattern.compile("\\<input id=\"HiddenCheckNum\" type=\"hidden\" name=\"HiddenCheckNum\" value=.+?\\/\\>");
		//2.匹配Matcher对象
		Matcher matcher = pattern.matcher(str);
		StringBuilder res = new StringBuilder();
		while(matcher.find()){
	        int i = 0;//i=1是指输出第一组里面的内容，0是指输出匹配上的所有内容
	        String data = matcher.group(i);
	        res.append(data);
	    }
		if (res.length() == 0) {
			return "";
		}
		String inputTag=res.substring(0, res.length()-1);
		String quotedValue=inputTag.replace("<input id=\"HiddenCheckNum\" type=\"hidden\" name=\"HiddenCheckNum\" value=", "");
		String checkNum=quotedValue.substring(1, quotedValue.length()-3);
		return checkNum;
	}

	public boolean isHasCheckUpdate() {
		return hasCheckUpdate;
	}

	public void setHasCheckUpdate(boolean hasCheckUpdate) {
		this.hasCheckUpdate = hasCheckUpdate;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public int getCurrentVersionCode() throws PackageManager.NameNotFoundException {
		PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
				this.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	public UpdateInfo getUpdateInfo(InputStream inStream)
			throws XmlPullParserException, IOException {
		UpdateInfo updateInfo = null;
		// 0.获取xml解析器
		XmlPullParser parser = Xml.newPullParser();
		// 1.设置输入流源和参数
		parser.setInput(inStream, "utf-8");
		// 2.获取事件类型
		int eventType = parser.getEventType();
		// 3.判断结束条件
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				updateInfo = new UpdateInfo();
				break;
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					String version = parser.nextText();
					updateInfo.setVersion(version);
				} else if ("url".equals(parser.getName())) {
					String url = parser.nextText();
					updateInfo.setUrl(url);
				} else if ("description".equals(parser.getName())) {
					String description = parser.nextText();
					updateInfo.setDescription(description);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return updateInfo;
	}

	public MainActivity.ViewHolderD getViewHolderD() {
		return viewHolderD;
	}

	public void setViewHolderD(MainActivity.ViewHolderD viewHolderD) {
		this.viewHolderD = viewHolderD;
	}

	public SchoolSearchActivity.ViewHolderA1 getViewHolderA1() {
		return viewHolderA1;
	}

	public void setViewHolderA1(SchoolSearchActivity.ViewHolderA1 viewHolderA1) {
		this.viewHolderA1 = viewHolderA1;
	}

	public MainActivity.ViewHolderA getViewHolderA() {
		return viewHolderA;
	}

	public void setViewHolderA(MainActivity.ViewHolderA viewHolderA) {
		this.viewHolderA = viewHolderA;
	}

	public MainActivity.ViewHolderC getViewHolderC() {
		return viewHolderC;
	}

	public void setViewHolderC(MainActivity.ViewHolderC viewHolderC) {
		this.viewHolderC = viewHolderC;
	}
}
