/*
 * Hosts pages as a DialogPageActivity subclass and forces the app's resources to the locale cached
 * in DataCache. startPage launches this activity from the engine's current activity, passing the
 * target class name and an optional Bundle as the "class" and "args" extras. Each lifecycle
 * override reapplies the cached locale before handing off to the superclass.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

public class BillingActivity extends DialogPageActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so resources read while the page is created already use
		// the cached locale.
		refreshLocal(this);
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			// If the superclass throws while creating the page, the exception text is shown in a
			// toast and the activity finishes rather than letting the exception escape.
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		refreshLocal(this);
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplied before the superclass handles the new configuration so the cached locale stays
		// in force after the change.
		refreshLocal(this);
		super.onConfigurationChanged(newConfig);
	}
	
	public static void startPage(Class<?> clazz) {
		startPage(clazz, null);
	}
	
	public static void startPage(Class<?> clazz, Bundle args) {
		// The engine's current activity is the launch context. clazz must be non-null, and a null
		// args, as from the one-argument overload, is stored as a null extra.
		Activity activity = MyEngine.getEngine().getActivity();
		Intent it = new Intent(activity, BillingActivity.class);
		it.putExtra("class", clazz.getName());
		it.putExtra("args", args);
		activity.startActivity(it);
	}
	
	public static void refreshLocal(Context context) {
		// With no cached locale the resources are left untouched.
		if (DataCache.getInstance().locale != null) {
			Resources res = context.getResources();
			Configuration config = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();
			config.locale = DataCache.getInstance().locale;
			res.updateConfiguration(config, dm);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
