/*
 * Receives Amazon Appstore purchasing callbacks and routes them into the app's shared IAP state.
 * The constructor registers this object with PurchasingService, so the four responses arrive here
 * after requests are issued. Product data fills FTTIAP with SKU details and disables unavailable
 * SKUs. Purchase and purchase-update responses record the user id and marketplace on the
 * FTTAmazonIAPManager, then pass it the receipts. User data sets the manager's user id and the
 * FTTIAP status, and failures either disable purchases or tell the manager.
 */
package com.lannotro.util;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.lannotro.ftt.FTTIAP;
import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.FTTMainActivity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FTTAmazonIAPListener implements PurchasingListener
{
	/**
	 * Manager that receives user ids, receipts and purchase failures from the callbacks here; set
	 * once in the constructor.
	 */
	private FTTAmazonIAPManager mIAPManager;

	private static final String	TAG	= "FTTAmazonIAPListener";
	
	private final FTTMainActivity mMainActivity;

	public FTTAmazonIAPListener(FTTMainActivity mainActivity, FTTAmazonIAPManager iapManager)
	{
		mMainActivity = mainActivity;
		mIAPManager = iapManager;
		// Registration uses the application context and has to happen before any PurchasingService
		// request, since the service delivers its responses to the registered listener.
		PurchasingService.registerListener(mMainActivity.getApplicationContext(), this);
		FTTLog.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);     
	}
	
	///PURCHASING///
	
	/**
	 * You will receive the result of your requests to Amazon Appstore to access the product metadata for the
	 * in-app items.
	 */
	@Override
	public void onProductDataResponse(final ProductDataResponse prodDataResponse)
	{
		final ProductDataResponse.RequestStatus status = prodDataResponse.getRequestStatus();

		FTTLog.d(TAG, "onProductDataResponse: " + "RequestStatus ("+status+")");

		// Statuses without a case leave the switch with no effect beyond the log line above.
		switch (status)
		{
			case SUCCESSFUL:
				FTTLog.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

				Set<String> unavailableSkus = prodDataResponse.getUnavailableSkus();
				FTTLog.d(TAG,  "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");

				final Map<String, Product> iapMap = prodDataResponse.getProductData();
				for(Map.Entry<String, Product> iapPair : iapMap.entrySet())
				{
					// Each valid product is wrapped with the type "inapp"; the map key is its SKU.
					FTTIAP.AddSkuDetails(new FTTSkuDetails("inapp", iapPair));
				}
				
				// Some skus failed
				FTTIAP.DisablePurchaseForSkus(prodDataResponse.getUnavailableSkus());
				
				break;

			case FAILED:
			case NOT_SUPPORTED:
				FTTLog.d(TAG, "onProductDataResponse: failed, should retry request");
				// Either failure disables every purchase, not only the SKUs that were requested.
				FTTIAP.DisableAllPurchases();
				break;
		}
	}

	/**
	 * You will receive the result of your purchase requests sent to Amazon Appstore.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
		// These values are gathered up front for the log line; the user data is read again below
		// for the manager.
		final String requestId = purchaseResponse.getRequestId().toString();
		final String userId = purchaseResponse.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

		FTTLog.d(TAG, "onPurchaseResponse: " + "requestId ("+requestId+") userId ("+userId+") purchaseRequestStatus ("+status+")");
		
		switch (status)
		{
			case SUCCESSFUL:
			{
				final Receipt receipt = purchaseResponse.getReceipt();
				
				// The user id and marketplace are stored on the manager before the receipt is
				// passed on, the same order used for purchase updates.
				mIAPManager.setAmazonUserId(purchaseResponse.getUserData().getUserId(), purchaseResponse.getUserData().getMarketplace());

				FTTLog.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
				mIAPManager.handleReceipt(receipt, purchaseResponse.getUserData());
			}
			break;

			case ALREADY_PURCHASED:
				FTTLog.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
				break;

			case INVALID_SKU:
			{
				FTTLog.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");

				Set<String> skus = new HashSet<String>();
				// The receipt can be absent for an invalid SKU, so that SKU is disabled only when
				// one is present; the manager is told of the failure in both cases.
				if(purchaseResponse.getReceipt() != null)
				{
					skus.add(purchaseResponse.getReceipt().getSku());
					FTTIAP.DisablePurchaseForSkus(skus);
				}
				
				mIAPManager.purchaseFailed();
				break;
			}
				
			case FAILED:
			case NOT_SUPPORTED:
				FTTLog.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
				mIAPManager.purchaseFailed();
				break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
		FTTLog.d(TAG, "onPurchaseUpdatesResponse: " +
			"requestId (" + purchaseUpdatesResponse.getRequestId() + ")" +
			" purchaseUpdatesResponseStatus (" + purchaseUpdatesResponse.getRequestStatus() + ")" +
			" userId (" + purchaseUpdatesResponse.getUserData().getUserId() + ")");

		switch (purchaseUpdatesResponse.getRequestStatus())
		{
			case SUCCESSFUL:

				// Hand each past receipt to the manager
				mIAPManager.setAmazonUserId(purchaseUpdatesResponse.getUserData().getUserId(), purchaseUpdatesResponse.getUserData().getMarketplace());
				// Receipts are handled in the order the response lists them; an empty list only
				// updates the user id.
				for (final Receipt receipt : purchaseUpdatesResponse.getReceipts())
				{
					mIAPManager.handleReceipt(receipt, purchaseUpdatesResponse.getUserData());
				}
			
				if (purchaseUpdatesResponse.hasMore())
				{
					// Passing false continues from the last position instead of resetting, so the
					// next page arrives as another call to this method, repeating until hasMore is
					// false.
					PurchasingService.getPurchaseUpdates(false);
				}
			
				break;

			case FAILED:
			case NOT_SUPPORTED:
				FTTLog.d(TAG, "onProductDataResponse: failed, should retry request");
				FTTIAP.DisableAllPurchases();
				break;
		}
	}

	/**
	 * The UserDataResponse provides information about your user.
	 * 
	 * @see UserDataResponse
	 *
	 */
	@Override
	public void onUserDataResponse(final UserDataResponse response)
	{
		FTTLog.d(TAG, "onGetUserDataResponse: " + "requestId (" + response.getRequestId() + ")" + " userIdRequestStatus: " + response.getRequestStatus() + ")");

		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		switch (status)
		{		
			case SUCCESSFUL:
				FTTLog.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId() + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
				mIAPManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				// In this listener, only a successful user data response moves FTTIAP to the
				// product-request success state.
				FTTIAP.SetStatus(FTTIAP.EAndroidIAPState.EAIAP_PRODUCTREQUEST_SUCCESS);
				break;
				
			case FAILED:
			case NOT_SUPPORTED:
				FTTLog.d(TAG, "onUserDataResponse failed, status code is " + status);
				// Clearing to null keeps an id from an earlier successful response from lingering
				// after a failure.
				mIAPManager.setAmazonUserId(null, null);
				FTTIAP.SetStatus(FTTIAP.EAndroidIAPState.EAIAP_PRODUCTREQUEST_FAILED);
				break;
		}
	}

}
