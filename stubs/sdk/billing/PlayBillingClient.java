// Stand-in for the Play Billing library's BillingClientImpl: connection state, the bound store service,
// what the service supports (set at setup) and the executor its tasks run on (results on the main looper).
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlayBillingClient {
	public int connectionState; // 0 disconnected, 1 connecting, 2 connected, 3 closed
	public final Context context;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final BroadcastManager broadcastManager;
	public BillingServiceConnection serviceConnection;
	public final String libraryVersion = "5.0.0";
	public final boolean userChoiceBillingEnabled = false;
	public final boolean multiItemPurchasesEnabled = false;
	public boolean subscriptionsSupported;
	public boolean extraParamsSupported;
	public boolean offerIdTokenSupported;
	public boolean apiLevel9Supported;
	public boolean multiItemSupported;
	public boolean packageNameFlowSupported;
	public boolean productDetailsSupported;
	volatile InAppBillingService service;
	final PurchaseUpdateListener listener;
	private ExecutorService executor;

	public PlayBillingClient(boolean enablePendingPurchases, Context context, PurchaseUpdateListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		broadcastManager = new BroadcastManager(this.context, listener);
	}

	public boolean isReady() {
		return connectionState == 2 && service != null && serviceConnection != null;
	}

	// Runs the task in the background; if it is still running near the timeout it is cancelled and
	// onTimeout runs on the handler. Null when the task could not be started.
	public synchronized Future executeAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(4, runnable -> {
				Thread thread = new Thread(runnable, "PlayBillingLibrary");
				thread.setDaemon(true);
				return thread;
			});
		}
		try {
			Future future = executor.submit(task);
			handler.postDelayed(() -> {
				if (!future.isDone() && !future.isCancelled()) {
					future.cancel(true);
					if (onTimeout != null) {
						onTimeout.run();
					}
				}
			}, (long)(timeoutMillis * 0.95));
			return future;
		} catch (Exception e) {
			return null;
		}
	}

	public Handler callbackHandler() {
		return Looper.myLooper() == null ? handler : new Handler(Looper.myLooper());
	}

	public BillingResponse connectionResult() {
		return connectionState == 0 || connectionState == 3 ? BillingResponses.SERVICE_DISCONNECTED
		                                                    : BillingResponses.ERROR;
	}

	public void deliverPurchaseResult(BillingResponse result) {
		postResult(() -> listener.onPurchasesUpdated(result, null));
	}

	void postResult(Runnable runnable) {
		if (!Thread.interrupted()) {
			handler.post(runnable);
		}
	}
}
