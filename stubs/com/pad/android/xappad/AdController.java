// A plain stand-in for the ad service's SDK, which no registry serves: it shows no ad,
// it only logs that a notification was asked for.
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {

	private static final String TAG = AdController.class.getSimpleName();
	private String appId;

	public AdController(Context context, String appId) {
		this.appId = appId;
	}

	public void loadNotification() {
		Log.i(TAG, "notification asked for, app id " + appId);
	}
}
