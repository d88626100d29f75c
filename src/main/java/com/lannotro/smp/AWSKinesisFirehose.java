package com.lannotro.smp;

import android.app.Activity;

import com.lannotro.ftt.FTTAWSKinesisFirehose;

public class AWSKinesisFirehose extends FTTAWSKinesisFirehose {

	protected static final String LOG_TAG = "AWSKinesisFirehose";

	/**
	 * Only stores the activity; all other behaviour comes from the FTT base class.
	 */
	public AWSKinesisFirehose(Activity activity) {
		this.mActivity = activity;
	}
}
