/*
 * Success callback of the cellular confirmation task; it stores the user's answer in a static
 * field that FTTAssetDelivery shares.
 */
package com.lannotro.ftt;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The answer to the asset packs' cellular download confirmation: RESULT_OK sets
 * CONFIRMATION_OBTAINED, anything else CONFIRMATION_DENIED.
 */
public final class CellularConfirmationListener implements OnSuccessListener<Integer> {
	@Override
	public final void onSuccess(Integer resultCode)
	{
		// resultCode is unboxed for the comparison, so a null result throws NullPointerException.
		FTTAssetDelivery.confirmationState = (resultCode == Activity.RESULT_OK) ? FTTAssetDelivery.ConfirmationState.CONFIRMATION_OBTAINED : FTTAssetDelivery.ConfirmationState.CONFIRMATION_DENIED;
	}
}
