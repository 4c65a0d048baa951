/*
 * Launches a QR scanner when the activity is first created, then rebuilds the screen as a
 * five-by-five card from the scanned text. onCreate reads the "bingo" extra and fetches an ad
 * view, and onActivityResult calls colorCarton and colorDauber before pintarUS, so whatever they
 * set is ready when the cells are built. pintarUS decodes the text into a CartonUS, applies the
 * marks saved for the bingo id, and fills tabla75 with a header, the ad view and five rows of
 * cells, giving called numbers the bg_marca background.
 */
package bingo.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PintarCartonUS extends CartonDesdeQR
{
	private String bingo;
	private View adView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fullscreen", false))
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		//BINGO ID
		bingo = getIntent().getExtras().getString("bingo");
		adView = AdChecker.getAdView(this);
		//Just Once
		if (savedInstanceState == null)
		{
			//Intent to Scanner
			try {
	            // The scan starts only when savedInstanceState is null, so a recreated activity
	            // does not reopen the scanner.
	            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	            intent.setPackage("com.google.zxing.client.android");
	            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	            startActivityForResult(intent, QR_SCANNER);
	        } catch (ActivityNotFoundException
	                anfe) {
	            // No scanner installed: offer to download one
	            descargando = true;
	            // With descargando set to true, onActivityResult ignores results for the
	            // QR_SCANNER request code.
	            showScannerDialog(true);
	        }
		}
	}

	//Result of the QR scanner: paint the scanned carton
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == QR_SCANNER && !descargando)
		{
			if (resultCode == RESULT_OK)
			{
				final String contents = data.getStringExtra("SCAN_RESULT");

				colorCarton();
				colorDauber();
				
				pintarUS(contents);
				
			} else
			{
				// A cancelled or failed scan shows invalidQR and closes the activity.
				Toast.makeText(this, getString(R.string.invalidQR),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	public boolean pintarUS(String c)
	{

		setContentView(R.layout.cartones);

		// We create a possible carton with the encoded QR.
		CartonUS c75 = new CartonUS();

		// If the QR is valid, we print a carton at "tabla75" Linear
		// LayoutParams with a BINGO header and 5 rows
		// For each row a LinearLayout (Horizontal View) incluided on a Vertical
		// one
		// For each cell one TextView with the number, or FREE for the centre

		if (c75.decode(c))
		{
			// Marks are loaded only after a successful decode, keyed by the bingo id from the
			// intent.
			c75.decodeMarcas(bingo);

			LinearLayout l = (LinearLayout) findViewById(R.id.tabla75);
			// Clears earlier children so that a repeated call does not stack a second card.
			l.removeAllViews();
			l.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// This one weighted params object is shared by the header, the rows and the cells. The
			// header and five rows split the height equally, and the five cells of each row split
			// the width. adView is added without it.
			lp.weight = 1;
			
			LinearLayout cabecera = new LinearLayout(this);
			cabecera.setOrientation(LinearLayout.HORIZONTAL);
			String[] titulo = { "B", "I", "N", "G", "O" };
			for (int j = 0; j < 5; j++)
			{
				TextView t_cabecera = new TextView(this);
				t_cabecera.setText(titulo[j]);
				t_cabecera.setTextColor(Color.WHITE);
				t_cabecera.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
				t_cabecera.setGravity(Gravity.CENTER);
				t_cabecera.setBackgroundColor(cardColor);
				cabecera.addView(t_cabecera, lp);

			}
			l.addView(cabecera, lp);
			
			// The ad view sits between the header and the first number row.
			l.addView(adView);

			for (int i = 0; i < 5; i++)
			{

				LinearLayout row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);

				for (int j = 0; j < 5; j++)
				{
					TextView t = new TextView(this);
					int aux = c75.getNumber(i, j);
					// A 0 from getNumber is drawn as the FREE cell in the card colour instead of a
					// number.
					if (aux != 0)
					{
						t.setText(Integer.toString(aux));
						t.setTextColor(Color.BLACK);
						t.setBackgroundColor(Color.WHITE);
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
						t.setGravity(Gravity.CENTER);
						if (c75.marcado(aux))
						{
							t.setBackgroundDrawable(bg_marca);

						}
					} else
					{
						t.setText("FREE");
						t.setTextColor(Color.WHITE);
						t.setBackgroundColor(cardColor);
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						t.setGravity(Gravity.CENTER);
					}

					row.addView(t, lp);
				}

				l.addView(row, lp);

			}
			// true means the card was drawn. On an invalid code the activity shows invalidQR,
			// finishes and returns false.
			return true;

		} else
		{
			Toast.makeText(this, getString(R.string.invalidQR),
					Toast.LENGTH_LONG).show();
			finish();
			return false;
		}

	}

}
