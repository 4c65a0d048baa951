package bingo.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdView;

/**
 * When the banner gets no ad, the house banner takes its place, as in AdChecker when the ad
 * network is blocked.
 */
public class CustomAdListener implements AdListener {
	private final Activity activity;
	private final View banner;

	public CustomAdListener(Activity activity, View banner) {
		this.activity = activity;
		this.banner = banner;
	}

	public void onFailedToReceiveAd(AdView ad) {
		banner.setBackgroundResource(R.drawable.banner2);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent goToDetails = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
				activity.startActivity(goToDetails);
			}
		});
	}
}
