/*
 * Lets the player earn Tapjoy points through the offer wall and a featured-app ad, and spend them
 * to switch ads off for one of three periods. onCreate connects to Tapjoy, wires the buttons and
 * builds three notifiers. onResume fetches the balance into puntosDisponibles, which the dialog
 * compares against each option's cost. A button tap stores its choice in opcion before the dialog
 * opens, and the spend callback reads that field to pick the AdsStatus period, then refreshes the
 * balance title and the remaining-time text.
 */
package bingo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapJoyOffersActivity extends Activity {

	/**
	 * Option codes stored in opcion; they are switched on both when pricing the dialog and when a
	 * spend succeeds, so they must stay distinct.
	 */
	protected static final int DAY = 0;
	protected static final int WEEK = 1;
	protected static final int HOUR = 2;
	final Context c = this;
	/**
	 * Last balance reported by Tapjoy; it stays 0 until a points or spend callback arrives, so an
	 * early tap shows the need-more-points dialog.
	 */
	private int puntosDisponibles;
	/**
	 * Option of the most recent button tap; the spend callback reads it, so the period applied is
	 * whichever was tapped last before the spend returned.
	 */
	private int opcion;
	private TextView texto;
	private TextView titulo;
	private Button botonOfertas;
	private Button botonFeatured;
	private Button botonOneDay;
	private Button botonOneWeek;
	private Button botonOneHour;
	private TapjoyNotifier notifier;
	private TapjoyFeaturedAppNotifier featuredNotifier;
	private TapjoySpendPointsNotifier spendNotifier;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.ofertastapjoy);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    boolean fullscreen = prefs.getBoolean("fullscreen", false);
	    if (fullscreen)
	      getWindow().setFlags(
	          WindowManager.LayoutParams.FLAG_FULLSCREEN,
	          WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		TapjoyConnect.requestTapjoyConnect(this,"YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		texto = (TextView) findViewById(R.id.texto_puntos);
		titulo = (TextView) findViewById(R.id.titulo_puntos);
		botonFeatured = (Button) findViewById(R.id.featured);
		botonOfertas = (Button) findViewById(R.id.show_offers);
		botonOneDay = (Button) findViewById(R.id.disable_day);
		botonOneWeek = (Button) findViewById(R.id.disable_week);
		botonOneHour = (Button) findViewById(R.id.disable_hour);
		// Runs before the notifiers exist; it only reads AdsStatus and needs texto, assigned just
		// above.
		update_texto();
		botonOfertas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}	    	
	   });
		
		botonFeatured.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
			}	    	
	   });
		
		botonOneDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opcion = DAY;
				mostarDialogoCambioPuntos(opcion);				
			}	    	
	    });
		
		botonOneWeek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opcion = WEEK;
				mostarDialogoCambioPuntos(opcion);
			}	    	
	    });
		
		botonOneHour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opcion = HOUR;
				mostarDialogoCambioPuntos(opcion);
			}	    	
	    });
		
		// Callbacks may arrive off the UI thread, so they touch views only through setTitle and
		// setFeaturedTitle, which post to it.
		this.notifier = new TapjoyNotifier() {

			@Override
			public void getUpdatePointsFailed(String error) {
				setTitle("Error: " + error);
			}

			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {
				setTitle(String.format(getResources().getString(R.string.points_balance), pointTotal));
				puntosDisponibles = pointTotal;
			}			
		};
		
		this.featuredNotifier = new TapjoyFeaturedAppNotifier() {
			@Override
			public void getFeaturedAppResponseFailed(String error) {
				return;
			}

			@Override
			public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) {
				setFeaturedTitle(String.format(getString(R.string.featured_button), featuredAppObject.amount));
			}
		};
		
		
		this.spendNotifier = new TapjoySpendPointsNotifier() {
			@Override
			public void getSpendPointsResponseFailed(String error) {				
				setTitle(error);
			}
			
			@Override
			public void getSpendPointsResponse(String currencyName, int pointTotal) {							
				// Uses the field, not the dialog's parameter, so it reflects the last tapped
				// button; an unknown value disables nothing but still updates the balance.
				switch (opcion){
				case DAY:	
					AdsStatus.disableForADay(TapJoyOffersActivity.this);
					
					break;
				case WEEK:
					AdsStatus.disableForAWeek(TapJoyOffersActivity.this);
					break;
				case HOUR:
					AdsStatus.disableForAnHour(TapJoyOffersActivity.this);
					break;					
				}
				  
		        setTitle(String.format(getString(R.string.points_balance), pointTotal));	
				puntosDisponibles = pointTotal;
				update_texto();
			}
		};
		// Requested once per creation; a response makes the featured button visible with the
		// offered amount in its label.
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(featuredNotifier);
	}
	
	private void update_texto(){
		runOnUiThread(new Runnable() {
			public void run() {
				long remainingTime = AdsStatus.getTimeRemaining(TapJoyOffersActivity.this);								
				if (remainingTime > 0){
					// Integer division already truncates, e.g. 150000 ms gives 2, and the +1 shows
					// 3 so a partial minute never reads as zero.
					int minutos = (int) Math.floor(remainingTime/(1000*60));									
					texto.setText(String.format(getString(R.string.time_remaining), minutos+1));						
				}
				else{
					texto.setText(R.string.title_point_program);					
				}
			}
		});
		
	}
	
	 /**
	  * Calls with a String pick this overload over Activity's setTitle, so text goes to titulo
	  * rather than the window title; posting to the UI thread lets Tapjoy callbacks call it from
	  * any thread.
	  */
	 void setTitle(final String text) {
	      runOnUiThread(new Runnable() {
	          public void run() {
	        	  titulo.setText(text);
	          }
	      });
	    }
	 
	 void setFeaturedTitle(final String text) {
	      runOnUiThread(new Runnable() {
	          public void run() {
	        	  botonFeatured.setText(text);
	        	  botonFeatured.setVisibility(View.VISIBLE);
	          }
	      });
	    }
	 
	@Override
	protected void onResume() {
	    super.onResume();
	    // Refreshing on every resume picks up points earned while the offer wall was in front.
	    TapjoyConnect.getTapjoyConnectInstance().getTapPoints(notifier);	
	}

	/**
	 * Prices the option as DAY 25 points, WEEK 45 and HOUR 10, each with its duration string. With
	 * 20 points and DAY, 20 < 25, so the dialog states the shortfall and offers the offer wall;
	 * with enough points it asks to confirm the spend.
	 */
	private void mostarDialogoCambioPuntos(int opcion ){
		
        // Stays 0 for an unknown option, so any balance passes the check below.
        int puntosNecesarios = 0;
  	  
  	  String duracion = "";
  	  switch (opcion){
  	  case DAY:
  		  puntosNecesarios = 25;
  		  duracion = getString(R.string.three_hours);
          break;
  	  case WEEK:
  		  puntosNecesarios = 45;
  		  duracion = getString(R.string.six_hours);
		break;	
  	  case HOUR:
  		  puntosNecesarios = 10;
  		  duracion = getString(R.string.one_hour);
		break;
  	  }
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Only the buttons close it; back presses are ignored.
      builder.setCancelable(false);            
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel();			
			}
      });
      if (puntosDisponibles < puntosNecesarios){
	      builder.setMessage(String.format(getString(R.string.need_more_points), puntosNecesarios, duracion, puntosDisponibles));
	      builder.setPositiveButton(R.string.get_points_short, new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int id) {
	    				TapjoyConnect.getTapjoyConnectInstance().showOffers();			
	    			}
	          });
      }
      else
      {
    	  
    	  long remainingTime = AdsStatus.getTimeRemaining(this);
    	  // Copied into a final local so the anonymous listener can capture it.
    	  final int pts = puntosNecesarios;
    	  String aux = "";
    	  
    	  // When ads are already off, the remaining minutes are prefixed to the confirmation,
    	  // using the same rounding as update_texto.
    	  if (remainingTime > 0){
				int minutos = (int) Math.floor(remainingTime/(1000*60));									
				aux = String.format(getString(R.string.still_time), minutos+1);					
			}
    	  	    	  
		  builder.setMessage(aux + String.format(getString(R.string.points_confirmation), puntosNecesarios, duracion));
		  builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int id) {
  				// Points are deducted only here; success continues in spendNotifier's response,
  				// and failure shows the error in the title.
  				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pts, spendNotifier);
  			}
		  });
      }
      AlertDialog alert = builder.create();
      alert.show();
	}
}
