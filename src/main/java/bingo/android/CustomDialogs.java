/*
 * Static helpers that build and show alert dialogs. alertar shows a titled message with one close
 * button and an optional app icon. getPro offers a store listing, opened through an ACTION_VIEW
 * intent when the positive button is pressed.
 */
package bingo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public abstract class CustomDialogs {

	/**
	 * titulo and mensaje are string resource ids, not literal text.
	 */
	public static void alertar(int titulo, int mensaje, Context contexto, boolean showIcon){
		AlertDialog.Builder alerta = new AlertDialog.Builder(contexto);
		
		alerta.setTitle(titulo);
		if(showIcon)
			alerta.setIcon(R.drawable.icon);
		alerta.setMessage(mensaje);
		// A null listener means the close button only dismisses the dialog.
		alerta.setNeutralButton(R.string.close, null).show();
	}
	
	public static void getPro(final Activity activity){
		AlertDialog.Builder alerta = new AlertDialog.Builder(activity);
		
		alerta.setTitle(R.string.tituloDonate);
		alerta.setIcon(R.drawable.icon);
		alerta.setMessage(R.string.textoDonate);
		alerta.setPositiveButton(R.string.textoOkDonate, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
                activity.startActivity(goToMarket);
			}
		});
		alerta.setNegativeButton(R.string.textoNoDonate, null);
		alerta.show();
	}
}
