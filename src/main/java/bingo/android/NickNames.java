package bingo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Holds one optional nickname per number from 1 to 90, loaded once from a file.
 */
public class NickNames{
	private String[] nicks;
	private String file;
	private Context contexto;
	
	/** Construye una lista de 90 "nombres" (apodos de cada número) a partir del contenido del fichero
	 * @param ficheroNicks un fichero con el listado de apodos. Debe tener el siguiente formato:
	 * número-apodo1-apodo2-...-apodok\n
	 * donde k > 0 y número en [1, 90]
	 * @param contexto el contexto donde creamos el objeto
	 * */
	public NickNames(String ficheroNicks, Context contexto){
		file = ficheroNicks;
		// Slot num-1 holds number num. Numbers with no line in the file stay null.
		nicks = new String[90];
		Resources res = contexto.getResources();
		this.contexto = contexto;
		
		BufferedReader buf = null;
		try {
			// The names are compared with the localized resource strings. Those two map to bundled
			// assets, and any other name is read from the bingomatic folder on external storage.
			if(ficheroNicks.equalsIgnoreCase(res.getString(R.string.englishNicks))){//Si se ha elegido el fichero de apodos por defecto
				buf = new BufferedReader(new InputStreamReader(contexto.getAssets().open("nicks.txt")));
			}else if(ficheroNicks.equalsIgnoreCase(res.getString(R.string.spanishNicks))){//Si se ha elegido el fichero de apodos en castellano 
				buf = new BufferedReader(new InputStreamReader(contexto.getAssets().open("apodos.txt")));
			}else{//Si se ha elegido un fichero personalizado
				File f = new File(Environment.getExternalStorageDirectory()+"/bingomatic/" + ficheroNicks);
				FileInputStream fileIS = new FileInputStream(f);
				buf = new BufferedReader(new InputStreamReader(fileIS));
			}
			Random r = new Random();
			String linea;
			while((linea = buf.readLine()) != null){
				//Se elige al azar uno de los apodos de la línea
				String[] aux = linea.split("-");
				// aux[0] is the number, and a random entry from 1 to length-1 is picked. For
				// "7-a-b", nextInt(2)+1 gives 1 or 2. A line with no dash makes nextInt(0) throw.
				// A number outside 1..90 overflows the array. Both reach the format-error branch,
				// and lines read earlier stay loaded.
				nicks[Integer.parseInt(aux[0]) - 1] = aux[r.nextInt(aux.length - 1) + 1];
			}
		} catch (FileNotFoundException e) {
			alertar(contexto.getString(R.string.file_not_found, ficheroNicks));
		} catch (IOException e) {
			alertar(contexto.getString(R.string.file_io_excp, ficheroNicks));
		} catch (Exception e) {
			//Errores de formato en el contenido del fichero
			alertar(contexto.getString(R.string.file_format_excp, ficheroNicks));
		} finally {
			// Closing the reader also closes the asset or file stream under it.
			if (buf != null)
				try { buf.close(); } catch (IOException e) {}
		}
	}
	
	/**
	 * @param num el número del cual se desea obtener el nick o apodo
	 * @return el nombre apócrifo de dicho número. Null si no tiene*/
	public String getNick(String num){
		// num must parse to 1..90, or this throws.
		return nicks[Integer.parseInt(num) - 1];
	}
	
	/**
	 * @param num el número del cual se desea obtener el nick o apodo
	 * @return si existe o no el nick*/
	public boolean hasNick(String num){
		return nicks[Integer.parseInt(num) - 1] != null;
	}
	
	/** Comprueba si el fichero indicado es el mismo que el cargado
	 * @return si son o no el mismo
	* */
	public boolean sameFile(String f){
		// This is case-insensitive, like the name checks in the constructor.
		return file.equalsIgnoreCase(f);
	}
	
	private void alertar(String mensaje){
		AlertDialog.Builder alerta = new AlertDialog.Builder(contexto);
		alerta.setTitle(R.string.titleErrorNicks);
		alerta.setMessage(mensaje);
		alerta.setNeutralButton(R.string.close, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Si hubo un error, desactivamos las preferencias de apodos
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contexto);
				SharedPreferences.Editor e = pref.edit();
				e.putBoolean("checkboxNickNames", false);
				e.putBoolean("checkboxTextNickNames", false);
				e.commit();
			}
		}).show();
	}
}
