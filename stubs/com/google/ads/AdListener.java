// Stand-in for the ad SDK's listener: only the callback that the stand-in AdView calls.
package com.google.ads;

public interface AdListener {
	void onFailedToReceiveAd(AdView ad);
}
