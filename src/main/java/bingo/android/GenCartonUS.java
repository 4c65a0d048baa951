/*
 * Shows a 5 by 5 card held in a CartonUS, drawn under a B-I-N-G-O header row with the ad placed
 * below the header. onCreate either generates a card or restores it and its marks from saved text.
 * pintarCarton rebuilds the grid from the card and recounts the marks into dirty, and taps toggle
 * cells through the shared marca and desmarca listeners. The card is exchanged by QR as encoded
 * text. Back clears existing marks before it is allowed to leave.
 */
package bingo.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class GenCartonUS extends MenuCartones{
	
	/**
	 * The current card. generarCarton replaces it, and onCreate rebuilds it from saved text.
	 */
	private CartonUS c75;
	private View adView;
	
	@Override
	public void clearCarton() {
		// Drops all marks, zeroes the counter and redraws, so the screen and dirty agree again.
		c75.reset();
		dirty = 0;
		pintarCarton();
	}

	@Override
	public void desmarcar(int num) {c75.marcar(num, false);}

	@Override
	public void generarCarton() {
		dirty = 0;
		c75 = new CartonUS();
		c75.generarCarton();
		pintarCarton();
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        colorDauber();
        colorCarton();
        // When onCreate restores from a bundle it does not paint, so this repaint is what first
        // draws the restored card.
        pintarCarton();
    }

	@Override
	public void pintarCarton() {
		LinearLayout l = (LinearLayout) findViewById(R.id.tabla75);
    	l.removeAllViews();
    	dirty = 0;
    	
    	l.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	lp.weight = 1;
    	// The header cells use the same weighted params as the number cells, so each letter sits
    	// over its column.
    	LinearLayout cabecera = new LinearLayout(this);
		cabecera.setOrientation(LinearLayout.HORIZONTAL);
		String[] titulo = {"B","I","N","G","O"};
		for(int j = 0; j<5; j++){
			TextView t_cabecera = new TextView(this);
			t_cabecera.setText(titulo[j]);
			t_cabecera.setTextColor(Color.WHITE);
			t_cabecera.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
			t_cabecera.setGravity(Gravity.CENTER);
			t_cabecera.setBackgroundColor(cardColor);
			cabecera.addView(t_cabecera, lp);
		}
		l.addView(cabecera, lp);
		
    	// The ad sits between the header and the first number row.
    	l.addView(adView);
    	
    	for (int i = 0; i < 5; i++) {
    		LinearLayout l2 = new LinearLayout(this);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			for(int j = 0; j<5; j++){
				TextView t = new TextView(this);
    			int aux = c75.getNumber(i, j);
    			// A 0 is the free cell. It shows FREE, gets no listener and never counts toward
    			// dirty, which also keeps parseInt in the listeners away from its text.
    			if(aux != 0){
    				t.setOnClickListener(marca);
        			t.setText(Integer.toString(aux));
        			t.setTextColor(Color.BLACK);
        			t.setBackgroundColor(Color.WHITE);
        			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        			t.setGravity(Gravity.CENTER);
        			// Marked numbers start with desmarca and bump dirty, so after a repaint dirty
        			// equals the number of marked cells.
        			if(c75.marcado(aux)) {
        				t.setBackgroundDrawable(bg_marca);
        				t.setOnClickListener(desmarca);
        				dirty++;
        			}
    			}else{
    				t.setText("FREE");
    				t.setTextColor(Color.WHITE);
    				t.setBackgroundColor(cardColor);
    				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    				t.setGravity(Gravity.CENTER);
    			}
            	l2.addView(t, lp);
			}
			l.addView(l2, lp);
		}
	}

	@Override
	public void marcar(int num) {c75.marcar(num, true);}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	boolean fullscreen = prefs.getBoolean("fullscreen", false);
    	if(fullscreen)
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cartones);
        
        adView = AdChecker.getAdView(this);
        // Both keys must match those written in onSaveInstanceState. Painting is left to onResume.
        if (savedInstanceState != null) {
        	c75 = new CartonUS();
        	c75.decode(savedInstanceState.getString("ultimoCartonUS"));
        	c75.decodeMarcas(savedInstanceState.getString("marcasCartonUS"));
        }else
        	generarCarton();
	}
	
	@Override
    public boolean onKeyDown(int k, KeyEvent e){
    	boolean r;
    	// Back is consumed to clear the marks while any exist. Once the card is clean, Back
    	// behaves normally.
    	if(k == KeyEvent.KEYCODE_BACK && dirty > 0){
	    	clearCarton();
	    	r = true;
    	}else
    		r = super.onKeyDown(k, e);
    	return r;
    }

	@Override
	public void generarQR() {
		Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        // If no encoder app handles this action, ActivityNotFoundException propagates to the menu
        // handler in MenuCartones.
        intent.putExtra("ENCODE_DATA", c75.encode());
        startActivity(intent);
	}

	@Override
	public void leerQR(String s) {
		// A rejected scan only shows a toast. An accepted one clears the marks and repaints the
		// new card.
		if(!c75.decode(s))
    		Toast.makeText(this, getString(R.string.invalidQR), Toast.LENGTH_LONG).show();
    	else
    		clearCarton();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ultimoCartonUS", c75.encode());
		outState.putString("marcasCartonUS", c75.encodeMarcas());
	}

}
