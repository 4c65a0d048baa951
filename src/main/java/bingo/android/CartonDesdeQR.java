/*
 * Base activity that supplies card and dauber styling and a prompt to install a QR scanner app.
 * colorCarton and colorDauber read colours from the default shared preferences and tint drawables
 * with a LIGHTEN colour filter, leaving the results in protected fields for subclasses.
 * showScannerDialog asks whether to open the store search and can close the activity afterwards.
 */
package bingo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;

public class CartonDesdeQR extends Activity{

	protected Drawable bombo, bg_marca;
	protected boolean descargando = false;
	protected int cardColor, dauberColor;
	protected static final int QR_SCANNER = 1;

	
	protected void colorCarton() {
		// Falls back to rgb(43, 174, 232) when no colour has been saved.
		cardColor=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("colorCarton", Color.rgb(43, 174, 232));
		
    	bombo=getResources().getDrawable(R.drawable.bombo);
		bombo.setColorFilter(cardColor, PorterDuff.Mode.LIGHTEN);		
    }

	protected void colorDauber() {
    	SharedPreferences p=PreferenceManager.getDefaultSharedPreferences( getBaseContext() );
    	dauberColor=p.getInt("colorRotulador", Color.rgb(232, 43, 43));
    	// Types 1 to 4 pick the matching drawable; the default of 3 gives mark3, and any other
    	// value falls back to mark1.
    	int tipo=p.getInt("dauberType", 3);
    	
    	switch (tipo) {
	    	case 1: bg_marca=getResources().getDrawable(R.drawable.marca); break;
	    	case 2: bg_marca=getResources().getDrawable(R.drawable.mark2); break;
	    	case 3: bg_marca=getResources().getDrawable(R.drawable.mark3); break;
	    	case 4: bg_marca=getResources().getDrawable(R.drawable.mark4); break;
	    	default: bg_marca=getResources().getDrawable(R.drawable.mark1); break;
    	}		
		bg_marca.setColorFilter(dauberColor, PorterDuff.Mode.LIGHTEN);
    }

	/**
	 * When cerrarActivity is true, either answer finishes the activity, so the caller closes
	 * whichever button the user presses.
	 */
	public void showScannerDialog(final boolean cerrarActivity) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    	alertbox.setMessage(R.string.qrInstall);
    	
    	alertbox.setPositiveButton(R.string.yes,
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface arg0, int arg1) {
    				Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                	startActivity(intent);
                	if(cerrarActivity) finish();
    			}
    		});

    	alertbox.setNegativeButton(R.string.no,
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface arg0, int arg1) {
    				if(cerrarActivity) finish();
    			}
    		});

    	alertbox.show();
	}
}
