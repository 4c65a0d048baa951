package bingo.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * NumeroView draws balls: a ring in the ball colour with the letter and the
 * number, plus a small circle holding the draw order.
 */
public class NumeroView extends TextView
{
	/**
	 * orden is drawn even when empty; an empty string simply leaves the small circle blank.
	 */
	public String letra = "", orden = ""; // Letter of the ball, and draw order written in the small circle.
	public boolean mostrarLetra; // Whether the letter is drawn in the ball.

	public float prefBallSize; // Size of ball, options.
	private int ballColor;
	private Context contexto;

	private int viewWidth, viewHeight;

	private Paint pincel, pincel2;

	public NumeroView(Context context)
	{
		super(context);
		contexto = context;
		
		// Size of ball, options
		prefBallSize = Float.parseFloat(PreferenceManager
				.getDefaultSharedPreferences(contexto).getString("ballSize", "1"));

		setTextColor(Color.BLACK);
		setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		setGravity(Gravity.CENTER);
		
		//Paints
		pincel = new Paint();
		pincel.setAntiAlias(true);
		
		pincel2 = new Paint();
		pincel2.setAntiAlias(true);
		
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// text view size changed - update size of numeral
		viewWidth = xNew;
		viewHeight = yNew;
		setTextSize();
	}

	/**
	 * Set text size at the right size for view.
	 */
	public void setTextSize()
	{
		// The numeral scales with the shorter side, e.g. a 200x100 view at ballSize 1 gets 100 *
		// 0.55 = 55 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(viewHeight, viewWidth)
				* 0.55f * prefBallSize);
	}

	@Override
	public void draw(Canvas canvas)
	{

		// Read on every draw, so a colour change in preferences shows at the next redraw.
		ballColor = PreferenceManager.getDefaultSharedPreferences(contexto).getInt(
				"colorBola", Color.rgb(3, 165, 215));

		float cy = viewHeight / 2;
		float cx = viewWidth / 2;
		float radio = Math.min(cx, cy) * prefBallSize;

		// Background
		pincel.setColor(ballColor);
		// Filled discs drawn largest first leave rings: ball colour from 0.90r to r, white from
		// 0.84r to 0.90r, a thin coloured ring from 0.82r to 0.84r, and a white centre.
		canvas.drawCircle(cx, cy, radio, pincel);
		pincel.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, 0.90f * radio, pincel);
		pincel.setColor(ballColor);
		canvas.drawCircle(cx, cy, .84f * radio, pincel);
		pincel.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, .82f * radio, pincel);

		// Text
		pincel.setColor(Color.BLACK);
		pincel.setTextSize(.40f * radio);
		pincel.setTypeface(Typeface.SANS_SERIF);
		pincel.setTextAlign(Paint.Align.CENTER);
		pincel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// Order
		pincel2.setColor(ballColor);
		// The order circle has radius 0.3r and centre 0.35r in from the top-right corner, so it
		// clears both edges by 0.05r.
		canvas.drawCircle(viewWidth - .35f * radio, .35f * radio, .3f * radio,
				pincel2);
		pincel2.setColor(Color.WHITE);
		canvas.drawCircle(viewWidth - .35f * radio, .35f * radio, .29f * radio,
				pincel2);

		canvas.drawText(this.orden, viewWidth - .35f * radio, .50f * radio,
				pincel);

		if (mostrarLetra)
		{
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				
				canvas.drawText(letra, cx, .5f/prefBallSize * cy, pincel); // Letra
				
			} else
			{
				canvas.drawText(letra, cx, cy - .5f * cx * prefBallSize, pincel); // Letra 
			}

		}

		// Called last so the TextView's numeral is painted over the ball rather than hidden by it.
		super.draw(canvas);

	}

}
