/*
 * Builds, stores and marks a 90-ball card of 3 rows by 9 columns holding 15 numbers. generarCarton
 * first marks 12 cells as blank with -1, then draws a number for each remaining cell from its
 * column's range and writes the numbers back in sorted order. encode and decode turn the grid into
 * a dot-separated string, while encodeMarcas, decodeMarcas and marcar track which numbers the
 * player has marked.
 */
package bingo.android;

import java.util.Arrays;
import java.util.Random;

public class CartonSP {

    /**
     * Indexed [row][column]; -1 marks a blank cell.
     */
    private int[][] casillas;
    private boolean[] marcadas;
    private Random r;
    private boolean[] haSalido;

    public CartonSP() {
        casillas = new int[3][9];
        marcadas = new boolean[90];
        r = new Random();
        haSalido = new boolean[90];
    }

    public void generarCarton() {


        int col;
        int fil;
        int i, j, k;
        int fil_anterior = 3;
        // Puts one blank in each column. A row with four blanks counts as full, and two
        // neighbouring columns never have their blank in the same row; fil_anterior starts at 3 so
        // the first column has no restriction.
        for (i = 0; i < 9; i++) {
            do {
                fil = r.nextInt(3);
            } while (filCompleta(fil) || fil == fil_anterior);

            casillas[fil][i] = -1;
            fil_anterior = fil;
        }

        // Three more blanks make 12 in total. Since no row can go past four, each row ends with
        // exactly four blanks and five numbers, and a column that already has two blanks is never
        // picked.
        for (i = 0; i < 3; i++) {
            do {
                col = r.nextInt(9);
                fil = r.nextInt(3);
            } while (casillas[fil][col] == -1 || colCompleta(col) || filCompleta(fil));
            casillas[fil][col] = -1;
        }

        int[] aux = new int[15];
        k = 0;
        int num;

        for (j = 0; j < 3; j++) {
            if (casillas[j][0] != -1) {
                do {
                    // Column 0 holds 1 to 9.
                    num = r.nextInt(9) + 1;
                } while (haSalido[num - 1]);
                aux[k] = num;
                k++;
                haSalido[num - 1] = true;
            }
        }

        for (i = 1; i < 8; i++) {
            for (j = 0; j < 3; j++) {
                if (casillas[j][i] != -1) {
                    do {
                        // Columns 1 to 7 hold i*10 to i*10+9; for example, column 3 draws from 30
                        // to 39.
                        num = r.nextInt(10) + (i * 10);
                    } while (haSalido[num - 1]);
                    aux[k] = num;
                    k++;
                    haSalido[num - 1] = true;
                }
            }
        }

        for (j = 0; j < 3; j++) {
            if (casillas[j][8] != -1) {
                do {
                    // The last column holds 80 to 90, which is eleven values.
                    num = r.nextInt(11) + 80;
                } while (haSalido[num - 1]);
                aux[k] = num;
                k++;
                haSalido[num - 1] = true;
            }
        }

        // Column ranges rise and do not overlap, so writing the sorted numbers column by column,
        // top to bottom, keeps each number in its column and each column ascending downwards. For
        // example, 37 in row 0 and 31 in row 2 of column 3 become 31 above 37.
        Arrays.sort(aux);
        k = 0;
        for (i = 0; i < 9; i++) {
            for (j = 0; j < 3; j++) {
                if (casillas[j][i] != -1) {
                    casillas[j][i] = aux[k];
                    k++;
                }
            }
        }
    }

    /**
     * During generation cells are only 0 or -1, so a sum below -3 means four or more blanks.
     */
    private boolean filCompleta(int fil) {
        int aux = 0;
        for (int j = 0; j < 9; j++) {
            aux += casillas[fil][j];
        }

        if (aux < -3) {
            return true;
        }
        return false;
    }

    /**
     * A sum below -1 means the column already has at least two blanks.
     */
    private boolean colCompleta(int col) {
        if ((casillas[0][col] + casillas[1][col] + casillas[2][col]) < -1) {
            return true;
        }
        return false;
    }

    public int getNumber(int fil, int col) {
        return casillas[fil][col];
    }

    public boolean decode(String c) {
        int i;
        int j;

        if (c.length() > 0) {
            String[] separados = c.split("\\.");

            // Needs exactly 27 values in row order. An empty string returns true and leaves the
            // grid unchanged.
            if (separados.length != 27) {
                return false;
            }

            int k = 0;
            for (j = 0; j < 3; j++) {
                for (i = 0; i < 9; i++) {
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
        for (j = 0; j < 3; j++) {
            for (i = 0; i < 9; i++) {
                res = res + casillas[j][i] + ".";
            }
        }
        return res;
    }

    public String encodeMarcas() {
        String res = "";

        int i;
        // Lists marked numbers from 90 down to 1, each followed by a dot; for example, marks on 5
        // and 42 give "42.5.".
        for (i = 90; i > 0; i--) {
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
                // Only sets marks, so earlier marks stay unless reset runs first. Each number must
                // be between 1 and 90.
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
        marcadas = new boolean[90];
    }
}
