/*
 * Reports whether the system has an active network that is also connected, asking
 * ConnectivityManager afresh on each call. If there is no active network the answer is false.
 */
package com.bellebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断工具类
 */
public class NetworkUtil {
	private Context context;

	public NetworkUtil(Context context) {
		this.context = context;
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean checkNetWork() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
