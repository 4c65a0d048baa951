/*
 * Main menu activity. It applies the fullscreen setting, loads a web banner only while a network
 * connection is active, and wires each menu button to an activity, a store page or a share intent.
 * The play button asks for the game type and passes a ball count to SacandoBolas. The sliding
 * drawer's open state is kept in the default shared preferences under barOpened: it is restored on
 * create and rewritten by the drawer listeners. A registration dialog compares an MD5 hex digest
 * of an entered address, produced with toHex, against the entries listed in emailValido.
 */
package bingo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Principal extends MenuOpciones {
	private Button botonJugar;
	private Button botonCartones75;
	private Button botonCartones90;
	private Button botonCalc;
	private ImageView botonPrefs;
	private Button botonRate;
	private Button botonShare;
	private Button botonGoPro;
	private SlidingDrawer slide;
	private ImageView handle;
	private Button botonRemoveAds;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);   
		// This has to run before setContentView, since the platform rejects window features
		// requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);  
		

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// The fullscreen flag is set before the layout is inflated; the setting defaults to false.
		if (prefs.getBoolean("fullscreen", false))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.main);
		
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		
		// the banner is only loaded when there is a connection
		if (activeNetwork!=null && activeNetwork.isConnected()) {
			WebView webview = (WebView) findViewById(R.id.htmlwebview); 
			webview.setBackgroundColor(0); // transparent
		   
			// The language always comes from the default locale. The country also comes from it,
			// unless replaced by the SIM value below.
			String emlanguage = Locale.getDefault().getLanguage();
			String emcountry = Locale.getDefault().getCountry();
			
			// The do-while(false) is a single pass that break can leave early. When a telephony
			// manager exists, its SIM country replaces the locale country even if empty, which the
			// next line then turns into ZZ.
			do {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
				emcountry = tm.getSimCountryIso();
				if (emcountry != null && !emcountry.equals("")) break;
				}
			} while (false);
			if (emcountry == null || emcountry.equals("")) emcountry = "ZZ";
			if (emlanguage == null || emlanguage.equals("")) emlanguage = "ZZ";
			   // Both parts are upper-cased before going into the banner address; locale es with
			   // SIM mx gives ES and MX.
			   emcountry = emcountry.toUpperCase();
			   emlanguage = emlanguage.toUpperCase();
			// JavaScript is enabled so the banner page's scripts run.
			webview.getSettings().setJavaScriptEnabled(true); 
			final String webURL= "http://banners.example/banner/BingoMatic-"+emlanguage+"-"+emcountry+"/";	
			webview.loadUrl(webURL);
			webview.setVisibility(View.VISIBLE);
		}

		// The results are discarded, so these objects act only through whatever their constructors
		// do.
		new RateDialog(this);
		new Changelog(this);
		botonJugar=(Button) this.findViewById(R.id.jugar);
		botonCartones75=(Button) this.findViewById(R.id.genC75);
		botonCartones90=(Button) this.findViewById(R.id.genC90);
		botonCalc=(Button) this.findViewById(R.id.calc);
		botonPrefs=(ImageView) this.findViewById(R.id.preferencias);		   		
		botonRate=(Button) this.findViewById(R.id.rateButton);
		botonShare=(Button) this.findViewById(R.id.shareButton);
		botonGoPro=(Button) this.findViewById(R.id.goProButton);
		handle=(ImageView) this.findViewById(R.id.handle);
		slide=(SlidingDrawer) this.findViewById(R.id.slide);

		botonRemoveAds= (Button) this.findViewById(R.id.removeAds);
		botonRemoveAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    Intent intent = new Intent(Principal.this,TapJoyOffersActivity.class); 
			startActivity(intent);
				
			}
		});

		
		// Restores the drawer as it was last left. The listeners that persist the state and swap
		// the handle icon are attached further down, so this open() does not reach them.
		if (prefs.getBoolean("barOpened", false))
		   slide.open();
		
		botonJugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			    final String[] items = {getString(R.string.tipoUK),getString(R.string.tipoUS)};
			    AlertDialog.Builder builder = new AlertDialog.Builder(Principal.this);
			    builder.setTitle(R.string.tipoJuego);
			    builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			                	// Any position other than 0 launches with 75 numbers.
			                	Intent intent = new Intent (Principal.this,SacandoBolas.class);
			                	if (item ==0) // spanish - english			                	
			                		intent.putExtra("numbers", 90);
			                	else // usa				                	
			                		intent.putExtra("numbers", 75);		                	
			                	startActivity(intent);			            	
			            	}
			        
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
		});
			
		botonCartones75.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Principal.this,GenCartonUS.class);
    	    	startActivity(intent);
			}
		});
		
		
		botonCartones90.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Principal.this,GenCartonSP.class);
    	    	startActivity(intent);				
			}
		});
		
		botonPrefs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Principal.this,Preferences.class);
    	    	startActivity(intent);
			}
		});
		botonCalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Principal.this,RepartoPremios.class);
    	    	startActivity(intent);
			}
		});
		
		botonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("http://market.android.com/details?id=bingo.android"));
				startActivity(goToMarket);
			}
		});
		
		botonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");      
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body));    
                startActivity(emailIntent);
			}
		});
		
		botonGoPro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
				startActivity(goToMarket);				
			}
		});
		
		// Each listener swaps the handle icon and commits the new barOpened value, so the next
		// onCreate can restore it.
		slide.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
	           public void onDrawerClosed() {
	        	   handle.setImageResource(R.drawable.drawer_icon_closed);
	               prefs.edit().putBoolean("barOpened", false).commit();
	               }
	           });
	       slide.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
	           public void onDrawerOpened() {
	        	   handle.setImageResource(R.drawable.drawer_icon_opened);
	        	   prefs.edit().putBoolean("barOpened", true).commit();
	               }
	           });				
	}
	@Override
	protected void onResume() {
		// This also runs on return from Preferences, so fullscreen is applied both ways: set when
		// on and cleared when off, whereas onCreate only ever sets it.
		super.onResume();	
		// si el fullscreen ha sido cambiado, actualizar
		if (!PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("fullscreen", false))
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	  
	  /**
	   * Asks for an address only while DonateActivado is false. A valid address saves the flag and
	   * the address, so the dialog no longer appears; a rejected address or Exit finishes this
	   * activity.
	   */
	  private void DonatePaypal(Context context) {
		  if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DonateActivado", false)) {
			  AlertDialog.Builder alert = new AlertDialog.Builder(this);  

			  alert.setTitle("Register your copy");
			  alert.setMessage("Email address that you used in the paypal donation:");

			  // Set an EditText view to get user input   
			  final EditText input = new EditText(this);
			  alert.setView(input);

			  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			  	String value = input.getText().toString();
			  		// Only the validity check decides the branch; nothing is saved for rejected
			  		// input.
			  		if (emailValido(value)) {
					    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
					    SharedPreferences.Editor e = pref.edit();
					    e.putBoolean("DonateActivado", true);
					    e.putString("emailResgistered",value);
				    	e.commit();
				    	Toast.makeText(context, "Registration procces completed. Thanks for your support!" , Toast.LENGTH_LONG).show();	
				    } 
				  	else {
				  		Toast.makeText(context, "Verification data in not valid please contact the developer if you have any problem" , Toast.LENGTH_LONG).show();
				  		finish();
				  	}
				
			  
			  }   
			  });

			  alert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  finish();  
			  }
			  });
			  alert.show();
		  }
	  }
	
	  // compares the MD5 hex of the lower-cased address with the registered hashes
	  private boolean emailValido (String email) {
		  	boolean encontrado = true;
		  	String[] emails = {""};
		  	try {
				  MessageDigest md = MessageDigest.getInstance("MD5");
				  // Lower-casing first makes the match case-insensitive; getBytes uses the
				  // platform default charset.
				  byte[] textBytes = email.toLowerCase().getBytes();
				  md.update(textBytes);
				  byte[] digest = md.digest();
				  email = toHex(digest);
				}
				catch (NoSuchAlgorithmException e) {
				}
		  	// Compares with exact, case-sensitive equals, and toHex yields lowercase, so listed
		  	// entries must be lowercase hex to match.
		  	for (String s: emails) {
		  		if (s.equals(email)) {
		  			return encontrado;
		  		}
		  	}
		  	encontrado = false;
		  	return encontrado;
	  }

		/**
		 * Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5 digest
		 * gives 32 characters. Masking before the shift avoids sign extension: byte 0xA5 (-91)
		 * gives 10 then 5, that is a5.
		 */
		private static String toHex(byte[] bytes) {
		  StringBuilder sb = new StringBuilder(bytes.length * 2);
		  for (int i = 0; i < bytes.length; i++) {
		    sb.append(Character.forDigit((bytes[i] & 0xF0) >> 4, 16));
		    sb.append(Character.forDigit(bytes[i] & 0x0F, 16));
		  }
		  return sb.toString();
		}
}
