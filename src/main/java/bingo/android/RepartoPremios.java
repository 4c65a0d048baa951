/*
 * Splits a bingo pot between a line prize and a bingo prize: the pot is card count times card
 * price, the line gets its percentage, and bingo gets the remainder, each rounded to two decimals.
 * The four editable fields are loaded from the default shared preferences in onCreate and written
 * back in onPause. Watchers on the two percentage fields keep them summing to 100 and clamp each
 * to 0..100, and every field's watcher recalculates the prizes. The shared editing flag keeps the
 * percentage watchers from reacting to their own programmatic setText calls. Two buttons open the
 * ball-drawing screen with 90 or 75 numbers.
 */
package bingo.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class RepartoPremios extends Activity {
	private EditText precio;
	private EditText cartones;
	private EditText linea;
	private EditText bingo;
	private TextView premio_linea;
	private TextView premio_bingo;
	private Button botonJugarUS;
	private Button botonJugarUK;
	private SharedPreferences prefs;
	// Set while fields are changed programmatically so the text watchers don't react to it
	private boolean editing = false;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.premios);

		// The fullscreen preference is read on each creation, so toggling it takes effect the next
		// time this screen opens.
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fullscreen", false))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		precio = (EditText)findViewById(R.id.price_bingocards);
		cartones = (EditText)findViewById(R.id.num_bingocards); 
		linea = (EditText)findViewById(R.id.percent_line);
		bingo = (EditText)findViewById(R.id.percent_bingo);
		premio_linea = (TextView)findViewById(R.id.prize_line);
		premio_bingo = (TextView)findViewById(R.id.prize_bingo);
		botonJugarUS = (Button)findViewById(R.id.jugarUS);
		botonJugarUK = (Button)findViewById(R.id.jugarUK);
				
		editing = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		precio.setText(prefs.getString("precio_carton", "1"));		
		cartones.setText(prefs.getString("num_cartones", "0"));
		linea.setText(prefs.getString("%linea", "10"));
		bingo.setText(prefs.getString("%bingo", "90"));		
		calcular_premios();
		editing = false;
		
		linea.addTextChangedListener(new TextWatcher(){
			// Holds the field text from just before the edit, captured in beforeTextChanged, so
			// unparsable input can be rolled back to it.
			String previous;
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
            	if (!editing) {
            		editing = true;
            		int valor;            		
            		String aux = s.toString();
            		boolean flag = false;        		
            		// An emptied field is treated as 0 and written back, so the field never stays
            		// blank.
            		if (aux.equals("")) {
            			aux = "0";
            			flag = true;
            		}            		
            		try {
            			valor = Integer.parseInt(aux);
            		} catch(Exception e) {
            			// Text that Integer.parseInt rejects, such as a lone "-" or digits beyond
            			// int range, reverts to the previous text.
            			valor = Integer.parseInt(previous);
            			aux = previous;
            			flag = true;
            		}
            		
            		// Out-of-range values are clamped, so typing 150 leaves line at 100 and sets
            		// bingo to 0.
            		if(valor > 100) {
            			aux = "100";
            			valor = 100;
            			flag = true;
            		}
            		if(valor < 0) {
            			aux = "0";
            			valor = 0;
            			flag = true;
            		}
            		bingo.setText(Integer.toString(100 - valor));
            		if(flag) {
            			// The field is rewritten only when the typed text was replaced. selectAll
            			// lets the next keystroke overwrite the corrected value.
            			linea.setText(aux);
            			linea.selectAll();
            		}            		
            		calcular_premios();
            		editing = false;
            	}
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	previous = s.toString();
            }
		});
		
		// Mirrors the line watcher with the roles swapped: bingo is validated and line receives
		// the complement.
		bingo.addTextChangedListener(new TextWatcher(){
			String previous;
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
            	if (!editing) {
            		editing = true;
            		int valor;            		
            		String aux = s.toString();
            		boolean flag = false;        		
            		if (aux.equals("")) {
            			aux = "0";
            			flag = true;
            		}            		
            		try {
            			valor = Integer.parseInt(aux);
            		} catch(Exception e) {
            			valor = Integer.parseInt(previous);
            			aux = previous;
            			flag = true;
            		}
            		
            		if(valor > 100) {
            			aux = "100";
            			valor = 100;
            			flag = true;
            		}
            		if(valor < 0) {
            			aux = "0";
            			valor = 0;
            			flag = true;
            		}
            		linea.setText(Integer.toString(100 - valor));
            		if(flag) {
            			bingo.setText(aux);
            			bingo.selectAll();
            		}            		
            		calcular_premios();
            		editing = false;
            	}
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	previous = s.toString();
            }
		});				
		
		precio.addTextChangedListener(new TextWatcher() {

		    // This watcher does not set editing, so the setText("0") below re-enters it once. The
		    // nested call sees "0", leaves flag false and recalculates. Text that Float.parseFloat
		    // rejects makes both prizes show "Err".
		    public void afterTextChanged(Editable s) {
            	if (!editing) {
            		String aux = s.toString();
            		boolean flag = false;        		
            		if (aux.equals("")) {
            			aux = "0";
            			flag = true;
            		}
            		if(flag) {
            			precio.setText(aux);
            			precio.selectAll();
            		}
            		calcular_premios();            		
            	}
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		}); 
		
		cartones.addTextChangedListener(new TextWatcher() {

		    // Behaves like the price watcher, including the single re-entry when an empty field is
		    // replaced with "0".
		    public void afterTextChanged(Editable s) {
		    	if (!editing) {
            		String aux = s.toString();
            		boolean flag = false;        		
            		if (aux.equals("")) {
            			aux = "0";
            			flag = true;
            		}
            		if(flag) {
            			cartones.setText(aux);
            			cartones.selectAll();
            		}
            		calcular_premios();            		
            	}
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		botonJugarUK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RepartoPremios.this, SacandoBolas.class);
				// The "numbers" extra tells SacandoBolas how many balls to use: 90 for the UK game
				// and 75 for the US one.
				i.putExtra("numbers", 90);				
				startActivity(i);
			}
		});
		
		botonJugarUS.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RepartoPremios.this, SacandoBolas.class);
				i.putExtra("numbers", 75);				
				startActivity(i);
			}
		});
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	// All four fields are stored as their current text under the same keys onCreate reads.
    	// commit writes them synchronously before the screen is left.
    	SharedPreferences.Editor e = prefs.edit();
    	e.putString("precio_carton", precio.getText().toString());
    	e.putString("num_cartones", cartones.getText().toString());
    	e.putString("%linea", linea.getText().toString());
    	e.putString("%bingo", bingo.getText().toString());
    	e.commit();
    }
	
	private void calcular_premios() {
		float recaudado;
		float prem_lin;
		float prem_bin;		
		try {
			int numCartones = Integer.parseInt(cartones.getText().toString());
			float precioC = Float.parseFloat(precio.getText().toString());		
			float percentL = Float.parseFloat(linea.getText().toString()) / 100f;
			
			recaudado = numCartones * precioC;
			prem_lin = redondear(recaudado * percentL);
			prem_bin = redondear(recaudado - prem_lin);
			premio_linea.setText(Float.toString(prem_lin));
			premio_bingo.setText(Float.toString(prem_bin));
		}
		catch(Exception e) {
			premio_linea.setText("Err");
			premio_bingo.setText("Err");
		}
	}
	
	// Rounds to two decimals
	private float redondear(float x) {
		// Scales by 100 in double, rounds half up to a long, then scales back. For example, 3.756
		// becomes 375.6, rounds to 376 and returns 3.76.
		return (float)(Math.round(x * 100d) / 100d);
	}
}
