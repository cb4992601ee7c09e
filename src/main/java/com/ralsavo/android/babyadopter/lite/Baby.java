/*
 * Mutable record of a baby's id, name and resourceId, each stored exactly as passed with no
 * validation.
 */
package com.ralsavo.android.babyadopter.lite;

public class Baby {
	private int id = 0;
	private String name = "";
	private int resourceId = 0;

	/**
	 * Defaults are zero for both ints and an empty name.
	 */
	public Baby(){		
	}
	
	public Baby(int ident, String nm, int rsId){
		this.setId(ident);
		this.setName(nm);
		this.setResourceId(rsId);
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
		
	public void setResourceId(int rsId){
		this.resourceId = rsId;
	}
	
	public int getResourceId(){
		return this.resourceId;
	}
	
}
