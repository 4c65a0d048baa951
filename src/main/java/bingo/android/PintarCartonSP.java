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

/**
 * Extends CartonDesdeQR. Scan an Barcode with a Sp card and paint it with exact numbers on 
 * the sequence that is on the QR.
 */
public class PintarCartonSP extends CartonDesdeQR
{
	private String bingo;
	private View adView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, and pintarSP() sets the content
		// later.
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
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                // Restricts the intent to the ZXing scanner app, so ActivityNotFoundException is
                // thrown when that app is missing.
                intent.setPackage("com.google.zxing.client.android");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                // QR_SCANNER is the request code that onActivityResult() checks.
                startActivityForResult(intent, QR_SCANNER);
            } catch (ActivityNotFoundException
                    anfe) {
                // No scanner installed: offer to download one
                descargando = true;
                showScannerDialog(true);
            }
		}
	}

	//Result of the QR scanner: paint the scanned carton
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Once the download dialog is shown, any result reaching here is ignored.
		if (requestCode == QR_SCANNER && !descargando)
		{
			if (resultCode == RESULT_OK)
			{
				// data is read only on RESULT_OK.
				final String contents = data.getStringExtra("SCAN_RESULT");
				colorDauber();
				colorCarton();
				pintarSP(contents);

			} else
			{
				Toast.makeText(this, getString(R.string.invalidQR),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	public boolean pintarSP(String c)
	{
		setContentView(R.layout.carton_eu);
				
		//We create a possible carton with the encoded QR.
		CartonSP c90 = new CartonSP();

		//If the QR is valid, we print a carton at "tabla90" Linear LayoutParams with 3 rows
		//For each row a LinearLayout (Horizontal View) incluided on a Vertical one
		//For each cell one TextView with the number, or the background image when blank
		
		if (c90.decode(c))
		{
			// Marks must be decoded before marcado() is queried for each cell below.
			c90.decodeMarcas(bingo);
			LinearLayout l = (LinearLayout) findViewById(R.id.tabla90);
			// Clears earlier rows so a repeated paint does not stack them.
			l.removeAllViews();
			l.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 on every row and cell splits the space evenly: three equal rows, nine equal
			// cells per row.
			lp.weight = 1;
			
			// The ad goes above the grid and uses default layout params, so it takes no weighted
			// share.
			l.addView(adView);
			
			for (int i = 0; i < 3; i++)
			{
				
				LinearLayout row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);

				for (int j = 0; j < 9; j++)
				{
					TextView t = new TextView(this);
					int aux = c90.getNumber(i, j);
					
					// A negative number marks a blank cell, which shows the bombo image instead of
					// text.
					if (aux < 0)
					{
						t.setBackgroundDrawable(bombo);
					}
					else
					{
						t.setText(Integer.toString(aux));
						t.setTextColor(Color.BLACK);
						t.setBackgroundColor(Color.WHITE);
						t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
						t.setGravity(Gravity.CENTER);
						if (c90.marcado(aux))
						{
							t.setBackgroundDrawable(bg_marca);

						}
					}

					row.addView(t, lp);
				}
				l.addView(row, lp);

			}
			
			return true;
			
		} else
		{
			// An undecodable QR closes the screen, and the method returns false.
			Toast.makeText(this, getString(R.string.invalidQR), Toast.LENGTH_LONG).show();
			finish();
			return false;
		}

	}

}
