/*
 * Draws a translucent dark layer over the whole view, with a lighter translucent play triangle
 * centred on it and sized from the dimensions kept in onSizeChanged.
 */
package bingo.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class PlayView extends View
{

	int viewWidth, viewHeight;

	Context contexto;

	public PlayView(Context context)
	{
		super(context);
		contexto = context;

	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// view size changed - keep it for drawing
		viewWidth = xNew;
		viewHeight = yNew;
	}

	@Override
	public void draw(Canvas canvas)
	{

		super.draw(canvas);
		float cy = viewHeight / 2;
		float cx = viewWidth / 2;
		// Integer division truncates the halves and lado before they become floats. For a 400x300
		// view, lado is 75 and r is 11.25, so the triangle spans x from 136.25 to 286.25 around cx
		// 200.
		float lado = Math.min(viewHeight, viewWidth) / 4;
		float r = lado * 0.15f;

		// Play triangle, slightly shifted right to look centred
		Paint pincel = new Paint();
		Path triangulo = new Path();
		triangulo.moveTo(cx - lado + r, cy - lado);
		triangulo.lineTo(cx + lado + r, cy);
		triangulo.lineTo(cx - lado + r, cy + lado);
		triangulo.lineTo(cx - lado + r, cy - lado);
		triangulo.close();
		pincel.setAntiAlias(true);

		pincel.setStyle(Paint.Style.FILL);

		pincel.setColor(0x99000000);

		canvas.drawRect(0, 0, 2 * cx, 2 * cy, pincel);
		pincel.setColor(0x99FFFFFF);
		canvas.drawPath(triangulo, pincel);
	}

}
