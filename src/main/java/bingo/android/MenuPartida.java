/*
 * Abstract base for game screens. It inflates the game menu, opens preferences for settings and
 * calls the subclass's nuevaPartida for refresh. Subclasses also supply comprobarCarton and share
 * the protected dirty counter.
 */
package bingo.android;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**Clase abstracta creada para aglutinar los métodos comunes de las partidas
 * */
public abstract class MenuPartida extends Activity {
	/** Contador de números marcados*/
	protected int dirty;
	
	protected abstract void nuevaPartida();
	public abstract void comprobarCarton();
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_partida, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.settings:
            Intent settingsActivity = new Intent(this,Preferences.class);
            startActivity(settingsActivity);
            return true;
        case R.id.refresh:
        	// The subclass decides what a new game resets. Returning true marks the item as
        	// handled.
        	nuevaPartida();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }

}
