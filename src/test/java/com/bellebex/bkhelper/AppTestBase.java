/*
 * Base class for the Robolectric tests. It starts the local test server once before each test
 * class, and offers helpers to get the application, build MainActivity through its full create,
 * start and resume sequence, and wait for work that background threads post.
 */
package com.bellebex.bkhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.bellebex.stubs.StandInServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in and the app as Android would: MyApplication first, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@BeforeClass
	public static void startStandIn() throws Exception {
		// start does nothing when the server is already running, so every test class shares one
		// server.
		StandInServer.start();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round sleeps 100 ms so worker threads can progress, then drains the main looper so
		// their messages reach handler. After 100 rounds the method returns without failing, and
		// the assertion that follows reports the problem.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The latest dialog shown that is not a wait dialog, or null. */
	static AlertDialog latestQuestion() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so without this check a wait dialog would count as
		// the latest question.
		return dialog instanceof ProgressDialog ? null : dialog;
	}
}
