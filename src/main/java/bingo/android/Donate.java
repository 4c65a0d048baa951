package bingo.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The dialog builds and shows itself in its constructor, so creating an instance is enough to
 * display it.
 */
public class Donate extends Dialog {
	
	/** The context that creates an instance of this dialog */
	private final Context c;

	public Donate(Context context) {
		/** creates a dialog
		 * @param context the context where the donate dialog shall be created
		 * 
		 * This creates a dialog shall the user want to donate 
		*/
		super(context);
		c = context;
		// The layout must contain TextView01, BotonNo and BotonOk, or the lookups below return
		// null.
		setContentView(R.layout.yesnodialog);
		// Back cannot close this dialog; only the two buttons dismiss it.
		setCancelable(false);
		setTitle(R.string.tituloDonate);
		TextView t = (TextView) findViewById(R.id.TextView01);
		t.setText(R.string.textoDonate);
		Button No = (Button) findViewById(R.id.BotonNo);
		Button Ok = (Button) findViewById(R.id.BotonOk);
		
		No.setOnClickListener(new View.OnClickListener() {
			/** cancels donation */
			@Override
			public void onClick(View v) {
				Donate.this.dismiss();
			}
		});
		Ok.setOnClickListener(new View.OnClickListener() {
			/** opens the market page of the donation app and dismisses the dialog */
			@Override
			public void onClick(View v) {
				Donate.this.dismiss();
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
                // The market page is started from the creating context, not from the dialog.
                c.startActivity(goToMarket);
                Donate.this.dismiss();
			}
		});
		this.show();
	}
	
	@Override
    /** Shows the dialog */
	public void show() {
		super.show();
	}
	

}
