/*
 * An activity that adds nothing to Activity, with an empty nested holder class.
 */
package com.bellebex.bkhelper;

import android.app.Activity;

/**
 * 院校查询界面
 */
public class SchoolSearchActivity extends Activity {
	public static class ViewHolderA1 {
	}
}
