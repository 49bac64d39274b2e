/*
 * Prints what the main screen shows after start-up instead of asserting it. It waits until the
 * news has loaded or failed and the update check has finished, then prints the title, each tab
 * label, the news content or the refresh text, and any open question.
 */
package com.bellebex.bkhelper;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

/**
 * The app's start (see README): the stand-in up, MainActivity launched as Android would, the
 * main looper run until the start-up work has landed, then what the main screen shows.
 */
public class Start extends AppTestBase {

	@Test
	public void run() throws Exception {
		MainActivity activity = startMain();
		final WebView news = activity.findViewById(R.id.news_webView);
		final View refresh = activity.findViewById(R.id.refresh_layout);
		// The wait also needs isHasCheckUpdate, which is set only after a successful check. If it
		// never becomes true, waitFor gives up after ten seconds and printing goes ahead anyway.
		waitFor(() -> (shadowOf(news).getLastLoadDataWithBaseURL() != null
				|| refresh.getVisibility() == View.VISIBLE) && app().isHasCheckUpdate());
		System.out.println("title: " + activity.getTitle());
		for (String tag : new String[] { "search", "news", "fillform", "collect", "shengming" }) {
			System.out.println("tab " + tag + ": "
					+ shadowOf(shadowOf(activity.getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
		}
		activity.getTabHost().setCurrentTabByTag("news");
		System.out.println("title: " + activity.getTitle());
		if (refresh.getVisibility() == View.VISIBLE) {
			System.out.println("news: " + activity.getString(R.string.refresh));
		} else {
			System.out.println("news: " + shadowOf(news).getLastLoadDataWithBaseURL().data);
		}
		if (latestQuestion() != null) {
			System.out.println("question: " + shadowOf(latestQuestion()).getMessage());
		}
	}
}
