/*
 * Builds a store intent for the app's own listing and checks whether any installed activity can
 * handle it.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class Market {
	public static Intent getIntent(Context context) {
		String packageName = context.getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	public static boolean judge(Context context,Intent intent)
	{
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		// Returns true when nothing resolves the intent, meaning that starting it would have no
		// target.
		return list ==null || list.size()<=0;
	}
}
