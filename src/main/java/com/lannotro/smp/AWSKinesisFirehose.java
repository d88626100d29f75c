/*
 * Analytics recorder subclass that only stores the given activity in the inherited mActivity
 * field.
 */
package com.lannotro.smp;

import android.app.Activity;

import com.lannotro.ftt.AnalyticsRecorder;

public class AWSKinesisFirehose extends AnalyticsRecorder {

	protected static final String LOG_TAG = "AWSKinesisFirehose";

	public AWSKinesisFirehose(Activity activity) {
		this.mActivity = activity;
	}
}
