/*
 * Limits the draw to the enabled B, I, N, G and O columns of 15 numbers each (1-15, 16-30, 31-45,
 * 46-60, 61-75); with all five enabled it uses the plain draw from Bingo.
 */
package bingo.android;

public class BingoUS extends Bingo {

	boolean b, i, n, g, o;
	
	public BingoUS(int size, boolean b, boolean i, boolean n, boolean g, boolean o) {
		super(size);
		this.b=b;
		this.i=i;
		this.n=n;
		this.g=g;
		this.o=o;
	}

    public String siguienteBola() {
    	String res;
    	if (b && i && n && g && o) {
    		res=super.siguienteBola();
    	} else {
    		int aux;
            do {
                aux = generador.nextInt(size) + 1;
            } while (haSalido[aux - 1] || !es_valido(aux));
            numBola++;
            haSalido[aux - 1] = true;
            res= Integer.toString(aux);
    	}
    	
        return res;
    }
    
    private boolean es_valido(int aux) {
		boolean res=true;
    	if (!b && aux<=15) res=false;
    	if (!i && aux>15 && aux<=30) res=false;
    	if (!n && aux>30 && aux<=45) res=false;
    	if (!g && aux>45 && aux<=60) res=false;
    	if (!o && aux>60 && aux<=75) res=false;
    	
    	return res;
	}

	public boolean quedanBolas() {
        int sumaux=0;
        if (b) sumaux+=15;
        if (i) sumaux+=15;
        if (n) sumaux+=15;
        if (g) sumaux+=15;
        if (o) sumaux+=15;
        	
        // Counts 15 numbers per enabled column; for example, with only B and O enabled the limit
        // is 30, so the draw ends after 30 balls.
        return (numBola < sumaux);
    }

	public void setColumns(boolean b, boolean i, boolean n, boolean g, boolean o) {
		this.b=b;
		this.i=i;
		this.n=n;
		this.g=g;
		this.o=o;
	}
	
}
