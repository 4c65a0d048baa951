/*
 * Lets the user pick one of thirteen built-in backgrounds from the custom_background layout.
 * Clicking view bg through bg12 stores that view's drawable id under "bg", clears "customBG" and
 * closes the screen. The preferences object is fetched once in onCreate, read for the fullscreen
 * flag and captured by every click listener. The window feature and the fullscreen flag are both
 * set before setContentView.
 */
package bingo.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

public class CustomBg extends Activity {

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// While this screen is shown, the hardware volume keys adjust the music stream.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	// Declared final so the anonymous click listeners below can capture it and write to it
    	// later.
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	
    	boolean fullscreen = prefs.getBoolean("fullscreen", false);
    	// The default of false keeps the window normal when the preference has never been saved.
    	if(fullscreen)
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.custom_background);
    	
    	// One variable is reused to look up each view before its listener is attached.
    	View v;
    	
    	v = findViewById(R.id.bg);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			// Putting null for "customBG" removes that key, so the built-in "bg" choice is the one
			// that applies. commit writes synchronously, so the value is stored before finish
			// returns control to the previous screen.
			prefs.edit().putInt("bg", R.drawable.bg).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		// Each block below repeats this pattern with a different view id and drawable id. Adding a
		// background means adding a view to the layout and another block here.
		v = findViewById(R.id.bg1);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg1).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg2);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg2).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg3);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg3).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg4);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg4).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg5);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg5).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg6);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg6).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg7);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg7).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg8);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg8).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg9);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg9).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg10);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg10).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg11);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg11).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
		v = findViewById(R.id.bg12);
		v.setOnClickListener(new OnClickListener(){ public void onClick(View v){
			prefs.edit().putInt("bg", R.drawable.bg12).putString("customBG", null).commit();
			CustomBg.this.finish();
		}});
	}
}
