package com.lannotro.util;

import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.FTTMainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Purchases and SKU details are keyed by SKU, so adding an existing SKU replaces the earlier
 * entry.
 */
public class FTTInventory {
	static final String TAG = "FTTInventory";

	Map<String, FTTSkuDetails> mSkuMap = new HashMap<String, FTTSkuDetails>();
	Map<String, FTTPurchase> mPurchaseMap = new HashMap<String, FTTPurchase>();
	
	/**
	 * Last purchase passed to addPurchase or storePurchase; erasePurchase leaves it unchanged.
	 */
	FTTPurchase mStoredPurchase = null;

	public FTTPurchase GetStoredPurchase()
	{
		return mStoredPurchase;
	}
	
	/** Adds a purchase to the current inventory. */
	public void addPurchase(FTTPurchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
		
		storePurchase(purchase);
	}
	
	public void addSkuDetails(FTTSkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}
	

	public void erasePurchase(String sku) {
		if (mPurchaseMap.containsKey(sku))	
		{
			mPurchaseMap.remove(sku);
		}
	}
	
	/** Returns list of all owned SKUs. */
	List<String> getAllOwnedSkus() {
		List<String> result = new ArrayList<String>(mPurchaseMap.keySet());
		return result;
	}
	
	List<FTTPurchase> getAllPurchases() {
		List<FTTPurchase> result = new ArrayList<FTTPurchase>(mPurchaseMap.values());
		return result;
	}

	/** Returns the first owned purchase, or null if there is none. */
	public FTTPurchase getOwnedSku()
	{
		Collection<FTTPurchase> clcValues = mPurchaseMap.values();
		// HashMap order is unspecified, so "first" may be any owned purchase.
		Iterator<FTTPurchase> itBase= clcValues.iterator();
		if(itBase.hasNext())
		{
			return itBase.next();
		}

		return null;
	}


	/** Returns a purchase object giving its sku, or null if there is none. */
	public FTTPurchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/** Returns a skuDetail object giving its sku, or null if there is none. */
	public FTTSkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
	
	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	/** Returns whether or not there exists a purchase of the given sku. */
	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}	

	public void storePurchase(FTTPurchase amazonPurchaseRecord ) {
		mStoredPurchase = amazonPurchaseRecord;
	}

	public boolean updatePurchaseStatus(String sku, String receiptID, String userID, FTTPurchase.PurchaseStatus status)
	{
		// False when not on Amazon, when the SKU is unknown, or when the user or receipt check
		// fails.
		FTTPurchase record = getPurchase(sku, receiptID, userID);
		if (record != null)
		{
			record.mAmazonPurchaseRecord.setStatus(status);
			return true;
		} else {
			return false;
		}
		
	}
	
	/** Returns a list only for a specific item type of giving SKUs */
	List<String> getAllOwnedSkus(String itemType) {
		List<String> result = new ArrayList<String>();
		// Result order follows the HashMap, not insertion order.
		for (FTTPurchase p : mPurchaseMap.values()) {
			if (p.getItemType().equals(itemType)) {
				result.add(p.getSku());
			}
		}
		return result;
	}

	public FTTPurchase getPurchase(String sku, String receiptID, String userID) 
	{
		// Outside Amazon this always returns null.
		if ( !FTTMainActivity.GetIsAmazon() ) return null;
        FTTPurchase ftPurchaseRecord = null;
		ftPurchaseRecord =  getPurchase(sku);
        if ( ftPurchaseRecord == null ) return null;
        
        // verify this receipt is belong to this user
        if (ftPurchaseRecord.mAmazonPurchaseRecord.getUserId() == null || 
    		!ftPurchaseRecord.mAmazonPurchaseRecord.getUserId().equalsIgnoreCase(userID) ||  
			!ftPurchaseRecord.mAmazonPurchaseRecord.getReceiptId().equalsIgnoreCase(receiptID)) 
        {
			FTTLog.d(TAG, "getPurchaseRecord: user id not match, receipt id (" + receiptID + "), userId (" + userID + ")");
			return null;        	
        }
        else 
        {
			FTTLog.d(TAG, "getPurchaseRecord: record found for receipt id (" + receiptID + ")");
            return ftPurchaseRecord;
        }
      }
}
