/*
 * Shows and marks a 3-row by 9-column card held in a CartonSP. onCreate either draws a new card or
 * rebuilds it and its marks from the saved-state text. pintarCarton regenerates the whole grid
 * from the card and recounts the marks into the inherited dirty counter, while the shared marca
 * and desmarca listeners keep the card and counter in step on each tap. The card also travels as
 * text for QR sharing and scanning. Back clears the marks instead of leaving while any are
 * present.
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

public class GenCartonSP extends MenuCartones{
	/**
	 * The current card. generarCarton replaces it, and onCreate rebuilds it from saved text after
	 * a restart.
	 */
	private CartonSP c90;
	/**
	 * Created once. pintarCarton detaches it through removeAllViews and adds it back on every
	 * repaint.
	 */
	private View adView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	boolean fullscreen = prefs.getBoolean("fullscreen", false);
    	if(fullscreen)
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.carton_eu);
        
        adView = AdChecker.getAdView(this);
        
        // Restoring from the bundle keeps the same numbers and marks across recreation, for
        // example on rotation. Without a bundle a fresh card is generated.
        if (savedInstanceState != null) {
        	c90 = new CartonSP();
        	c90.decode(savedInstanceState.getString("ultimoCartonSP"));
        	c90.decodeMarcas(savedInstanceState.getString("marcasCartonSP"));
        	pintarCarton();
        }else
        	generarCarton();
 
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // Colour state is refreshed before the repaint so the newly built cells use it.
        colorDauber();
        colorCarton();
        pintarCarton();
    }
	
	@Override
	public void generarCarton(){
		dirty = 0;
		c90 = new CartonSP();
		c90.generarCarton();
		pintarCarton();
	}
	
	@Override
	public void pintarCarton() {
		LinearLayout l = (LinearLayout) findViewById(R.id.tabla90);
    	// All rows and cells are rebuilt from scratch on each call, and the marks counted again.
    	l.removeAllViews();
    	dirty = 0;
    	
    	l.setOrientation(LinearLayout.VERTICAL);
    	// FILL_PARENT with weight 1 gives every row an equal share of height and every cell an
    	// equal share of its row.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	lp.weight = 1;
    	// The ad goes first, above the three number rows, inside the same vertical layout.
    	l.addView(adView);
    	for (int i = 0; i < 3; i++) {
    		LinearLayout l2 = new LinearLayout(this);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			for(int j = 0; j<9; j++){
				TextView t = new TextView(this);
    			int aux = c90.getNumber(i, j);
    			// A negative number is a blank cell. It gets the bombo drawable and no listener,
    			// so it can never be marked.
    			if(aux < 0)
    				t.setBackgroundDrawable(bombo);
    			else{
    				t.setOnClickListener(marca);
    				t.setText(Integer.toString(aux));
    				t.setTextColor(Color.BLACK);
    				t.setBackgroundColor(Color.WHITE);
    				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
    				t.setGravity(Gravity.CENTER);
    				// Already-marked numbers start with the desmarca listener and count toward
    				// dirty, so after a repaint dirty equals the marks on the card. For example, 4
    				// marked cells leave dirty at 4.
    				if(c90.marcado(aux)) {
    					t.setBackgroundDrawable(bg_marca);
        				t.setOnClickListener(desmarca);
        				dirty++;
    				}
    			}
            	l2.addView(t, lp);
			}
			l.addView(l2, lp);
		}
	}
    
    @Override
    public boolean onKeyDown(int k, KeyEvent e){
    	boolean r;
    	// With at least one mark, Back clears the marks and is consumed. A second Back on the
    	// clean card falls through to the default and leaves.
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
        // The whole card is sent as text to an external encoder. If no app handles the action,
        // startActivity throws ActivityNotFoundException, which the menu code in MenuCartones
        // catches.
        intent.putExtra("ENCODE_DATA", c90.encode());
        startActivity(intent);
	}

	@Override
	public void leerQR(String s) {
		// On a valid scan, clearCarton wipes the marks and repaints the decoded card. Otherwise
		// only a toast is shown.
		if(!c90.decode(s))
    		Toast.makeText(this, getString(R.string.invalidQR), Toast.LENGTH_LONG).show();
    	else
    		clearCarton();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("ultimoCartonSP", c90.encode());
		outState.putString("marcasCartonSP", c90.encodeMarcas());
	}
	
	@Override
	public void desmarcar(int num) { c90.marcar(num, false); }

	@Override
	public void marcar(int num) { c90.marcar(num, true); }
	
	@Override
	public void clearCarton() {
		c90.reset();
		dirty = 0;
		pintarCarton();
	}

}
