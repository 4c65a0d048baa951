/*
 * Decides at construction whether to ask the user to rate the app, using a launch counter and a
 * reminder flag kept in the default shared preferences. Each construction advances the counter,
 * and the prompt appears on every fifth count while reminders are on. Rating now or declining
 * clears the flag for good, while the later option leaves it set, so the prompt comes back five
 * launches on.
 */
package bingo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class RateDialog extends AlertDialog {
  private boolean aMostrar;
  private AlertDialog.Builder builder;
	public RateDialog(final Context ctx) {
		super(ctx);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
 
    // A missing counter defaults to 1, so the first launch reads 1 and stores 2, and the prompt
    // first appears on the fifth launch when 5 is read.
    int numEjecuciones = prefs.getInt("numEjecuciones", 1);       
    boolean recordar = prefs.getBoolean("remindMeLater", true);
    
    // Show the dialog every fifth launch while the user still wants reminders
    aMostrar = recordar && (numEjecuciones%5 == 0);
    
    // The editor is final so the button listeners below can reuse it to write the reminder flag.
    final SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("numEjecuciones", numEjecuciones+1);
    editor.commit();    
		
    builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.rateTitle);
		// Not cancelable, so the user has to choose one of the three buttons to close it.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(R.string.rateText);
		builder.setPositiveButton(R.string.rateNow,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
				    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=bingo.android"));
				    	ctx.startActivity(i);    
				    	editor.putBoolean("remindMeLater", false);
				    	editor.commit();    
            dialog.cancel();
					}
				});
		builder.setNeutralButton(R.string.rateLater, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
    
		builder.setNegativeButton(R.string.rateNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		  	editor.putBoolean("remindMeLater", false);
		  	editor.commit();    
				dialog.cancel();
			}
		});
		
		// The builder's own dialog is what appears; this constructor does not show the RateDialog
		// instance itself.
		if(aMostrar) builder.show();
		
	}  
}
