/*
 * Builds the settings screen from the preferences resource and wires click handlers onto its keyed
 * entries. Most of these entries open a browser page, an activity, an email composer or a dialog
 * rather than editing a value directly. Three pickers write the default shared preferences
 * themselves. The background-image and nickname pickers list built-in choices followed by files
 * found in the bingomatic folder on external storage, and show() lets the user pick a dauber mark
 * from an icon list. Item pairs a label with a drawable id for that icon list.
 */
package bingo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys adjust the music stream while this screen is in front, rather
        // than the ringer.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);     
        // This must run before the lookups below. Each key looked up must exist in that resource,
        // because findPreference returns null for an unknown key and the
        // setOnPreferenceClickListener call on it would then throw.
        addPreferencesFromResource(R.xml.preferences);
        Preference customPref = findPreference("customPref");
        Preference pdfMiniUk=findPreference("pdfMiniUk");                       
        Preference pdfMiniUs=findPreference("pdfMiniUs");
        Preference tutorial=findPreference("tutorial");          
        Preference contact=findPreference("contact");
        Preference rateApp=findPreference("rateApp");
        Preference pdfNormalUk=findPreference("pdfNormalUk");
        Preference pdfNormalUs=findPreference("pdfNormalUs");
        Preference ficheroNicks=findPreference("ficheroNicks");
        Preference dauberType=findPreference("dauberType");
        Preference ficheroCustomBg=findPreference("ficheroCustomBg");
        Preference credits=findPreference("credits");
        Preference speed_custom=findPreference("speed_custom");
        Preference showLastNumbers=findPreference("showLastNumbers");
        // Tapping this entry only opens the CustomDialogs.getPro dialog; returning true reports
        // the click as handled.
        speed_custom.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {	
					CustomDialogs.getPro(Preferences.this);
						return true;				
			}
		});
        // Opens the store page of the separate donate package in whatever app handles the view
        // intent.
        customPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("http://market.android.com/details?id=bingo.android.donate"));
				startActivity(goToMarket);
				return true;
			}
		});
        
        tutorial.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent (Preferences.this,Tutorial.class);
    	    	startActivity(intent);	
				return true;
			}
		});
        
        
        // Opens a fixed web address through a view intent; the next entry does the same with a
        // different address.
        pdfMiniUk.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent pdf = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.cards.example/bingomatic/10SP.php"));
				startActivity(pdf);			
				return true;
			}
		});            
        
        pdfMiniUs.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent pdf = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.cards.example/bingomatic/12US.php"));
				startActivity(pdf);
				return true;
			}
		});
        pdfNormalUk.setOnPreferenceClickListener(new OnPreferenceClickListener() {
    		
    		@Override
    		public boolean onPreferenceClick(Preference preference) {    		   
    		    // The four labels come from one format string filled with 6, 12, 18 and 24, so
    		    // list position and card count go together: position 2 shows the 18 label.
    		    final String[] items = {String.format(getString(R.string.nBingocards),6),String.format(getString(R.string.nBingocards),12),String.format(getString(R.string.nBingocards),18),String.format(getString(R.string.nBingocards),24)};        	
    		    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
    		    builder.setTitle(R.string.numberOfBingocards);    		    
    		    builder.setItems(items, new DialogInterface.OnClickListener() {
    		    	public void onClick(DialogInterface dialog, int item) { 
    		    		// Each position opens the same page with pg equal to position plus one, so
    		    		// the 18 entry (position 2) requests pg=3. Positions outside 0 to 3 do
    		    		// nothing.
    		    		switch (item) {
        		    		case 0:
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6SP.php?pg=1"))); 
        		    			break;
        		    		case 1: 
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6SP.php?pg=2")));
        		    			break;
        		    		case 2:  
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6SP.php?pg=3")));
        		    			break;
        		    		case 3:    		    	
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6SP.php?pg=4")));
        		    			break;
        		    		}    		    		        		    	
    		    	}    		    	
    		    });    		    
    		    AlertDialog alert = builder.create();
    		    alert.show();				
    			return true;
    		}
    	});
        
        // This is the same dialog as the entry above, differing only in the page opened for each
        // position.
        pdfNormalUs.setOnPreferenceClickListener(new OnPreferenceClickListener() {
    		
    		@Override
    		public boolean onPreferenceClick(Preference preference) {    		   
    		    final String[] items = {String.format(getString(R.string.nBingocards),6),String.format(getString(R.string.nBingocards),12),String.format(getString(R.string.nBingocards),18),String.format(getString(R.string.nBingocards),24)};        	
    		    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
    		    builder.setTitle(R.string.numberOfBingocards);    		    
    		    builder.setItems(items, new DialogInterface.OnClickListener() {
    		    	public void onClick(DialogInterface dialog, int item) { 
    		    		switch (item) {
        		    		case 0:
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6US.php?pg=1"))); 
        		    			break;
        		    		case 1: 
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6US.php?pg=2")));
        		    			break;
        		    		case 2:  
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6US.php?pg=3")));
        		    			break;
        		    		case 3:    		    	
        		    			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://cards.example/bingomatic/6US.php?pg=4")));
        		    			break;
        		    		}    		    		        		    	
    		    	}    		    	
    		    });    		    
    		    AlertDialog alert = builder.create();
    		    alert.show();				
    			return true;
    		}
    	});
        contact.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// ACTION_SEND with a fixed recipient and subject; the user picks the app that
				// sends it.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");                
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bingomatic Pro");
                startActivity(emailIntent);
				return true;
			}
		});
        
        rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Store page of this app's own package, for rating.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("http://market.android.com/details?id=bingo.android"));
				startActivity(goToMarket);
				return true;
			}
		});
        
        ficheroCustomBg.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Image files are looked up in the bingomatic folder on external storage.
				// listFiles returns null when the folder is missing or unreadable, which the else
				// branch covers.
				File f = new File(Environment.getExternalStorageDirectory()+"/bingomatic");	
				// Set when no .jpg was found, meaning position 1 holds a placeholder label instead
				// of a file name.
				boolean vacia = false;
			    Vector<String>aux = new Vector<String>();
				File[] files= f.listFiles();
				Resources res = getResources();				
				if (files!=null) {	
				    // Position 0 is always the default-images entry, ahead of any file names.
				    aux.add(res.getString(R.string.defaultBgImages));
					// Walks the array from last to first, so names appear in reverse of listFiles
					// order, which the platform does not guarantee to be sorted.
					for (int i=files.length;i>0;i--) {
				    	String fileName = files[i-1].getName();
				    	// Only names ending in lowercase .jpg are offered; .JPG or .jpeg files are
				    	// skipped.
				    	if (fileName.endsWith(".jpg")) {
				    		aux.add(fileName);
				    	}
				    }
					
					// A size of 1 means only the default entry was added. For example, a folder
					// holding only a.txt gives [default, placeholder] with vacia true.
					if (aux.size()==1) {
						aux.add(res.getString(R.string.customBgImage)); 
						vacia=true;
					}
				}
				else {
					aux.add(res.getString(R.string.defaultBgImages));			    	
					aux.add(res.getString(R.string.customBgImage));   
					vacia=true;

				}
				String[] items = new String[aux.size()];
				// Copied into a final local so the anonymous click listener can read it.
				final boolean vaciaFinal = vacia;
				aux.toArray(items);	
				AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
			    builder.setTitle(R.string.bgImage);
			    builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) { 
			            	                        
			            	// Position 1 is the placeholder only when vacia is set; otherwise it
			            	// is a real file name and falls through to the last branch.
			            	if (vaciaFinal && item==1) {
			            		CustomDialogs.getPro(Preferences.this);
			            	}
			            	else if (item==0) {
			            		// Position 0 opens CustomBg instead of saving anything.
			            		Intent intent = new Intent (Preferences.this,CustomBg.class);
		             			startActivity(intent);
			            	}			                		            		            		                       		            		
		                		else {		                			     				                			
		                			// Stores the chosen file name, not a full path, under
		                			// customBG; commit writes before returning. Choosing position
		                			// 2 in [default, b.jpg, a.jpg] stores a.jpg.
		                			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
		                		    SharedPreferences.Editor e = prefs.edit();
		                		    e.putString("customBG", items[item]);
		                		    e.commit();
		                			
		                		}		                
			            	
			            }
			        
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
				return true;
			}
		});
        
        
        ficheroNicks.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same folder scan as the background picker, but with two built-in nickname lists
				// at positions 0 and 1 and .txt files after them.
				File f = new File(Environment.getExternalStorageDirectory()+"/bingomatic");				
			    Vector<String>aux = new Vector<String>();
			    boolean vacia =false;
				File[] files= f.listFiles();
				Resources res = getResources();				
				if (files!=null) {	
				    aux.add(res.getString(R.string.englishNicks));
					aux.add(res.getString(R.string.spanishNicks));
					for (int i=files.length;i>0;i--) {
				    	String fileName = files[i-1].getName();
				    	if (fileName.endsWith(".txt")) {
				    		aux.add(fileName);
				    	}
				    }
					
					// A size of 2 means no .txt file matched, so a placeholder label goes at
					// position 2.
					if (aux.size()==2) {
						aux.add(res.getString(R.string.customNicks)); 
						vacia=true;
					}
				}
				else {
					aux.add(res.getString(R.string.englishNicks));
					aux.add(res.getString(R.string.spanishNicks));
					aux.add(res.getString(R.string.customNicks));   
					vacia=true;
				}
				String[] items = new String[aux.size()];
				final boolean vaciaFinal = vacia;
				aux.toArray(items);	
				AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
			    builder.setTitle(R.string.ficheroNicksTitle);
			    builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {    		            	
			            	// Position 2 is the placeholder only when vacia is set. With files
			            	// present, it is the first file name and is saved like the rest.
			            	if (vaciaFinal && item==2) {
			            		CustomDialogs.getPro(Preferences.this);
			            	}
			            	else {
			            	     					                			
		                		// Every other choice, including the two built-in lists, is stored
		                		// as its displayed text under ficheroNicks. The built-in values
		                		// saved are therefore the localized labels.
		                		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
		                		SharedPreferences.Editor e = prefs.edit();
		                		e.putString("ficheroNicks", items[item]);
		                		e.commit();
			            	}		                		            		                			                					                		                				               
			            }			        
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
				return true;
			}
		});
        
        showLastNumbers.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returns false after showing the dialog, unlike the other handlers, so the click
				// is not reported as handled and the preference's own click behaviour still runs.
				CustomDialogs.getPro(Preferences.this);
				return false;
			}
		});
        credits.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Credits are shown through CustomDialogs.alertar with a title and a body string
				// resource.
				CustomDialogs.alertar(R.string.titleCredits, R.string.credits,Preferences.this,true);   
				return true;
			}
		});
        dauberType.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the dauber icon list built in show().
				show();
				return true;
			}
		});
	}
	/**
	 * Shows a dialog listing four dauber marks, each with its drawable at the left of its label,
	 * and saves the picked one. The adapter is built on each call so that its getView can index
	 * the local items array by position.
	 */
	public void show() {
		Resources res = getResources();
	    final Item[] items = {
	        new Item(res.getString(R.string.markCircle), R.drawable.m_mark1),
	        new Item(res.getString(R.string.markLine), R.drawable.m_mark2),
	        new Item(res.getString(R.string.markCross), R.drawable.m_mark3),
	        new Item(res.getString(R.string.markScrawl), R.drawable.m_mark4),
	       };
	    

	    ListAdapter adapter = new ArrayAdapter<Item>(
	        this, 
	        android.R.layout.select_dialog_item,
	        android.R.id.text1,
	        items){
	            // Reuses the row that ArrayAdapter creates, whose text comes from Item.toString,
	            // and only adds the icon to it.
	            public View getView(int position, View convertView, ViewGroup parent) {
	                //Use super class to create the View
	                View v = super.getView(position, convertView, parent);
	                TextView tv = (TextView)v.findViewById(android.R.id.text1);

	                //Put the image on the TextView
	                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

	                //Add margin between image and text (support various screen densities)
	                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
	                // For example, density 1.5 gives 5*1.5+0.5 = 8.0, cast to 8 px, and density
	                // 0.75 gives 4.25, cast to 4 px; adding 0.5 before the cast rounds to the
	                // nearest pixel.
	                tv.setCompoundDrawablePadding(dp5);

	                return v;
	            }
	        };

	    new AlertDialog.Builder(this)
	        .setTitle(res.getString(R.string.tipoRotuladorTitle))
	        .setAdapter(adapter, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) { 
	            	                        
	                    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Preferences.this);
	                		    SharedPreferences.Editor e = prefs.edit();
	                		    // Saved as position plus one, so values run 1 to 4 in the same
	                		    // order as m_mark1 to m_mark4; picking the circle at position 0
	                		    // stores 1.
	                		    e.putInt("dauberType", item+1);
	                		    e.commit();
	            }
	        }).show();

	}
	/**
	 * Holds a label and drawable id for one row; toString returns the label, which ArrayAdapter
	 * puts into text1.
	 */
	public static class Item {
	    public final String text;
	    public final int icon;
	    /**
	     * icon arrives as Integer and is unboxed into the int field, so passing null would throw
	     * NullPointerException.
	     */
	    public Item(String text, Integer icon) {
	        this.text = text;
	        this.icon = icon;
	    }
	    @Override
	    public String toString() {
	        return text;
	    }
	}
}
