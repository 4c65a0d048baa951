/*
 * Checks a stored one-minute window: the saved key must equal (start % 98104) / 23 computed from
 * the saved start, and the current time must fall strictly between start and start plus 60000 ms.
 */
package bingo.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdsDisable {

	private static boolean areDisabled(Activity activity) {
    	
    	final long msDia=60000;
    	boolean res=false;
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
    	long inicio=prefs.getLong("msInicio", 0);
    	long now=System.currentTimeMillis();
    	long key=(inicio%98104)/23;
    	
    	if (key==prefs.getLong("key", 0)) res = (now < (inicio+msDia) && now>inicio);
    	else res = false;
    	
    	return res;
	}
    
}
