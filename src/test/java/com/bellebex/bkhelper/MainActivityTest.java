/*
 * Checks what MainActivity shows when run against the local test server: tab labels and titles,
 * the news page and the refresh prompt after a network or server failure, the slot text and tags
 * filled when a tab is selected, and what a slot tap shows. Each test builds a fresh activity.
 * Tests that stop the server or switch it to an error status restore it in finally, so later tests
 * get normal answers.
 */
package com.bellebex.bkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellebex.stubs.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsFiveTabsAndATabSwitchSetsTheTitle() {
		MainActivity activity = startMain();
		// The two arrays are paired by position, tag with label.
		String[] tags = { "search", "news", "fillform", "collect", "shengming" };
		int[] labels = { R.string.search_info, R.string.info_kuaixun, R.string.fill_form,
				R.string.collect_school, R.string.shengming };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(activity.getString(labels[i]),
					shadowOf(shadowOf(activity.getTabHost()).getSpecByTag(tags[i])).getIndicatorLabel());
		}
		// Ad data for page c is already present after start, before the test selects any tab.
		assertNotNull(app().getAdListDataByPageId("c"));
		activity.getTabHost().setCurrentTabByTag("shengming");
		// Selecting a tab sets the activity title to that tab's label.
		assertEquals(activity.getString(R.string.shengming), activity.getTitle());
	}

	@Test
	public void newsListShowsWithAbsoluteLinks() throws Exception {
		MainActivity activity = startMain();
		final WebView news = activity.findViewById(R.id.news_webView);
		// The news arrives from a worker thread, so the main looper is pumped until the WebView
		// has received data.
		waitFor(() -> shadowOf(news).getLastLoadDataWithBaseURL() != null);
		String data = shadowOf(news).getLastLoadDataWithBaseURL().data;
		assertTrue(data.startsWith("<div id=\"content\"><ul>"));
		// The link must be absolute, because the news WebView is given no base URL to resolve a
		// relative one against.
		assertTrue(data.contains("href=\"http://www.heao.gov.cn/ShowClassify/ShowContent.aspx?ID=101\""));
		assertEquals(View.GONE, activity.findViewById(R.id.refresh_layout).getVisibility());
	}

	@Test
	public void unreachableNewsShowsRefreshAndATapLoadsAgain() throws Exception {
		// With the server stopped the connection is refused, the fetch fails and the refresh
		// prompt must appear.
		StandInServer.stop();
		final View refresh;
		try {
			refresh = startMain().findViewById(R.id.refresh_layout);
			waitFor(() -> refresh.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, refresh.getVisibility());
		} finally {
			StandInServer.start();
		}
		// Tapping once the server is back reloads the news and hides the prompt again.
		refresh.performClick();
		waitFor(() -> refresh.getVisibility() == View.GONE);
		assertEquals(View.GONE, refresh.getVisibility());
	}

	@Test
	public void aNewsServerErrorShowsRefresh() throws Exception {
		// An HTTP error status must lead to the same prompt as an unreachable host.
		StandInServer.answerAll(503);
		final View refresh;
		try {
			refresh = startMain().findViewById(R.id.refresh_layout);
			waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		} finally {
			StandInServer.answerAll(0);
		}
		assertEquals(View.VISIBLE, refresh.getVisibility());
	}

	@Test
	public void fillFormTabFillsItsSlotsAndFetchesTheCheckNumber() throws Exception {
		MainActivity activity = startMain();
		activity.getTabHost().setCurrentTabByTag("fillform");
		assertEquals(activity.getString(R.string.fill_form), activity.getTitle());
		assertEquals("填报指南", ((TextView) activity.findViewById(R.id.c01png)).getText().toString());
		// Selecting this tab also fetches the login page, leaving a check number that the server
		// issued in MyApplication.
		assertTrue(StandInServer.issued(app().getResult()));
	}

	@Test
	public void collectTabFillsItsSlots() {
		MainActivity activity = startMain();
		activity.getTabHost().setCurrentTabByTag("collect");
		assertEquals("院校名录", ((TextView) activity.findViewById(R.id.d01png)).getText().toString());
		assertEquals("d01png", activity.findViewById(R.id.d01png).getTag());
	}

	@Test
	public void aSlotOpensItsPageOrSaysItFailed() throws Exception {
		// Turns off the update check, so its question dialog cannot be mistaken for the slot page.
		app().setHasCheckUpdate(true);
		MainActivity activity = startMain();
		activity.getTabHost().setCurrentTabByTag("collect");
		// d01png leads to a page the server has, shown in a dialog WebView. d02png's page is
		// missing, which gives the load-failure toast.
		activity.findViewById(R.id.d01png).performClick();
		waitFor(() -> latestQuestion() != null);
		WebView page = (WebView) shadowOf(latestQuestion()).getView();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("郑州大学"));

		activity.findViewById(R.id.d02png).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// d03png must open no dialog and leave no wait dialog referenced.
		activity.findViewById(R.id.d03png).performClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(MainActivity.progressDialog);
	}
}
