/*
 * Stores the activity and sets installSourceStore to an AWSKinesisFirehose recorder built on the
 * same activity.
 */
package com.lannotro.smp;

import android.app.Activity;

import com.lannotro.ftt.FTTAnalyticsManager;

public class AnalyticsManager extends FTTAnalyticsManager {
	
	protected static final String LOG_TAG = "AnalyticsManager";

	public AnalyticsManager(Activity activity) {
		this.mActivity = activity;
		this.installSourceStore = new AWSKinesisFirehose(activity);
	}
	
	
}
