/*
 * Static helpers that show an indeterminate, cancelable progress dialog with the shared title and
 * loading text. Both build the same dialog and return it so the caller can dismiss it.
 */
package com.bellebex.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.bellebex.bkhelper.R;

/**
 * 对话框工具类
 *
 */
public class DialogUtil {
	//显示登录对话框
	public static ProgressDialog showLoginProgressDialog(Context context){
		return ProgressDialog.show(context, context.getString(R.string.notifiy_title01),
				context.getString(R.string.loading), true, true);
	}
	public static ProgressDialog showProgressDialog(Context context) {
		return ProgressDialog.show(context, context.getString(R.string.notifiy_title01),
				context.getString(R.string.loading), true, true);
	}
}
