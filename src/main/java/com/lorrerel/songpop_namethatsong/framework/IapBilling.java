/*
 * Builds a Play billing client on the Context of the last created screen and starts its
 * connection; purchase updates and connection results reach empty listeners.
 */
package com.lorrerel.songpop_namethatsong.framework;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lorrerel.songpop_namethatsong.flq.SongPopBaseActivity;

import java.util.List;

/**
 * Connects to Play billing. Buying is not part of this code, so updates are not acted on.
 */
public class IapBilling {
	private static BillingClient billingClient;

	public static void initializeBilling() {
		// Needs a screen to have run onCreate first, since SongPopBaseActivity.context is null
		// before that; each call replaces the stored client. The billing library refuses to build
		// without enablePendingPurchases.
		billingClient = BillingClient.newBuilder(SongPopBaseActivity.context)
				.enablePendingPurchases()
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult result,
							List<Purchase> purchases) {
					}
				}).build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}
}
