/*
 * Shared base for the card screens. It holds the marked-number counter and the two listeners that
 * toggle a cell, and routes the options menu to settings, QR generation, QR scanning or a new card
 * through abstract methods the subclasses implement. scan starts the scanner for a result with
 * request code 0, and onActivityResult passes the scanned text to leerQR. A missing scanner or
 * encoder app surfaces as ActivityNotFoundException, which the menu turns into a dialog.
 */
package bingo.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**Clase abstracta creada para aglutinar los métodos comunes entre GenCartonUS y GenCartonSP
 * */
public abstract class MenuCartones extends CartonDesdeQR {
	/** Contador de números marcados. Útil para interceptar la pulsación de la tecla "back"*/
	protected int dirty;
	
	/**
	 * Marks a cell. It swaps in desmarca so the next tap undoes the mark, increments dirty, and
	 * passes the number parsed from the cell's text to marcar. It must only be set on cells whose
	 * text is a number.
	 */
	View.OnClickListener marca = new View.OnClickListener() {

		public void onClick(View v) {
			//Asignamos la función desmarcar al clic del botón y cambiamos el estilo
			v.setOnClickListener(desmarca);
			dirty++;
			marcar(Integer.parseInt(((TextView)v).getText().toString()));
			v.setBackgroundDrawable(bg_marca);
		}
	};
	
	/**
	 * Inverse of marca. Decrementing dirty keeps it equal to the number of marked cells.
	 */
	View.OnClickListener desmarca = new View.OnClickListener() {

		public void onClick(View v) {
			//Asignamos la función marcar al clic del botón y cambiamos el estilo
			v.setOnClickListener(marca);
			dirty--;
			desmarcar(Integer.parseInt(((TextView)v).getText().toString()));
			v.setBackgroundColor(Color.rgb(250, 250, 250));
		}
	};

	public abstract void generarCarton();

	public abstract void desmarcar(int num);

	public abstract void marcar(int num);

	public abstract void clearCarton();

	public abstract void pintarCarton();

	public abstract void generarQR();

	public abstract void leerQR(String s);
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cartones, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.settings:
            Intent settingsActivity = new Intent(this,Preferences.class);
            startActivity(settingsActivity);
            return true;
        case R.id.generateQR:
        	// Catching the exception here keeps a missing encoder app from crashing the activity.
        	try{
        		generarQR();
        	}catch(ActivityNotFoundException e){
        		showScannerDialog(false);
        	}
        	return true;
        case R.id.scanQR:
        	try{
        		scan();
        	}catch(ActivityNotFoundException e){
        		showScannerDialog(false);
        	}
        	return true;
        case R.id.newCard:
        	generarCarton();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }
	
	public void scan() throws ActivityNotFoundException{
    	Intent intent = new Intent("com.google.zxing.client.android.SCAN");
 
    	// Limiting the intent to the scanner package makes startActivityForResult throw
    	// ActivityNotFoundException when that app is absent, rather than resolving to another
    	// handler.
    	intent.setPackage("com.google.zxing.client.android");
    	intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
    	startActivityForResult(intent, 0);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0, the one scan uses, is handled. A cancelled scan is not RESULT_OK
        // and leaves the card untouched.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                leerQR(contents);
            }
        }
    }

}
