/*
 * Drives the login flow against the local test server. It covers a good account opening
 * FillFormActivity, a wrong password and a server error each ending in the failure toast, a slow
 * login page, reading the check number from a page, and the first load of the form activity. logIn
 * selects the fill-form tab before anything else, because that selection leaves a check number
 * issued by the server in MyApplication, and it records that number before clicking.
 */
package com.bellebex.bkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.bellebex.stubs.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	/**
	 * The check number MyApplication held just before the login click; it is compared with the
	 * number held after a failure.
	 */
	private static String sentCheckNum;

	private static MainActivity logIn(String ksh, String password) throws Exception {
		MainActivity activity = startMain();
		activity.getTabHost().setCurrentTabByTag("fillform");
		((EditText) activity.findViewById(R.id.kshText)).setText(ksh);
		((EditText) activity.findViewById(R.id.passText)).setText(password);
		((EditText) activity.findViewById(R.id.yzmText)).setText("1234");
		// Read after the tab switch, since the switch is what fetches the number.
		sentCheckNum = app().getResult();
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void aGoodAccountOpensTheFormSystem() throws Exception {
		final MainActivity activity = logIn("412345678901", "123456");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FillFormActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordFailsAndKeepsTheNewCheckNumber() throws Exception {
		MainActivity activity = logIn("412345678901", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		// The server accepts a check number for one POST only. After a failure the app must
		// therefore hold a different number that is still unused.
		assertNotEquals(sentCheckNum, app().getResult());
		assertTrue(StandInServer.issued(app().getResult()));
	}

	@Test
	public void aServerErrorOnLogInSaysItFailed() throws Exception {
		MainActivity activity = startMain();
		// Every request, including the check-number fetch, now gets 503. answerAll(0) in finally
		// restores normal answers for later tests even if the wait throws.
		StandInServer.answerAll(503);
		try {
			activity.findViewById(R.id.login).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			StandInServer.answerAll(0);
		}
		assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		// The failure path must also clear the shared wait dialog reference.
		assertNull(MainActivity.progressDialog);
	}

	@Test
	public void aLogInPageSlowerThanASecondIsWaitedFor() {
		// Makes checkUpdate return at once, so no update request competes with the login page.
		app().setHasCheckUpdate(true);
		MainActivity activity = startMain();
		// The login page answers after 1.5 s. The assertion follows the tab switch with no
		// waitFor, so the check-number fetch must finish before setCurrentTabByTag returns.
		StandInServer.slowLogInPage(1500);
		try {
			activity.getTabHost().setCurrentTabByTag("fillform");
		} finally {
			StandInServer.slowLogInPage(0);
		}
		assertTrue(StandInServer.issued(app().getResult()));
	}

	@Test
	public void aPageWithoutACheckNumberGivesAnEmptyOne() {
		// A page without the hidden field gives an empty string from intercepte, not null or an
		// exception.
		assertEquals("", app().intercepte("<html><body>系统维护中</body></html>"));
	}

	@Test
	public void theFormSystemOpensTheLogInPageAndScrollsWhenAPageFinishes() {
		// At creation FillFormActivity loads the login page and shows a wait dialog. When a
		// Main.aspx page finishes loading, it must scroll to the expected offset and close that
		// dialog.
		FillFormActivity form = Robolectric.buildActivity(FillFormActivity.class).setup().get();
		WebView webView = form.findViewById(R.id.fillform_webView2);
		assertEquals("http://pzwb.heao.gov.cn/pzservice/default.aspx", shadowOf(webView).getLastLoadedUrl());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://pzwb.heao.gov.cn/PZService/Main.aspx?x=1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(115, webView.getScrollY());
		assertFalse(wait.isShowing());
	}
}
