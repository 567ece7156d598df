/*
 * Builds hierarchical outline labels such as 1.2.0 from linked objects. next gives the following
 * label at the same level, and child gives the next label one level down. toString walks the
 * parent chain and joins each level's formatted number with the separator. Subclasses change only
 * format and clone, and because next and child start from clone, derived labels keep the
 * subclass's style and separator.
 */
package com.renvinia.util;

public class NumberScheme implements Cloneable {
    protected String separator=".";
    protected int number=0;
    protected NumberScheme parent=null;
    /**
     * Latest label handed out by child, so repeated child calls on one parent count 0, 1, 2.
     */
    protected NumberScheme lastChild=null;

    protected NumberScheme(NumberScheme p) {
	super();
	parent=p;
    }

    public NumberScheme(String s) {
	super();
	separator=s;
    }

    public NumberScheme() {
	super();
    }

    public NumberScheme next() {
	NumberScheme s=(NumberScheme)clone();
	s.parent=parent;
	s.number=number+1;
	return s;
    }

    public NumberScheme child() {
	NumberScheme s=(NumberScheme)clone();
	s.parent=this;
	if (lastChild==null)
	    s.number=0;
	else
	    s.number=lastChild.number+1;
	lastChild=s;
	return s;
    }

    public NumberScheme parent() {
	return parent;
    }

    /**
     * Copies only the separator; next and child then set parent and number themselves.
     */
    protected Object clone() {
	return new NumberScheme(separator);
    }

    protected String format() {
	return String.valueOf(number);
    }

    public String toString() {
	if (parent==null) 
	    return format();
	else
	    return parent.toString()+separator+format();
    }

    /**
     * Prints 0, 1, 1.0, then an empty Roman label for zero, I, I., then A, A.A, and then letter
     * labels for 0 to 49 mixed with toAlpha's digit trace.
     */
    public static void main(String[] args) {	
	NumberScheme ns=new NumberScheme();
	System.out.println(""+ns);
	NumberScheme ns1=ns.next();
	System.out.println(""+ns1);
	NumberScheme ns2=ns1.child();
	System.out.println(""+ns2);
	NumberScheme ns3=new RomanNumberScheme();
	System.out.println(""+ns3);
	NumberScheme ns4=ns3.next();
	System.out.println(""+ns4);
	NumberScheme ns5=ns4.child();
	System.out.println(""+ns5);

	NumberScheme ns6=new AlphaNumberScheme();
	System.out.println(""+ns6);
	NumberScheme ns7=ns6.child();
	System.out.println(""+ns7);

	for (int i=0; i<50; i++)	    
	    System.out.println(""+AlphaNumberScheme.toAlpha(i));

	System.out.println("-----25----->>"+Integer.toString(20,26));
    }

    public static class RomanNumberScheme extends NumberScheme {
	protected RomanNumberScheme(NumberScheme p) {
	    super(p);
	}


	public RomanNumberScheme(String s) {
	    super(s);
	}

	public RomanNumberScheme() {
	    super();
	}


	public static class SymTab {
	    char symbol;
	    int value;
	    public SymTab(char symbol, int value) {
		this.symbol=symbol;
		this.value=value;
	    }
	}

	/**
	 * Ordered largest first, alternating powers of ten and five times a power of ten; toRoman's
	 * index arithmetic depends on this order.
	 */
	public static SymTab[] syms={  new SymTab('M',1000),
				       new SymTab('D',500),
				       new SymTab('C',100),
				       new SymTab('L',50),
				       new SymTab('X',10),
				       new SymTab('V',5),
				       new SymTab('I',1) };

	public static String toRoman(int number) {
	    String s="";
	    while (number>0) {
		for (int i=0; i<syms.length; i++) {
		    if (syms[i].value<=number) {
			// k is the subtractive symbol: the same index for I, X or C, and the next smaller
			// power of ten for V, L or D, while i-1 is the next larger symbol. For 9, the first
			// fit is V, k picks I, and 10-1=9 emits IX, leaving 0.
			int k=i+i%2;
			if (i>0 && 
			    k<syms.length && 
			    (syms[i-1].value-syms[k].value) <= number) {
			    s+=""+syms[k].symbol+syms[i-1].symbol;
			    number=number-syms[i-1].value+syms[k].value;
			    // Restarts the scan at M after the loop increment; zero or negative input returns
			    // an empty string.
			    i=-1;
			} else {
			    s+=""+syms[i].symbol;
			    number-=syms[i].value;
			    i=-1;

			}
		    }
		}
	    }		
	    return s;
	}

	protected String format() {
	    return toRoman(number);
	}

	protected Object clone() {
	    return new RomanNumberScheme(separator);
	}      
    }


    public static class AlphaNumberScheme extends NumberScheme {
	static final int RADIX=26;

	protected AlphaNumberScheme(NumberScheme p) {
	    super(p);
	}


	public AlphaNumberScheme(String s) {
	    super(s);
	}

	public AlphaNumberScheme() {
	    super();
	}

	public static String toAlpha(int number) {
	    if (number < 0)
		throw new IllegalArgumentException(number+"must be > 0");
	    String alpha = "";
	    do  {
		System.out.print("--"+number+"--");
		// Plain base 26 with A as zero: 0 gives A, 25 gives Z, 26 gives BA; each digit step is
		// also printed to System.out.
		int slot = number % RADIX;
		number /= RADIX;
		alpha = (char) (slot + 'A') + alpha;
	    }  while (number > 0);
	    
	    return alpha;
	}


	protected String format() {
	    return toAlpha(number);
	}

	protected Object clone() {
	    return new AlphaNumberScheme(separator);
	}      
    }




}
