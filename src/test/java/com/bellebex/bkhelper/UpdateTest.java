/*
 * Checks the update path. A newer server version leads to the question, the download and the
 * install intent; an equal version asks nothing; and a failed download is reported in the
 * notification.
 */
package com.bellebex.bkhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bellebex.entity.UpdateInfo;
import com.bellebex.thread.AsyncTaskThread;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase {

	/**
	 * Renders notification 17's RemoteViews and reads its text view, so this works only after the
	 * download task has posted that notification.
	 */
	private static String notificationText() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return ((TextView) shadowOf(manager).getNotification(17).contentView.apply(app(), null)
				.findViewById(R.id.notify_textcontent)).getText().toString();
	}

	@Test
	public void aNewerVersionIsAskedForDownloadedAndOpened() throws Exception {
		final MainActivity activity = startMain();
		// The flag is not set here, so startMain runs the real check against the server's update
		// file.
		waitFor(() -> latestQuestion() != null);
		assertEquals("发现新版本，是否下载更新？", shadowOf(latestQuestion()).getMessage());
		latestQuestion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "BKHelper.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match the served package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/ad-config.example/gkzs/BKHelper.apk")),
				Files.readAllBytes(apk.toPath()));
		assertEquals(activity.getString(R.string.download_success), notificationText());
	}

	@Test
	public void noNewerVersionAsksNothing() {
		// Skips the network check, so askUpdate compares only the UpdateInfo set below.
		app().setHasCheckUpdate(true);
		MainActivity activity = startMain();
		UpdateInfo updateInfo = new UpdateInfo();
		// The test relies on an installed version code of at least 1. Then 1 <= code holds and
		// askUpdate returns before building a dialog.
		updateInfo.setVersion("1");
		app().setUpdateInfo(updateInfo);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.askUpdate();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedDownloadSaysSoInTheNotification() throws Exception {
		app().setHasCheckUpdate(true);
		MainActivity activity = startMain();
		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.setUrl("http://ad-config.example/gkzs/missing.apk");
		app().setUpdateInfo(updateInfo);
		AsyncTaskThread task = new AsyncTaskThread(activity);
		task.execute();
		// get blocks until the background work ends. Idling the looper then runs the task's
		// completion on the main thread, which updates the notification.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.download_fail), notificationText());
	}
}
