/*
 * Mutable record of id, name, price and resId; setters store values unchecked, so a negative price
 * or a null name is kept as given.
 */
package com.ralsavo.android.babyadopter.entities;

public class Item {
	private int id = 0;
	private String name = "";
	private int price = 0;
	private int resId = 0;

	public Item(){		
	}
	
	/**
	 * Assigns through the setters, so a subclass override of any setter runs during construction.
	 */
	public Item(int ident, String nm, int prc, int rsId){
		this.setId(ident);
		this.setName(nm);
		this.setPrice(prc);
		this.setResId(rsId);
	}
	
	public void setId(int ident){
		this.id = ident;
	}
	
	public int getId(){
		return this.id;
	}
	
	public void setName(String nm){
		this.name = nm;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setPrice(int prc){
		this.price = prc;
	}
	
	public int getPrice(){
		return this.price;
	}
	
	public void setResId(int rsId){
		this.resId = rsId;
	}
	
	public int getResId(){
		return this.resId;
	}
	
}
