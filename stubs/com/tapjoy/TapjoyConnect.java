// Stand-in for the offers and points SDK. There is no offers server here: the balance starts at
// 0 and only awardTapPoints, which no part of the app calls, raises it; spends are checked
// against it; there is no featured app, and the offer wall and the featured ad open nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static final String CURRENCY = "points";
	private static TapjoyConnect instance;
	private int balance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null)
			instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
	}

	public void showFeaturedAppFullScreenAd() {
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		notifier.getFeaturedAppResponseFailed("No featured app");
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > balance) {
			notifier.getSpendPointsResponseFailed("Not enough " + CURRENCY);
		} else {
			balance -= amount;
			notifier.getSpendPointsResponse(CURRENCY, balance);
		}
	}

	public void awardTapPoints(int amount) {
		balance += amount;
	}
}
