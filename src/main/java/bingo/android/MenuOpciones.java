/*
 * Base activity for the options menu. It inflates R.menu.menu, sends help to the tutorial,
 * settings to the preferences screen and exit to finish, and leaves any other item to the
 * superclass.
 */
package bingo.android;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class MenuOpciones extends Activity{
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        case R.id.help:
            Intent helpActivity = new Intent(this,Tutorial.class);
            startActivity(helpActivity);
            return true;
        case R.id.settings:
            Intent settingsActivity = new Intent(this,Preferences.class);
            startActivity(settingsActivity);
            return true;
        case R.id.exit:
        	//Finaliza el juego
        	finish();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }
}
