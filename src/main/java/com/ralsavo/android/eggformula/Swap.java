/*
 * Holds the two eggs taking part in one swap.
 */
package com.ralsavo.android.eggformula;

public class Swap {
	
	    Egg egg1;
	    Egg egg2;
	  
	    public Swap(final Egg eg1, final Egg eg2) {
           egg1 = eg1;
           egg2 = eg2;
        }
 	
}
