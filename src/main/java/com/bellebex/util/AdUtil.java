/*
 * Turns rows of ad configuration into AdInfo objects, and fetches a whole page body as a single
 * string over HTTP.
 */
package com.bellebex.util;

import android.content.Context;

import com.bellebex.entity.AdInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告工具类
 */
public class AdUtil {
	private Context context;

	public AdUtil(Context context) {
		this.context = context;
	}

	/**
	 * 将广告配置列表转化为广告对象列表
	 */
	public static List<AdInfo> converToObj(List<Map<String, String>> list) {
		// A null list gives null rather than an empty list. An empty list gives an empty list, and
		// one AdInfo is built for each map in order.
		if (list == null) {
			return null;
		}
		List<AdInfo> adInfos = new ArrayList<AdInfo>();
		for (Map<String, String> map : list) {
			AdInfo adInfo = new AdInfo();
			adInfo.setId(map.get("id"));
			adInfo.setName(map.get("name"));
			adInfo.setUrl(map.get("url"));
			adInfos.add(adInfo);
		}
		return adInfos;
	}

	/**
	 * 从网络获取广告页面内容
	 */
	public String getContentFromNet(String path) throws IOException {
		// The body is always decoded as UTF-8, whatever the server declares. readLine strips line
		// breaks and nothing adds them back, so "a\nb" returns as "ab". An error status makes
		// getInputStream throw an IOException, which reaches the caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), "utf-8"));
		StringBuilder content = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			content.append(line);
		}
		reader.close();
		return content.toString();
	}
}
