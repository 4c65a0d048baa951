/*
 * Builds, stores and marks a 75-ball card of 5 by 5 cells, where column j holds numbers from
 * j*15+1 to j*15+15 and the centre cell has no number. Encoding and mark handling use the same
 * dot-separated formats as the 90-ball card, with 25 cell values and marks from 1 to 75.
 */
package bingo.android;

import java.util.Random;

public class CartonUS {

    private int[][] casillas;
    private boolean[] marcadas;
    private Random r;
    private boolean[] haSalido;

    public CartonUS() {
        casillas = new int[5][5];
        marcadas = new boolean[75];
        r = new Random();
        haSalido = new boolean[75];
    }

	public void generarCarton() {
		for (int i=0; i<5; i++){
			for (int j=0; j<5; j++) {
				// the centre square stays free
				if (i==2 && j==2) continue;
				
				int num;
				// For example, column 2 draws from 31 to 45. The haSalido flags keep numbers
				// unique across the whole card.
				do { num = r.nextInt(15)+1+(j*15); } 
					while (haSalido[num-1]);
								
				// On a freshly built card the skipped centre cell keeps the array's initial 0,
				// which encode writes as "0".
				casillas[i][j] = num;
	        	haSalido[num-1] = true;
                    
			}
		}
	}
		
	public int getNumber(int fil, int col) {
		return casillas[fil][col];
	}
	
	public boolean decode(String c) {
        int i;
        int j;

        if (c.length() > 0) {
            String[] separados = c.split("\\.");

            // Expects 25 values, read row by row into casillas[row][column]. An empty string
            // returns true without changing the grid.
            if (separados.length != 25) return false;

            int k = 0;
            for (j = 0; j < 5; j++) {
                for (i = 0; i < 5; i++) {
                    casillas[j][i] = Integer.parseInt(separados[k]);
                    k++;
                }
            }
        }
        return true;
	}

	public String encode() {
        String res = "";

        int i = 0;
        int j = 0;
        for (j = 0; j < 5; j++) {
            for (i = 0; i < 5; i++) {
                res = res + casillas[j][i] + ".";
            }
        }
        return res;
	}

	public String encodeMarcas() {
        String res = "";

        int i;
        // Descending order, so marks on 3 and 70 produce "70.3.".
        for (i = 75; i > 0; i--) {
            if (marcadas[i - 1]) {
                res = res + i + ".";
            }
        }
        return res;
	}

    public void decodeMarcas(String c) {
        int i;
        int lim;

        if (c.length() > 0) {
            String[] separados = c.split("\\.");

            lim = separados.length - 1;
            for (i = lim; i >= 0; i--) {
                // Only sets marks; each number must be between 1 and 75.
                marcadas[Integer.parseInt(separados[i]) - 1] = true;
            }
        }
    }

	public void marcar(int num, boolean b) {
        marcadas[num - 1] = b;
	}

	public boolean marcado(int num) {
        return marcadas[num - 1];
	}

	public void reset() {
        // Clears the marks only; the grid and the drawn-number flags stay as they are.
        marcadas = new boolean[75];
	}
	
}
