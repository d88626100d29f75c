package androidx.work;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lannotro.ftt.FTTAssetDelivery;

/**
 * The answer to the asset packs' cellular download confirmation (the shrinker moved this listener
 * into this package). RESULT_OK sets CONFIRMATION_OBTAINED (2), anything else CONFIRMATION_DENIED (3).
 */
public final class x_2 implements OnSuccessListener<Integer> {
	@Override
	public final void onSuccess(Integer resultCode)
	{
		FTTAssetDelivery.confirmationState = (resultCode == Activity.RESULT_OK) ? 2 : 3;
	}
}
