/*
 * Increments a persistent scan counter in the default shared preferences on each construction and
 * reports through permitir whether scanning is allowed. When the flag is false, the constructor
 * builds a yes/no dialog whose buttons either close it or open the app's market page, then shows
 * it.
 */
package bingo.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class QRControl extends Dialog {

	private boolean permitido;
	public QRControl(final Context ctx) {
		super(ctx);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		// A missing key starts the count at 0, so the first construction stores 1.
		int numeroEscaneos = prefs.getInt("numEscaneos", 0);

		permitido = true;

		numeroEscaneos++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("numEscaneos", numeroEscaneos);
		// commit writes synchronously, so the new count is saved before the constructor goes on.
		editor.commit();

		if (!permitido) {
			setContentView(R.layout.yesnodialog);
			setTitle(R.string.tituloQRControl);
			TextView texto = (TextView) findViewById(R.id.TextView01);
			texto.setText(R.string.textoQRControl);
			Button botonNo = (Button) findViewById(R.id.BotonNo);
			botonNo.setText(R.string.textoNoQRControl);
			Button botonOk = (Button) findViewById(R.id.BotonOk);
			botonOk.setText(R.string.textoOkQRControl);

			// configuraEscucha
			View.OnClickListener escuchaBoton = new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			};
			botonNo.setOnClickListener(escuchaBoton);

			View.OnClickListener escuchaB = new View.OnClickListener() {
				public void onClick(View v) {
		    	dismiss();
		    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=bingo.android"));
		    	// The market page is opened through the caller's context, which must be able to
		    	// start an activity.
		    	ctx.startActivity(i);    
		    	dismiss();
				}
			};
			botonOk.setOnClickListener(escuchaB);

			show();
		}
	}

	/**
	 * The flag is set only in the constructor, so callers read it after construction to decide
	 * whether to continue.
	 */
	public boolean permitir() {
		return permitido;
	}

}
