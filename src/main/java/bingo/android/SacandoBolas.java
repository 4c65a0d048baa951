/*
 * An Android activity that runs a bingo draw. It pulls balls one at a time from a Bingo or BingoUS
 * drum, shows each ball in a view and can speak it with text-to-speech, prefixed or followed by an
 * optional nickname. Tapping the ball calls play(), which schedules RefreshHandler; the handler
 * calls playBingo, which draws through sacaBola, speaks the result and, in autocall mode,
 * schedules the next tick until stop() or an empty drum sets pause. Preferences are loaded by
 * getPrefs in onCreate and again in every onResume. The speech engine is created only after the
 * data check returns to onActivityResult, and onInit then marks it ready.
 */
package bingo.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Implements OnInitListener so the TextToSpeech engine built in onActivityResult reports back
 * through onInit on this activity.
 */
public class SacandoBolas extends MenuPartida implements TextToSpeech.OnInitListener {
	private TextToSpeech mTts;

	private RefreshHandler mRedrawHandler;
	private Button checkQR;
	private Button verCarton;
	private LinearLayout cardboard;
	private Animation animPlay;
	private Animation animPause;
	private Animation animFade;
	private Animation animFadeOut;
	private Bingo bingo;
	/**
	 * Time of the last back press that showed the exit toast; starts at 0, so the first press
	 * always shows the toast.
	 */
	private long timeStamp;
	private int numbers;
	private String language;
	/**
	 * Delay in milliseconds between automatic calls; getPrefs sets it to 0 when autocall is off.
	 */
	private int time;
	private String orientation;
	private FrameLayout frame;
	private LinearLayout adAndFrame;
	private View adView;
	private View playView;
	private LinearLayout barraBotones;
	private TextView nickText;
	private int colorBola;
	private String ficheroNicks;
	private NickNames nicks;
	private String nickOrder;
	private String lastcall;
	private boolean autocall;
	private boolean empezado;
	private boolean colB, colI, colN, colG, colO;
	private boolean letters_actived;
	private boolean tts_actived, textNickNamesActived, nickNamesActived;
	/**
	 * Whether voice was on when the activity was created; onResume compares it with the current
	 * setting to catch voice turned on later in settings.
	 */
	private boolean tts_inicial;
	private boolean tts_ready;
	private String customBG;
	private int bg;
	/**
	 * Set when the user agrees to install voice data; onResume then finishes the activity on
	 * return.
	 */
	private boolean justInstalledTTS;
	private View bolasView;
	private NumeroView numeroBola;
	private String[] letrasBINGO = { "B", "I", "N", "G", "O" };
	/**
	 * True while the called-numbers grid is open; the back key and nuevaPartida check it to close
	 * the grid.
	 */
	private boolean viendoCard;

	/**
	 * True while no balls are being drawn. Both click handlers, the key handlers and playBingo
	 * read it.
	 */
	boolean pause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		boolean fullscreen = prefs.getBoolean("fullscreen", false);

		if (fullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.bolas);

		bolasView = findViewById(R.id.bolas);
		playView = new PlayView(getApplicationContext());
		numeroBola = new NumeroView(getApplicationContext());
		frame = (FrameLayout) findViewById(R.id.frame);
		adAndFrame = (LinearLayout) findViewById(R.id.adAndFrame);
		animPlay = AnimationUtils.loadAnimation(this, R.anim.play);
		animPause = AnimationUtils.loadAnimation(this, R.anim.pause);
		animFade = AnimationUtils.loadAnimation(this, R.anim.fade);
		animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		nickText = (TextView) findViewById(R.id.nickText);
		verCarton = (Button) findViewById(R.id.verCarton);
		checkQR = (Button) findViewById(R.id.checkQR);
		cardboard = (LinearLayout) findViewById(R.id.cardboard2);

		pause = true;


		mRedrawHandler = new RefreshHandler();

		barraBotones = (LinearLayout) findViewById(R.id.barraBotones);

		nickText.getBackground().setAlpha(150);

		adView = AdChecker.getAdView(this);
		adAndFrame.addView(adView);

		// Index 0 and index 1 make playView draw on top of numeroBola.
		frame.addView(numeroBola, 0);
		frame.addView(playView, 1);

		getPrefs();
		setOrientation();

		if (nickNamesActived || textNickNamesActived) {
			nicks = new NickNames(ficheroNicks, this);
		}

		playView.startAnimation(animPause);
		barraBotones.setVisibility(View.VISIBLE);

		lastcall = "";
		
		tts_inicial = tts_actived;
		

		// Voice data is checked first. The result comes back through onActivityResult with
		// MY_DATA_CHECK_CODE, and the engine is created only there.
		if (tts_actived && mTts == null) {
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			try {
				startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
			} catch (Exception e) {
				Toast.makeText(this,
						"Problem with text to speech. Voice desactivated.",
						Toast.LENGTH_LONG).show();
				unCheckTTS();
			}
		} else { // Sin TTS sí puedo pintarlo ya porque no tengo que esperar a nada
			playView.setVisibility(View.VISIBLE);
			barraBotones.setVisibility(View.VISIBLE);
		}

		// 90 selects the plain Bingo drum. Any other count selects BingoUS with the enabled
		// columns, and the ball view also shows a letter.
		numbers = getIntent().getExtras().getInt("numbers");
		if (numbers == 90) {
			bingo = new Bingo(numbers);
		} else {
			bingo = new BingoUS(numbers, colB, colI, colN, colG, colO);
			numeroBola.setPadding(0, 15, 0, 0);
			numeroBola.mostrarLetra = true;
		}

		// Restores the state written by onSaveInstanceState, after the drum has been created, so a
		// rotation keeps the game.
		if (savedInstanceState != null) {
			bingo.restaura(savedInstanceState.getString("ultimoBingo"));

			numeroBola.orden = savedInstanceState.getString("numeroBola");
			numeroBola.setText(savedInstanceState.getString("ultimaBola"));
			numeroBola.letra = savedInstanceState.getString("letraBola");
			lastcall = savedInstanceState.getString("lastcall");
			empezado = savedInstanceState.getBoolean("empezado");
		}

		// While paused, a tap starts drawing. While running, a tap stops autocall or draws the
		// next ball in manual mode. In manual mode time is 0, so the first tap's play() posts a
		// tick with no delay and the first ball is drawn at once.
		numeroBola.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pause) {
					play();
					if (!empezado) {
						empezado = true;
						if (!autocall) {
							Toast.makeText(SacandoBolas.this,
									R.string.toastManualPause,
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					if (autocall) {
						stop();
					} else {
						playBingo();
					}
				}
			}
		});

		// Stops drawing before building the grid, so the grid cannot change while it is open.
		verCarton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
				if (numbers == 75)
					historial75();
				else
					historial90();
				cardboard.setVisibility(View.VISIBLE);
				cardboard.startAnimation(animFade);
				viendoCard = true;
			}
		});

		cardboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ocultarCardboard();
			}
		});
		

		// Stops drawing first. If no activity can handle the card-check intent, the button does
		// nothing.
		checkQR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
				try {
					comprobarCarton();
				} catch (ActivityNotFoundException anfe) {
					// ignore
				}

			}
		});
	}

	/**
	 * Any value other than landscape or portrait, including the default "autorotate", follows the
	 * sensor.
	 */
	private void setOrientation() {
		// Cambio de orientación
		if (orientation.equalsIgnoreCase("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation.equalsIgnoreCase("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Removing the views is needed because historial90 and historial75 add new rows each time;
	 * without it the grid would be appended again.
	 */
	private void ocultarCardboard() {
		cardboard.startAnimation(animFadeOut);
		cardboard.setVisibility(View.GONE);
		cardboard.removeAllViews();
		viendoCard = false;
	}

	/**
	 * Does nothing when already paused. A pending handler tick is not removed; when it fires,
	 * playBingo returns early because pause is true.
	 */
	private void stop() {
		if (!pause) {
			pause = true;
			this.bolasView.setKeepScreenOn(false);
			playView.startAnimation(animPause);
			barraBotones.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts or resumes drawing. The first ball comes from the handler tick that the last line
	 * posts after time milliseconds.
	 */
	private void play() {
		/*
		 * El mTts.speak crea los eventos necesarios. Si mTTs esta hablando se
		 * callará
		 */
		if (tts_actived && mTts != null) {
			if (!language.equalsIgnoreCase("default"))
				mTts.setLanguage(new Locale(language));
			// QUEUE_FLUSH repeats the last call on resume and cuts off anything still queued. The
			// locale is set again because the language preference can change while paused;
			// "default" keeps the engine's own locale, as in onInit.
			mTts.speak(lastcall, TextToSpeech.QUEUE_FLUSH, null);
		}

		pause = false;
		playView.startAnimation(animPlay);
		barraBotones.setVisibility(View.GONE);
		this.bolasView.setKeepScreenOn(true);
		mRedrawHandler.sleep(time);
	}

	@Override
	protected void nuevaPartida() {
		pause = true;
		this.bolasView.setKeepScreenOn(false);
		playView.startAnimation(animPause);
		barraBotones.setVisibility(View.VISIBLE);
		if (numbers == 90)
			bingo = new Bingo(numbers);
		else
			bingo = new BingoUS(numbers, colB, colI, colN, colG, colO);
		numeroBola.setText("");
		numeroBola.letra = "";
		numeroBola.orden = "";
		if (nickNamesActived || textNickNamesActived)
			nicks = new NickNames(ficheroNicks, getApplicationContext());
		if (viendoCard)
			ocultarCardboard();
		lastcall = "";
		empezado = false;
	}

	/**
	 * Called by the engine once it finishes starting. Success, even with an unsupported language,
	 * marks the engine ready. Failure turns voice off in the preferences.
	 */
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			int result = TextToSpeech.LANG_AVAILABLE;

			if (!language.equalsIgnoreCase("default")) {
				result = mTts.setLanguage(new Locale(language));
			}

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported.
				Toast.makeText(this, "Language not supported",
						Toast.LENGTH_SHORT).show();
			}

			mTts.playSilence(100, TextToSpeech.QUEUE_FLUSH, null); // Mucho más limpio y efectivo que el speak con ""
			tts_ready = true;
			Toast.makeText(this, getString(R.string.ttsReady),
					Toast.LENGTH_SHORT).show();
		} else {
			// Initialization failed.
			Toast.makeText(this,
					"Problem with text to speech. Voice desactivated.",
					Toast.LENGTH_LONG).show();
			unCheckTTS();
		}

	}

	/**
	 * Draws one ball and returns the text to announce. Example for 75 balls with letters and "pre"
	 * nicknames on: "17" gives (17-1)/15 = 1, so the letter is "I", the text becomes "I 17" and
	 * then "nick; I 17". num keeps the bare number for the nickname lookup. When the drum is
	 * empty, it returns the empty-drum message and pauses.
	 */
	public String sacaBola() {
		String aux = "";

		if (bingo.quedanBolas()) {
			aux = bingo.siguienteBola();
			String num = aux;
			numeroBola.orden = bingo.getNumBolas();
			numeroBola.setText(aux);

			if (numbers == 75) {
				String letra = letrasBINGO[(Integer.parseInt(aux) - 1) / 15];
				numeroBola.letra = letra;
				if (letters_actived)
					aux = letra + " " + aux;
			}

			if (nickNamesActived && nicks.hasNick(num)) {
				// "pre" puts the nickname first and "pos" puts it last. Any other value announces
				// the nickname alone.
				if (nickOrder.equalsIgnoreCase("pre"))
					aux = nicks.getNick(num) + "; " + aux;
				else if (nickOrder.equalsIgnoreCase("pos"))
					aux = aux + "; " + nicks.getNick(num);
				else
					aux = nicks.getNick(num);
			}

			if (textNickNamesActived) {
				if (nicks.hasNick(num)) {
					nickText.setText(nicks.getNick(num));
				} else {
					nickText.setText("");
				}
			}
		} else {
			aux = getString(R.string.bomboVacio);
			Toast.makeText(this, aux, Toast.LENGTH_SHORT).show();
			pause = true;
			barraBotones.setVisibility(View.VISIBLE);
			this.bolasView.setKeepScreenOn(false);
		}

		// Kept so that play() can repeat the last call when drawing resumes.
		lastcall = aux;
		return aux;
	}

	/**
	 * Does nothing while paused. In autocall mode it posts the next tick. After the drum empties,
	 * sacaBola has already set pause, so that tick draws nothing.
	 */
	public void playBingo() {
		if (!pause) {
			// sacaBola le añade el nick a la bola
			String bola = sacaBola();

			if (tts_actived) {
				mTts.speak(bola, TextToSpeech.QUEUE_FLUSH, null);
			}

			if (autocall) {
				/*
				 * Este rato se podía arreglar: si el mensaje ya ha terminado y
				 * ha sido consumido puede que esta línea fuerce a que se haga
				 * todo el wait aunque ya haya terminado de hablar. Sin embargo
				 * lo solventa el onPause ya que al quedarse el resto de
				 * mensajes en cola al reanudar los saltara automaticamente y
				 * sin hueco en medio
				 */
				mRedrawHandler.sleep(time);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Returning from the voice-data installer closes this screen.
		if(justInstalledTTS)
			finish();

		getPrefs();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		boolean fullscreen = prefs.getBoolean("fullscreen", false);

		if (!fullscreen)
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setOrientation();

		bingo.setColumns(colB, colI, colN, colG, colO);

		// Voice switched on in settings after a start without voice has no engine, so it is turned
		// off again with a message.
		if (!tts_inicial && tts_actived && !tts_ready) {
			Toast.makeText(this, getString(R.string.ttsSinceStart),
					Toast.LENGTH_LONG).show();
			tts_actived = false;
			unCheckTTS();
		}

		if (textNickNamesActived) {
			// Reserves 60dp below the ball for the nickname text, converted to pixels for this
			// screen's density.
			int pixelsInDp = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
							.getDisplayMetrics());
			frame.setPadding(0, 0, 0, pixelsInDp);
			nickText.setVisibility(View.VISIBLE);
		} else {
			frame.setPadding(0, 0, 0, 0);
			nickText.setVisibility(View.GONE);
		}

		// The nickname list is reloaded only when none is loaded or the chosen file has changed.
		if ((nicks == null || !nicks.sameFile(ficheroNicks))
				&& (nickNamesActived || textNickNamesActived))
			nicks = new NickNames(ficheroNicks, this);
		

		setCustomBackground();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine is shut down even when it failed or had not finished starting.
		if (mTts != null)
			mTts.shutdown();

		// Memory saver
		if (bolasView.getBackground() != null) {
			bolasView.getBackground().setCallback(null);
			System.gc();
		}
	}

	/**
	 * Reads every setting into fields. A speed that does not parse as an integer becomes 3000 ms.
	 * nickOrder is read only when spoken nicknames are on.
	 */
	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		tts_actived = prefs.getBoolean("checkboxTTS", true);
		nickNamesActived = prefs.getBoolean("checkboxNickNames", false);
		if (nickNamesActived)
			nickOrder = prefs.getString("ordenNick", "pre");
		textNickNamesActived = prefs.getBoolean("checkboxTextNickNames", false);
		ficheroNicks = prefs.getString("ficheroNicks",
				getResources().getString(R.string.englishNicks));
		colB = prefs.getBoolean("checkboxB", true);
		colI = prefs.getBoolean("checkboxI", true);
		colN = prefs.getBoolean("checkboxN", true);
		colG = prefs.getBoolean("checkboxG", true);
		colO = prefs.getBoolean("checkboxO", true);
		language = prefs.getString("listIdiomas", "default");
		orientation = prefs.getString("orientation", "autorotate"); // Se re-lee
		colorBola = prefs.getInt("colorBola", Color.rgb(0x03, 0xA5, 0xD7)); // Se re-lee
		try {
			time = Integer.parseInt(prefs.getString("speed", "3000"));
		} catch (Exception e) {
			time = 3000;
		}
		letters_actived = prefs.getBoolean("checkboxLETTERS", true);
		autocall = prefs.getBoolean("checkboxAutocaller", true);
		// In manual mode the tick fires with no delay, so each tap draws at once.
		if (!autocall)
			time = 0;
		numeroBola.prefBallSize = Float.parseFloat(prefs.getString("ballSize",
				"1"));
		numeroBola.setTextSize();

		customBG = prefs.getString("customBG", null);
		bg = prefs.getInt("bg", R.drawable.bg);

	}

	/**
	 * Without a custom image, it uses the bg resource. A custom image is looked up under
	 * bingomatic on external storage, and a missing file leaves the current background unchanged.
	 */
	private void setCustomBackground() {
		if (customBG == null) {
			bolasView.setBackgroundResource(bg);
		} else {
			String ruta = Environment.getExternalStorageDirectory()
					+ "/bingomatic/" + customBG;
			File imageFile = new File(ruta);

			if (imageFile.exists()) {
				try {
					BitmapDrawable myBitmap;
					// Above SDK level 4, the Resources-aware constructor is called through the
					// nested class. Lower levels use the path-only constructor.
					if (Build.VERSION.SDK_INT > 4)
						myBitmap = COMPATIBILITY_HACK.getBitmapDrawable(
								getResources(), ruta);
					else
						myBitmap = new BitmapDrawable(ruta);
					bolasView.setBackgroundDrawable(myBitmap);

				} catch (OutOfMemoryError e) {
					System.gc();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 8;
					Bitmap myBitmap = BitmapFactory.decodeFile(ruta, opts);

					bolasView.setBackgroundDrawable(new BitmapDrawable(myBitmap));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viendoCard) {
				ocultarCardboard();
			} else if (!pause) {
				stop();
			} else if (tts_actived && !tts_ready) {
				// No pasa nada, estamos esperando tranquilamente que sea
				// tiempo el TTS
			} else if (System.currentTimeMillis() - timeStamp > 2500) {
				// Hay que pulsar dos veces para salir: salir por error
				// sería muy grave
				timeStamp = System.currentTimeMillis();
				Toast.makeText(this, R.string.safeExit, Toast.LENGTH_SHORT)
						.show();

			} else {
				value = super.onKeyDown(keyCode, event);
			}
		} else {
			value = super.onKeyDown(keyCode, event);
		}

		return value;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viendoCard) {
				return true;
			} else if (!pause) {
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Builds 9 rows of 10 cells. Row i holds i*10+1 to i*10+10, so row 3 shows 31 to 40. Called
	 * numbers get the ball colour. The shared weight 1 splits the space evenly.
	 */
	public void historial90() {

		cardboard.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;

		for (int i = 0; i < 9; i++) {
			LinearLayout linea = new LinearLayout(this);
			linea.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 1; j < 11; j++) {
				TextView numero = new TextView(this);
				if (bingo.numCantado(i * 10 + j)) {
					numero.setBackgroundColor(colorBola);
					numero.setTextColor(Color.WHITE);
				} else {
					numero.setBackgroundColor(Color.rgb(230, 230, 230));
					numero.setTextColor(Color.rgb(215, 215, 215));
				}
				numero.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				numero.setGravity(Gravity.CENTER);
				numero.setText(Integer.toString((i * 10) + j));
				linea.addView(numero, lp);
			}
			cardboard.addView(linea, lp);
		}
	}

	/**
	 * Builds 5 lines, each a letter followed by 15 numbers. Line i covers i*15+1 to i*15+15, so N
	 * covers 31 to 45. In landscape each letter is a row; in portrait each letter is a column.
	 */
	public void historial75() {
		String[] titulo = { "B", "I", "N", "G", "O" };
		int orientacion1, orientacion2;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientacion1 = LinearLayout.VERTICAL;
			orientacion2 = LinearLayout.HORIZONTAL;
		} else {
			orientacion1 = LinearLayout.HORIZONTAL;
			orientacion2 = LinearLayout.VERTICAL;
		}

		cardboard.setOrientation(orientacion1);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;

		for (int i = 0; i < 5; i++) {
			LinearLayout linea = new LinearLayout(this);
			linea.setOrientation(orientacion2);

			TextView letra = new TextView(this);
			letra.setBackgroundColor(Color.WHITE);
			letra.setTextColor(colorBola);
			letra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			letra.setGravity(Gravity.CENTER);
			letra.setText(titulo[i]);
			linea.addView(letra, lp);

			for (int j = 1; j < 16; j++) {
				TextView numero = new TextView(this);
				if (bingo.numCantado(i * 15 + j)) {
					numero.setBackgroundColor(colorBola);
					numero.setTextColor(Color.WHITE);
				} else {
					numero.setBackgroundColor(Color.rgb(230, 230, 230));
					numero.setTextColor(Color.rgb(215, 215, 215));
				}

				numero.setText(Integer.toString(i * 15 + j));
				numero.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				numero.setGravity(Gravity.CENTER);
				linea.addView(numero, lp);
			}
			cardboard.addView(linea, lp);
		}
	}

	/**
	 * If something goes wrong putting tts (like missing data) we undo the
	 * chekbox and tts_actived
	 */
	public void unCheckTTS() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		tts_actived = false;
		editor.putBoolean("checkboxTTS", false);
		editor.commit();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ultimoBingo", bingo.encode());
		outState.putString("ultimaBola", numeroBola.getText().toString());
		outState.putString("numeroBola", numeroBola.orden);
		outState.putString("letraBola", numeroBola.letra);
		outState.putString("lastcall", lastcall);
		outState.putBoolean("empezado", empezado);

	}

	/**
	 * Drives the timed calls. Each tick either draws a ball or, if voice is on and not yet
	 * available or still speaking, waits another interval.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Mientras el TTS siga hablando se espera otro intervalo
			if (tts_actived && (mTts == null || mTts.isSpeaking())) {
				mRedrawHandler.sleep(time);
			} else {
				playBingo();
			}

		}

		/**
		 * Removing what0 first keeps at most one tick pending, so repeated calls from play() and
		 * playBingo do not double the draw rate.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	@Override
	public void comprobarCarton() {
		Intent t;
		if (numbers == 90)
			t = new Intent(this, PintarCartonSP.class);
		else
			t = new Intent(this, PintarCartonUS.class);

		t.putExtra("bingo", bingo.encode());
		startActivity(t);
	}

	/**
	 * Request code for the voice-data check started in onCreate.
	 */
	static final int MY_DATA_CHECK_CODE = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// success, create the TTS instance
				mTts = new TextToSpeech(this, this);
			} else {
				// Prompt about install TTS Data
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setCancelable(false);

				alertbox.setMessage(getString(R.string.ttsInstall));
				alertbox.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Install TTS Data
								justInstalledTTS = true;
								
								Intent installIntent = new Intent();
								installIntent
										.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
								startActivity(installIntent);

							}

						});

				alertbox.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tts_actived = false;
								tts_inicial = false;
								unCheckTTS();
							}

						});

				alertbox.show();
			}
		}
	}

	/**
	 * Holds the two-argument BitmapDrawable constructor, which setCustomBackground calls only on
	 * SDK levels above 4.
	 */
	private static class COMPATIBILITY_HACK {
		public static BitmapDrawable getBitmapDrawable(Resources resources,
				String ruta) {
			return new BitmapDrawable(resources, ruta);
		}
	}
}
