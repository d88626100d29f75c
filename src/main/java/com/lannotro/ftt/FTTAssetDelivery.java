/*
 * Tracks Play Asset Delivery packs by name in a static map so callers can poll each pack's status,
 * progress, install path and error code. Initialise must run first: it seeds completed entries
 * from packs already on disk, then registers a listener that rewrites entries as state updates
 * arrive. RequestAssetPack starts a fetch and marks the pack failed if the fetch task fails, and
 * UninstallAssetPack cancels, removes and resets an entry. The map and its records are read and
 * written only while holding the packStates lock, because updates come from listener and task
 * callbacks while the getters poll. The getters turn raw states into small integer codes that the
 * caller interprets.
 */
package com.lannotro.ftt;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FTTAssetDelivery
{
	/**
	 * Null until Initialise and again after Shutdown; every other method dereferences it, so
	 * calling them outside that window throws NullPointerException.
	 */
	public static AssetPackManager assetPackManager;

	/**
	 * HashMap is not thread-safe, so every access synchronizes on this map itself.
	 */
	public static final HashMap<String, PackState> packStates = new HashMap<String, PackState>();

	/**
	 * Mutable per-pack record that is updated in place, so a reference held under the lock sees
	 * later writes.
	 */
	public static final class PackState
	{
		public int status = 0;
		public int errorCode = 0;
		public int progressPercent = 0;
		public String path = null;
	}

	/**
	 * Unknown names get a fresh empty record that is also stored, so this never returns null but
	 * does grow the map; callers must hold the packStates lock.
	 */
	public static PackState getPackState(String packName)
	{
		PackState packState = packStates.get(packName);
		if (packState == null)
		{
			packState = new PackState();
			packStates.put(packName, packState);
		}

		return packState;
	}

	/**
	 * Needs FTTMainActivity.instance to be set already, since its application context creates the
	 * manager.
	 */
	public static void Initialise()
	{
		Context appContext = FTTMainActivity.instance.getApplicationContext();
		assetPackManager = AssetPackManagerFactory.getInstance(appContext);
		Map<String, AssetPackLocation> prevDownloadedPacks = assetPackManager.getPackLocations();
		for (Map.Entry<String, AssetPackLocation> e : prevDownloadedPacks.entrySet())
		{
			String path = e.getValue().path();
			// Entries without a filesystem path are skipped and stay unknown until an update or
			// request creates them.
			if (path != null)
			{
				PackState packState = new PackState();
				// Seeded as if a COMPLETED update had arrived, so GetAssetPackStatus reports 6 at
				// once without waiting for the listener.
				packState.status = AssetPackStatus.COMPLETED;
				packState.progressPercent = 100;
				packState.errorCode = AssetPackErrorCode.NO_ERROR;
				packState.path = path;
				packStates.put(e.getKey(), packState);
			}
		}

		AssetPackStateUpdateListener assetPackStateListener =
		new AssetPackStateUpdateListener()
		{
			@Override
			public final void onStateUpdate(AssetPackState state)
			{
				synchronized (packStates)
				{
					PackState packState = getPackState(state.name());
					// Status is copied before the switch, so every state is recorded even in cases
					// that change nothing else.
					packState.status = state.status();

					switch (state.status())
					{
						case AssetPackStatus.CANCELED:
							break;
						case AssetPackStatus.PENDING:
						{
							packState.progressPercent = 0;
						} break;
						case AssetPackStatus.DOWNLOADING:
						{
							long progress = state.bytesDownloaded();
							long total = state.totalBytesToDownload();
							// Multiplying in long avoids int overflow on large packs; for example,
							// 30 MB of 120 MB gives 25, and the clamps keep the result within 0 to
							// 100.
							long progressPercentLong = ((progress * 100) / total);
							progressPercentLong = Math.min(100, progressPercentLong);
							progressPercentLong = Math.max(0, progressPercentLong);
							packState.progressPercent = (int)progressPercentLong;
						} break;
						case AssetPackStatus.TRANSFERRING:
						{
							packState.progressPercent = 100;
						} break;
						case AssetPackStatus.COMPLETED:
						{
							// The path is looked up only on completion; if the lookup returns
							// null, the previous path stays.
							AssetPackLocation assetPackPath = assetPackManager.getPackLocation(state.name());
							if (assetPackPath != null)
							{
								packState.path = assetPackPath.path();
							}
						} break;
						case AssetPackStatus.FAILED:
						{
							// errorCode is written only here and by the request and uninstall
							// methods, so it keeps the last failure through later states.
							packState.errorCode = state.errorCode();
						} break;
						case AssetPackStatus.NOT_INSTALLED:
							break;
						case AssetPackStatus.WAITING_FOR_WIFI:
						{
							// ask the user once for permission to download over mobile data
							if (FTTAssetDelivery.confirmationState == ConfirmationState.NO_CONFIRMATION)
							{
								// Set before the dialog is shown, so further WAITING_FOR_WIFI
								// updates that arrive while it is open do not open a second one;
								// CellularConfirmationListener receives the answer.
								confirmationState = ConfirmationState.CONFIRMATION_REQUESTED;
								assetPackManager.showCellularDataConfirmation(FTTMainActivity.instance).addOnSuccessListener(new CellularConfirmationListener());
							}
						} break;
						case AssetPackStatus.UNKNOWN:
							break;
						default:
							break;
					}
				}
			}
		};
		// Registered after seeding, so any later update overwrites a seeded record.
		assetPackManager.registerListener(assetPackStateListener);
	}

	public static void Shutdown()
	{
		// The map is kept, so polling still returns the last known states, but any call that
		// touches the manager needs Initialise again.
		assetPackManager.clearListeners();
		assetPackManager = null;
	}

	/**
	 * CONFIRMATION_DENIED turns WAITING_FOR_WIFI into status 5 and error type 2.
	 */
	public static int confirmationState = ConfirmationState.NO_CONFIRMATION;
	static final class ConfirmationState { public static final int NO_CONFIRMATION = 0; public static final int CONFIRMATION_REQUESTED = 1; public static final int CONFIRMATION_OBTAINED = 2; public static final int CONFIRMATION_DENIED = 3; }

	public static void RequestAssetPack(final String packName)
	{
		List<String> assetPackNames = Arrays.asList(packName);
		// A successful fetch is ignored here; progress and completion reach the map only through
		// the listener.
		assetPackManager.fetch(assetPackNames).addOnCompleteListener(new OnCompleteListener<AssetPackStates>()
		{
			public final void onComplete(Task<AssetPackStates> task)
			{
				try
				{
					// getResult rethrows a task failure as RuntimeExecutionException, and every
					// cause is recorded as PACK_UNAVAILABLE, which GetAssetPackErrorType reports
					// as 5.
					task.getResult();
				} catch(RuntimeExecutionException e)
				{
					synchronized (packStates)
					{
						PackState packState = getPackState(packName);
						packState.status = AssetPackStatus.FAILED;
						packState.errorCode = AssetPackErrorCode.PACK_UNAVAILABLE;
					}
				}
			}
		});
	}

	public static void UninstallAssetPack(String packName)
	{
		synchronized (packStates)
		{
			PackState packState = getPackState(packName);

			// Only pending or downloading packs are cancelled first; removal runs for every state,
			// including names that were never requested.
			if ((packState.status == AssetPackStatus.PENDING) || (packState.status == AssetPackStatus.DOWNLOADING))
			{
				List<String> assetPackNames = Arrays.asList(packName);
				assetPackManager.cancel(assetPackNames);
			}

			assetPackManager.removePack(packName);

			// Reset at once rather than waiting for the listener, so polling sees NOT_INSTALLED
			// right away.
			packState.progressPercent = 0;
			packState.path = null;
			packState.errorCode = AssetPackErrorCode.NO_ERROR;
			packState.status = AssetPackStatus.NOT_INSTALLED;
		}
	}

	/**
	 * Codes: 3 in progress, 5 failed, 6 completed, 1 for everything else.
	 */
	public static int GetAssetPackStatus(String packName)
	{
		int status;
		synchronized (packStates)
		{
			PackState packState = getPackState(packName);
			switch (packState.status)
			{
				case AssetPackStatus.PENDING:
				case AssetPackStatus.DOWNLOADING:
				case AssetPackStatus.TRANSFERRING: { status = 3; } break;
				case AssetPackStatus.FAILED: { status = 5; } break;
				case AssetPackStatus.COMPLETED: { status = 6; } break;
				case AssetPackStatus.WAITING_FOR_WIFI:
				{
					// Waiting for Wi-Fi counts as in progress unless the user refused mobile data.
					switch (confirmationState)
					{
						case ConfirmationState.CONFIRMATION_DENIED: { status = 5; } break;
						default: { status = 3; } break;
					}
				} break;
				// NOT_INSTALLED, CANCELED, UNKNOWN and fresh records all give 1.
				default: { status = 1; } break;
			}
		}
		return status;
	}

	public static String GetAssetPackPath(String packName)
	{
		synchronized (packStates)
		{
			return getPackState(packName).path;
		}
	}

	public static int GetAssetPackProgressPercent(String packName)
	{
		synchronized (packStates)
		{
			return getPackState(packName).progressPercent;
		}
	}

	public static int GetAssetPackErrorCode(String packName)
	{
		synchronized (packStates)
		{
			return getPackState(packName).errorCode;
		}
	}

	/**
	 * Codes: 1 storage, 2 network or mobile data refused, 5 pack or app unavailable, 0 other
	 * failure, 7 not failed.
	 */
	public static int GetAssetPackErrorType(String packName)
	{
		synchronized (packStates)
		{
			PackState packState = getPackState(packName);
			if ((packState.status == AssetPackStatus.WAITING_FOR_WIFI) &&
				(confirmationState == ConfirmationState.CONFIRMATION_DENIED))
				return 2;
			if (packState.status == AssetPackStatus.FAILED)
			{
				switch (packState.errorCode)
				{
					case AssetPackErrorCode.INSUFFICIENT_STORAGE: { return 1; }
					case AssetPackErrorCode.NETWORK_ERROR: { return 2; }
					case AssetPackErrorCode.APP_NOT_OWNED:
					case AssetPackErrorCode.API_NOT_AVAILABLE:
					case AssetPackErrorCode.DOWNLOAD_NOT_FOUND:
					case AssetPackErrorCode.PACK_UNAVAILABLE:
					case AssetPackErrorCode.APP_UNAVAILABLE: { return 5; }
					default: { return 0; }
				}
			}
			return 7;
		}
	}
}
