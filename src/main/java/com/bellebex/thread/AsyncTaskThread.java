/*
 * Downloads the update package, whose location comes from the application's UpdateInfo, into a
 * file on external storage and opens the package installer when it finishes. Progress is shown in
 * a custom notification. onPreExecute must build the notification pieces first, because
 * createSoundNotification creates the manager, pending intent and RemoteViews that everything
 * later reuses. doInBackground streams the body and publishes whole-number percentages.
 * onProgressUpdate and onPostExecute rewrite text in the shared RemoteViews and repost under one
 * notification ID, so each post replaces the one before.
 */
package com.bellebex.thread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bellebex.bkhelper.MainActivity;
import com.bellebex.bkhelper.MyApplication;
import com.bellebex.bkhelper.R;
import com.bellebex.entity.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskThread extends AsyncTask<Object, Object, Object> {
	private UpdateInfo updateInfo = null;
	private Notification.Builder builder = null;

	/**
	 * Static, so every instance shares it; the last notification built is the one reposted for
	 * progress and for the result.
	 */
	private static Notification notification;
	private static final int NOTIFICATION_ID = 17;
	private NotificationManager manager;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private RemoteViews remoteViews;
	/**
	 * Holds the last response's content length; zero or less means no percentage is ever
	 * published.
	 */
	private static long fileLength = 0;
	private Context context;
	private MyApplication myApplication;
	// 下载成功 失败消息 返回枚举值
	private static final int DOWNLOAD_FAIL = 0;
	private static final int DOWNLOAD_SUCCESS = 1;
	private static final int MSG = 2;
	private File updateFile;
	private TextView notification_top;
	private TextView notification_progress;
	private ProgressBar progress;

	public AsyncTaskThread(Context context) {
		this.context = context;
		myApplication = (MyApplication) context.getApplicationContext();
		updateInfo = myApplication.getUpdateInfo();

		updateFile = new File(Environment.getExternalStorageDirectory(),
				"BKHelper.apk");
	}

	@Override
	protected void onPreExecute() {
		// The sound notification is posted once to announce the start; the silent one built next
		// replaces the shared field, so later reposts do not carry the sound default.
		createSoundNotification();
		createNoSoundNotification();
	}

	@Override
	protected File doInBackground(Object... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					updateInfo.getUrl()).openConnection();
			fileLength = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(updateFile);
			byte[] buffer = new byte[4096];
			long downloaded = 0;
			long percent = -1;
			int len;
			// With 10000 bytes, reads of 4096, 4096 and 1808 bytes give 40, 81 and 100, so exactly
			// three updates are published.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				downloaded += len;
				// 百分比变化时才更新通知
				if (fileLength > 0 && downloaded * 100 / fileLength != percent) {
					percent = downloaded * 100 / fileLength;
					publishProgress(percent);
				}
			}
			fos.close();
			is.close();
			return updateFile;
		} catch (IOException e) {
			// A null result is how onPostExecute tells a failed download from a finished one.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// values[0] is the Long percentage from doInBackground, appended after the localized label
		// with a percent sign.
		remoteViews.setTextViewText(R.id.downprogress,
				context.getString(R.string.downprogress) + values[0] + "%");
		manager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		remoteViews.setTextViewText(R.id.notify_textcontent, context.getString(
				result == null ? R.string.download_fail : R.string.download_success));
		manager.notify(NOTIFICATION_ID, notification);
		if (result == null) {
			return;
		}
		// 打开安装界面
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(updateFile),
				"application/vnd.android.package-archive");
		// The context may not be an Activity, and starting an activity from such a context
		// requires a new task.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(installIntent);
	}

	/**
	 * 在创建通知栏前，将各种属性准备好，创建比较耗时，所以先准备
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void createNoSoundNotification() {
		// The new builder reuses the pendingIntent and remoteViews prepared by
		// createSoundNotification, so running this before it would pass nulls.
		if (builder != null) {
			builder = null;
		}

		// 准备通知栏需要显示的内容
		builder = new Notification.Builder(context).setSmallIcon(R.drawable.logo01) // 设置通知的图标
				.setContentIntent(pendingIntent)
				.setAutoCancel(true).setContent(remoteViews)
				.setTicker(context.getString(R.string.startdownloading));

		notification = builder.getNotification();
	}

	@SuppressWarnings("deprecation")
	private void createSoundNotification() {

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		updateIntent = new Intent(context, MainActivity.class);

		// FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes it, so
		// tapping the notification opens MainActivity.
		pendingIntent = PendingIntent.getActivity(context, 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notification_layout);

		remoteViews.setTextViewText(R.id.notify_textcontent,
				context.getString(R.string.downloading));
		remoteViews.setTextViewText(R.id.downprogress,
				context.getString(R.string.downprogress));

		// 准备通知栏需要显示的内容
		notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.logo01) // 设置通知的图标
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setContent(remoteViews)
				.setTicker(context.getString(R.string.startdownloading))
				.getNotification();

		// 启动通知栏，展示新建式通知，使用此方法之前Notification对象属性必须已经准备完成
		notification.defaults = Notification.DEFAULT_SOUND;
		// This post comes before the silent rebuild, so only it plays the default sound.
		manager.notify(NOTIFICATION_ID, notification);

	}
}
