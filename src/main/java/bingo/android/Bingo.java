/*
 * Draws bingo balls numbered 1 to size without repeats, using a SHA1PRNG SecureRandom when
 * available and the default SecureRandom otherwise. The haSalido flags and the numBola counter
 * record the draw so far. encode turns the flags into a dot-separated string, and restaura or
 * decode rebuild them from it. setColumns is an empty hook that BingoUS overrides.
 */
package bingo.android;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Bingo {

    protected SecureRandom generador;
    protected int size;
    protected boolean[] haSalido;
    protected int numBola;

    public Bingo(int size) {
        try {
            generador = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            generador = new SecureRandom();
        }
        this.size = size;
        haSalido = new boolean[size];
        numBola = 0;
    }

    /**
     * Retries until it hits an undrawn number, so call it only while quedanBolas() is true;
     * otherwise no undrawn number exists and the loop cannot end.
     */
    public String siguienteBola() {
        int aux;
        do {
            aux = generador.nextInt(size) + 1;
        } while (haSalido[aux - 1]);
        numBola++;
        haSalido[aux - 1] = true;
        return Integer.toString(aux);
    }

    public boolean quedanBolas() {
        return (numBola < size);
    }

    public String getNumBolas() {
        return Integer.toString(numBola);
    }

    public boolean numCantado(int i) {
        // i must be at least 1; any number above size counts as not called.
        if (i <= size) {
            return haSalido[i - 1];
        } else {
            return false;
        }
    }

    protected void setColumns(boolean b, boolean i, boolean n, boolean g, boolean o) {
    }

    public void restaura(String s) {
        try {
            generador = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            generador = new SecureRandom();
        }
        decode(s);
    }

    public void decode(String s) {
        int i;
        int aux;
        if (s.length() > 0) {
            String[] separados = s.split("\\.");
            // split drops trailing empty strings, so "3.7.12." gives three entries and numBola
            // becomes 3. Flags set earlier are not cleared here.
            numBola = separados.length;
            for (i = 0; i < numBola; i++) {
                aux = Integer.parseInt(separados[i]);
                haSalido[aux - 1] = true;
            }
        }
    }

    public String encode() {
        String res = "";

        for (int i = 0; i < size; i++) {
            if (haSalido[i]) {
                // Output is in ascending order with a trailing dot; for example, balls 12, 3 and 7
                // give "3.7.12.".
                res = res + Integer.toString(i + 1) + ".";
            }
        }
        return res;
    }
}
