/*
 * Drives the ad slots on the tab pages of the main screen. When the fill-form or collect tab is
 * selected, it loads the ad list for page c or d from the application. Each ad's name goes into
 * the matching TextView, the view is tagged with the ad id, and the id-to-URL pair is recorded in
 * a shared map. A click on a slot reads that tag back, looks up the URL, shows a progress dialog
 * and fetches the page on a new thread. The outcome reaches the main activity's handler as a
 * message coded 8 or 9.
 */
package com.bellebex.listener;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellebex.bkhelper.MainActivity;
import com.bellebex.bkhelper.MyApplication;
import com.bellebex.bkhelper.R;
import com.bellebex.entity.AdInfo;
import com.bellebex.util.AdUtil;
import com.bellebex.util.DialogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的监听类
 */
public class MyListener implements TabHost.OnTabChangeListener,View.OnClickListener
{
	/**
	 * Message code sent with the fetched page text as obj after the download returns without an
	 * IOException.
	 */
	private final static int LOAD_AD_SUCCESS = 8;
	/**
	 * Message code sent with a null obj when the download throws IOException.
	 */
	private final static int LOAD_AD_FAIL = 9;
	
	/**
	 * Activity whose application, title and handler the listener uses; the only instance field,
	 * all others are static.
	 */
	private MainActivity mainActivity = null;
	/**
	 * Maps an ad id such as "d05png" to its URL. Being static, it is shared by every MyListener,
	 * and each constructor call replaces it with an empty map, dropping earlier entries until the
	 * tabs are selected again. The fill methods write it from the tab-change callback;
	 * goAdActivity reads it on a worker thread.
	 */
	private static Map<String,String> id_url_map = null;
	private static View view = null;

	/**
	 * Source of the ad lists and of the c and d view holders; set from the activity's application
	 * in the constructor.
	 */
	private static MyApplication myApplication = null;
	private static ProgressDialog progressDialog = null;

	/**
	 * Performs the network fetch in goAdActivity; rebuilt for each new listener, replacing the one
	 * shared before.
	 */
	private static AdUtil adUtil = null;
	/**
	 * Holders of the slot TextViews per page. The c and d holders are re-read from the application
	 * on every switch to their tab, so they follow whatever the application holds at that moment.
	 */
	private static MainActivity.ViewHolderA viewHolderA = null;
	private static MainActivity.ViewHolderC viewHolderC = null;
	private static MainActivity.ViewHolderD viewHolderD = null;


	/**
	 * Must run before any tab change or click, since every handler below uses myApplication,
	 * adUtil and id_url_map set here.
	 */
	public MyListener(MainActivity mainActivity)
	{
		super();
		this.mainActivity = mainActivity;
		myApplication = (MyApplication) mainActivity.getApplication();
		adUtil = new AdUtil(mainActivity);
		id_url_map = new HashMap<String,String>();
	}
	
	/**
	 * The title is set first for any tag. Only fillform and collect then refill their ads, and
	 * they do so on every selection, so reselecting a tab reloads the ad data and rewrites its
	 * slots. Other tags, such as search or news, touch no ads.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		setActivityTitle(tabId);
		if ("fillform".equals(tabId))
		{
			viewHolderC = myApplication.getViewHolderC();
			handleFillFormAd();
		}else if("collect".equals(tabId))
		{
			viewHolderD = myApplication.getViewHolderD();
			handleCollectAd();
		}
	}

	/**
	 * A tag matching none of the five names leaves the current title unchanged.
	 */
	private void setActivityTitle(String tag)
	{
		if (tag.equals("search"))
		{
			mainActivity.setTitle(R.string.search_info);
		}
		else if (tag.equals("news"))
		{
			mainActivity.setTitle(R.string.info_kuaixun);
		}
		else if (tag.equals("fillform"))
		{
			mainActivity.setTitle(R.string.fill_form);
		}
		else if (tag.equals("collect"))
		{
			mainActivity.setTitle(R.string.collect_school);
		}
		else if (tag.equals("shengming"))
		{
			mainActivity.setTitle(R.string.shengming);
		}
	}

	/**
	 * Every listed slot id, whether d, c or a, takes the same path: the view's tag, set to the ad
	 * id by the fill methods, is handed to goAdActivity. A slot whose ad was never loaded has no
	 * tag, so goAdActivity returns at once. Clicks on ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.d01png:
				goAdActivity(v.getTag());
				break;
				
			case R.id.d02png:
				goAdActivity(v.getTag());
				break;
			case R.id.d03png:
				goAdActivity(v.getTag());
				break;
			case R.id.d04png:
				goAdActivity(v.getTag());
				break;
			case R.id.d05png:
				goAdActivity(v.getTag());
				break;
			case R.id.d06png:
				goAdActivity(v.getTag());
				break;
			case R.id.d07png:
				goAdActivity(v.getTag());
				break;
			case R.id.d08png:
				goAdActivity(v.getTag());
				break;
			case R.id.d09png:
				goAdActivity(v.getTag());
				break;
			case R.id.d10png:
				goAdActivity(v.getTag());
				break;
			case R.id.d11png:
				goAdActivity(v.getTag());
				break;
			case R.id.d12png:
				goAdActivity(v.getTag());
				break;
			case R.id.d13png:
				goAdActivity(v.getTag());
				break;
			case R.id.d14png:
				goAdActivity(v.getTag());
				break;
			case R.id.d15png:
				goAdActivity(v.getTag());
				break;
			case R.id.d16png:
				goAdActivity(v.getTag());
				break;
			case R.id.d17png:
				goAdActivity(v.getTag());
				break;
			case R.id.d18png:
				goAdActivity(v.getTag());
				break;
			case R.id.d19png:
				goAdActivity(v.getTag());
				break;
			case R.id.d20png:
				goAdActivity(v.getTag());
				break;
			case R.id.d21png:
				goAdActivity(v.getTag());
				break;
			case R.id.d22png:
				goAdActivity(v.getTag());
				break;
			case R.id.d23png:
				goAdActivity(v.getTag());
				break;
			case R.id.d24png:
				goAdActivity(v.getTag());
				break;
			case R.id.d25png:
				goAdActivity(v.getTag());
				break;
			case R.id.d26png:
				goAdActivity(v.getTag());
				break;
			case R.id.d27png:
				goAdActivity(v.getTag());
				break;
			case R.id.d28png:
				goAdActivity(v.getTag());
				break;
			case R.id.d29png:
				goAdActivity(v.getTag());
				break;
			case R.id.d30png:
				goAdActivity(v.getTag());
				break;
			case R.id.d31png:
				goAdActivity(v.getTag());
				break;
			case R.id.d32png:
				goAdActivity(v.getTag());
				break;
		//--------------C---------------------
			case R.id.c01png:
				goAdActivity(v.getTag());
				break;
			case R.id.c02png:
				goAdActivity(v.getTag());
				break;
			case R.id.c03png:
				goAdActivity(v.getTag());
				break;
			case R.id.c04png:
				goAdActivity(v.getTag());
				break;
			case R.id.c05png:
				goAdActivity(v.getTag());
				break;
			case R.id.c06png:
				goAdActivity(v.getTag());
				break;
			case R.id.c07png:
				goAdActivity(v.getTag());
				break;
			case R.id.c08png:
				goAdActivity(v.getTag());
				break;
			case R.id.c09png:
				goAdActivity(v.getTag());
				break;
			case R.id.c10png:
				goAdActivity(v.getTag());
				break;
			case R.id.c11png:
				goAdActivity(v.getTag());
				break;
			case R.id.c12png:
				goAdActivity(v.getTag());
				break;
			//--------------A---------------------
			case R.id.a01png:
				goAdActivity(v.getTag());
				break;
			case R.id.a02png:
				goAdActivity(v.getTag());
				break;
			case R.id.a03png:
				goAdActivity(v.getTag());
				break;
			case R.id.a04png:
				goAdActivity(v.getTag());
				break;
			case R.id.a05png:
				goAdActivity(v.getTag());
				break;
			case R.id.a06png:
				goAdActivity(v.getTag());
				break;
			case R.id.a07png:
				goAdActivity(v.getTag());
				break;
			case R.id.a08png:
				goAdActivity(v.getTag());
				break;
		}
	}
	
	/**
	 * Fills the eight a slots the same way the c page is filled, reading viewHolderA's fields
	 * before the list is loaded. Ids in the list that match no slot are skipped.
	 */
	@SuppressWarnings("unused")
	private void handleSearchAd()
	{
		TextView a01png =  viewHolderA.a01png;
		TextView a02png = viewHolderA.a02png;
		TextView a03png = viewHolderA.a03png;
		TextView a04png = viewHolderA.a04png;
		TextView a05png = viewHolderA.a05png;
		TextView a06png = viewHolderA.a06png;
		TextView a07png = viewHolderA.a07png;
		TextView a08png = viewHolderA.a08png;

		myApplication.loadAdXmlData();
		List<AdInfo> adInfos_a = myApplication.getAdListDataByPageId("a");
		if (adInfos_a != null)
		{
			for (AdInfo adInfo : adInfos_a)
			{
				String id = adInfo.getId();
				if (id.equals("a01png"))
				{
					handleTextView(a01png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a02png"))
				{
					handleTextView(a02png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a03png"))
				{
					handleTextView(a03png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a04png"))
				{
					handleTextView(a04png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a05png"))
				{
					handleTextView(a05png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a06png"))
				{
					handleTextView(a06png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a07png"))
				{
					handleTextView(a07png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("a08png"))
				{
					handleTextView(a08png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
			}
		}

	}

	/**
	 * Shared step for one slot: it shows the ad name, records the id-to-URL pair and tags the view
	 * with the id, which onClick later hands to goAdActivity. A second ad with the same id
	 * overwrites both the text and the URL, so the last one in the list wins.
	 */
	private  void handleTextView(TextView textView, String name, String id,String url)
	{
		textView.setText(name);
		id_url_map.put(id, url);
		textView.setTag(id);
	}

	/**
	 * The holder may be null here. The c slots then stay null and are not filled.
	 */
	private void handleFillFormAd()
	{
		TextView c01png = null;
		TextView c02png = null;
		TextView c03png = null;
		TextView c04png = null;
		TextView c05png = null;
		TextView c06png = null;
		TextView c07png = null;
		TextView c08png = null;
		TextView c09png = null;
		TextView c10png = null;
		TextView c11png = null;
		TextView c12png = null;
		if (viewHolderC != null)
		{
			c01png = viewHolderC.c01png;
			c02png = viewHolderC.c02png;
			c03png = viewHolderC.c03png;
			c04png = viewHolderC.c04png;
			c05png = viewHolderC.c05png;
			c06png = viewHolderC.c06png;
			c07png = viewHolderC.c07png;
			c08png = viewHolderC.c08png;
			c09png = viewHolderC.c09png;
			c10png = viewHolderC.c10png;
			c11png = viewHolderC.c11png;
			c12png = viewHolderC.c12png;
		}
		
		// Each selection of the tab reloads the ad data and issues the application's GET request
		// to a fixed URL before page c's list is read.
		myApplication.loadAdXmlData();
		myApplication.sendGetReqToGetFromValue("http://pzwb.heao.gov.cn/pzservice/default.aspx");
		List<AdInfo> adInfos_c = myApplication.getAdListDataByPageId("c");
		// A null list or holder leaves the slots, and their map entries, as they were before.
		if (adInfos_c != null && viewHolderC != null)
		{
			// Example: an AdInfo with id "c03png" and name N sets c03png's text to N, maps
			// "c03png" to its URL and tags that view "c03png". An id such as "c13png" matches no
			// branch and is dropped without touching the map.
			for (AdInfo adInfo : adInfos_c)
			{
				String id = adInfo.getId();
				if (id.equals("c01png"))
				{
					handleTextView(c01png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c02png"))
				{
					handleTextView(c02png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c03png"))
				{
					handleTextView(c03png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c04png"))
				{
					handleTextView(c04png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c05png"))
				{
					handleTextView(c05png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c06png"))
				{
					handleTextView(c06png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c07png"))
				{
					handleTextView(c07png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c08png"))
				{
					handleTextView(c08png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c09png"))
				{
					handleTextView(c09png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c10png"))
				{
					handleTextView(c10png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c11png"))
				{
					handleTextView(c11png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
				else if (id.equals("c12png"))
				{
					handleTextView(c12png, adInfo.getName(), adInfo.getId(), adInfo.getUrl());
				}
			}
		}
	
	}
	
	/**
	 * Same flow as the c page for the 32 d slots, with the three steps of handleTextView written
	 * out inline. It reads viewHolderD's fields at once, so it relies on onTabChanged having just
	 * set viewHolderD from the application.
	 */
	private void handleCollectAd()
	{
		TextView d01png = viewHolderD.d01png;
		TextView d02png = viewHolderD.d02png;
		TextView d03png = viewHolderD.d03png;
		TextView d04png = viewHolderD.d04png;
		TextView d05png = viewHolderD.d05png;
		TextView d06png = viewHolderD.d06png;
		TextView d07png = viewHolderD.d07png;
		TextView d08png = viewHolderD.d08png;
		TextView d09png = viewHolderD.d09png;
		TextView d10png = viewHolderD.d10png;
		TextView d11png = viewHolderD.d11png;
		TextView d12png = viewHolderD.d12png;
		TextView d13png = viewHolderD.d13png;
		TextView d14png = viewHolderD.d14png;
		TextView d15png = viewHolderD.d15png;
		TextView d16png = viewHolderD.d16png;
		TextView d17png = viewHolderD.d17png;
		TextView d18png = viewHolderD.d18png;
		TextView d19png = viewHolderD.d19png;
		TextView d20png = viewHolderD.d20png;
		TextView d21png = viewHolderD.d21png;
		TextView d22png = viewHolderD.d22png;
		TextView d23png = viewHolderD.d23png;
		TextView d24png = viewHolderD.d24png;
		TextView d25png = viewHolderD.d25png;
		TextView d26png = viewHolderD.d26png;
		TextView d27png = viewHolderD.d27png;
		TextView d28png = viewHolderD.d28png;
		TextView d29png = viewHolderD.d29png;
		TextView d30png = viewHolderD.d30png;
		TextView d31png = viewHolderD.d31png;
		TextView d32png = viewHolderD.d32png;

		// Unlike the c page, no extra request is sent before the d list is read. A null list
		// leaves all 32 slots and their map entries as they were.
		myApplication.loadAdXmlData();
		List<AdInfo> adInfos_d = myApplication.getAdListDataByPageId("d");
		if (adInfos_d != null)
		{
			for (AdInfo adInfo : adInfos_d)
			{
				String id = adInfo.getId();
				// Example: an AdInfo with id "d17png" reaches the seventeenth branch, fills d17png
				// and maps "d17png" to its URL. Ids beyond "d32png" or from another page fall
				// through every branch and are ignored.
				if (id.equals("d01png"))
				{
					d01png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d01png.setTag(adInfo.getId());
				}
				else if (id.equals("d02png"))
				{
					d02png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d02png.setTag(adInfo.getId());
				}
				else if (id.equals("d03png"))
				{
					d03png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d03png.setTag(adInfo.getId());
				}
				else if (id.equals("d04png"))
				{
					d04png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d04png.setTag(adInfo.getId());
				}
				else if (id.equals("d05png"))
				{
					d05png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d05png.setTag(adInfo.getId());
				}
				else if (id.equals("d06png"))
				{
					d06png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d06png.setTag(adInfo.getId());
				}
				else if (id.equals("d07png"))
				{
					d07png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d07png.setTag(adInfo.getId());
				}
				else if (id.equals("d08png"))
				{
					d08png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d08png.setTag(adInfo.getId());
				}
				else if (id.equals("d09png"))
				{
					d09png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d09png.setTag(adInfo.getId());
				}
				else if (id.equals("d10png"))
				{
					d10png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d10png.setTag(adInfo.getId());
				}
				else if (id.equals("d11png"))
				{
					d11png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d11png.setTag(adInfo.getId());
				}
				else if (id.equals("d12png"))
				{
					d12png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d12png.setTag(adInfo.getId());
				}
				else if (id.equals("d13png"))
				{
					d13png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d13png.setTag(adInfo.getId());
				}
				else if (id.equals("d14png"))
				{
					d14png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d14png.setTag(adInfo.getId());
				}
				else if (id.equals("d15png"))
				{
					d15png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d15png.setTag(adInfo.getId());
				}
				else if (id.equals("d16png"))
				{
					d16png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d16png.setTag(adInfo.getId());
				}
				else if (id.equals("d17png"))
				{
					d17png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d17png.setTag(adInfo.getId());
				}
				else if (id.equals("d18png"))
				{
					d18png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d18png.setTag(adInfo.getId());
				}
				else if (id.equals("d19png"))
				{
					d19png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d19png.setTag(adInfo.getId());
				}
				else if (id.equals("d20png"))
				{
					d20png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d20png.setTag(adInfo.getId());
				}
				else if (id.equals("d21png"))
				{
					d21png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d21png.setTag(adInfo.getId());
				}
				else if (id.equals("d22png"))
				{
					d22png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d22png.setTag(adInfo.getId());
				}
				else if (id.equals("d23png"))
				{
					d23png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d23png.setTag(adInfo.getId());
				}
				else if (id.equals("d24png"))
				{
					d24png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d24png.setTag(adInfo.getId());
				}
				else if (id.equals("d25png"))
				{
					d25png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d25png.setTag(adInfo.getId());
				}
				else if (id.equals("d26png"))
				{
					d26png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d26png.setTag(adInfo.getId());
				}
				else if (id.equals("d27png"))
				{
					d27png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d27png.setTag(adInfo.getId());
				}
				else if (id.equals("d28png"))
				{
					d28png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d28png.setTag(adInfo.getId());
				}
				else if (id.equals("d29png"))
				{
					d29png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d29png.setTag(adInfo.getId());
				}
				else if (id.equals("d30png"))
				{
					d30png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d30png.setTag(adInfo.getId());
				}
				else if (id.equals("d31png"))
				{
					d31png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d31png.setTag(adInfo.getId());
				}
				else if (id.equals("d32png"))
				{
					d32png.setText(adInfo.getName());
					id_url_map.put(adInfo.getId(), adInfo.getUrl());
					d32png.setTag(adInfo.getId());
				}
			}
		}
	}

	/**
	 * The tag must be a String id already in id_url_map. A null tag or an unknown id returns
	 * before any dialog appears, so a click on an unfilled slot has no visible effect.
	 */
	private void goAdActivity(final Object adTag)
	{
		if(adTag == null || !id_url_map.containsKey((String)adTag))
		{
			return ;
		}
		// The dialog is shown on the calling thread before the worker starts and is kept in
		// MainActivity's static field, so it is up before any result message can arrive.
		MainActivity.progressDialog = DialogUtil.showProgressDialog(mainActivity);
		// The fetch runs on a new thread so the network call stays off the thread that delivered
		// the click. Each accepted click starts its own thread and its own dialog.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The URL is looked up again on the worker thread from the shared map. An
					// IOException becomes a failure message; other exceptions are not caught here.
					String htmlContent = adUtil.getContentFromNet(id_url_map.get((String)adTag));
					sendMsg(htmlContent, LOAD_AD_SUCCESS);
				}
				catch (IOException e)
				{
					sendMsg(null, LOAD_AD_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Called from the worker thread. obtainMessage takes a Message bound to the activity's
	 * handler, and sendMessage queues it so the handler processes it on its own looper thread.
	 * what carries 8 or 9; obj carries the page text, or null on failure.
	 */
	public void sendMsg(String obj, int what)
	{
		Message msg = mainActivity.handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mainActivity.handler.sendMessage(msg);
	}
}
