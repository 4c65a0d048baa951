/*
 * Builds the banner view that an activity puts in its layout, choosing among three results. If
 * AdsStatus reports an active ad-free window, it returns an invisible placeholder. Otherwise a
 * one-time scan of the system hosts file decides between a live ad banner and a local banner image
 * that opens a store page when tapped. The scan result is computed once per process and kept in a
 * static field guarded by the class lock.
 */
package bingo.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;

public class AdChecker {

    private static final String m_adsHostFilename = "/etc/hosts";
    private static final String m_adsChecker = "admob";
    private static Boolean m_adsValue = null;

    // True when the hosts file blocks the ad network; the result is cached
    private static boolean isAdsDisabled() {
        synchronized (AdChecker.class) {
            if (m_adsValue == null) {
                // Set to false before reading, so a missing or unreadable hosts file is cached as
                // "not blocked" and is never read again.
                m_adsValue = Boolean.FALSE;
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(m_adsHostFilename));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // The match is case-insensitive and may be anywhere on the line, so a
                        // commented-out entry also counts.
                        if (line.toLowerCase().contains(m_adsChecker)) {
                            m_adsValue = Boolean.TRUE;
                            break;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (br != null)
                        try { br.close(); } catch (Exception e) {}
                }
            }
            return m_adsValue.booleanValue();
        }
    }

    public static View getAdView(final Activity activity) {
        View adView;

        if (!AdsStatus.areDisabled(activity)) {
        	
            if (isAdsDisabled()) {
            	
                adView = new View(activity.getApplicationContext());
                adView.setBackgroundResource(R.drawable.banner2);
                adView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent goToDetails = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
                        activity.startActivity(goToDetails);
                    }
                });
                // applyDimension multiplies 55 by the display density. For example, 55 dp at
                // density 1.5 gives 82.5, which the cast truncates to 82 pixels.
                int bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, activity.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bannerHeight);
                adView.setLayoutParams(params);
                
            } else {
            	
               AdView banner = new AdView(activity, AdSize.BANNER, "A");
               AdRequest request = new AdRequest();
               // The listener gets both the activity and the banner itself before loadAd starts
               // the request.
               banner.setAdListener(new CustomAdListener(activity, banner));
               banner.loadAd(request);
               adView = banner;
               
            }
        } else {
        	
            adView = new View(activity);
            // GONE gives the caller a non-null view that takes up no space in the layout.
            adView.setVisibility(View.GONE);
            
        }   

        return adView;
    }
    
}
