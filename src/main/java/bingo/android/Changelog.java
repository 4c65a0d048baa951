/*
 * Shows a release-notes alert once each time the stored version number differs from the built-in
 * one. The alert can be closed or used to open the app's store page for rating. The constructor
 * does the check and shows a separate AlertDialog; this Dialog instance is not shown by the code
 * here.
 */
package bingo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Changelog extends Dialog {
	private static final int CURRENT_VERSION_CODE = 17;

    public Changelog(final Context context) {
        super(context);
        boolean nuevo = false;
        int n;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A fresh install has no stored value, so the default 0 differs from 17 and the notes
        // appear.
        n = pref.getInt("lastVersion", 0);

        if (n != CURRENT_VERSION_CODE) {
            nuevo = true;
            SharedPreferences.Editor e = pref.edit();
            // Saved before the alert is built, so the notes do not show again on the next launch
            // even if the user leaves without pressing a button.
            e.putInt("lastVersion", CURRENT_VERSION_CODE);
            e.commit();
        }

        if (nuevo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the back key does not dismiss it and only the two buttons do; the
            // positive button has no listener and simply closes the alert.
            builder.setMessage(R.string.textoChangelog)
                    .setCancelable(false)
                    .setTitle(R.string.tituloChangelog)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(R.string.close, null)
                    .setNegativeButton(R.string.goRate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=bingo.android"));
                            context.startActivity(goToMarket);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
