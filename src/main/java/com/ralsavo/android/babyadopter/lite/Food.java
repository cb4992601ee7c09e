package com.ralsavo.android.babyadopter.lite;

/** Entity class */

public class Food {
	
	// Unique ID
	private int id = 0;
	
	// short name
	private String name = "";
	
	// parameter of "yummy level" 
	private int yummyFactor = 0;
	
	// points for this food
	private int award = 0;
	
	// resource image ID of food
	private int resFoodId = 0;
	
	// resource image ID of baby eating 
	private int resEatingId = 0;
	
	// constructors
	public Food(){}
	/**
	 * Stores each argument through its setter without validating it, so ids and resource ids may
	 * be 0.
	 */
	public Food(int ident, String nm, int yf, int awrd, int rsFoodId, int rsEatingId){
		setId(ident);
		setName(nm);
		setYummyFactor(yf);
		setAward(awrd);
		setResFoodId(rsFoodId);
		setResEatingId(rsEatingId);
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
	
	public void setYummyFactor(int yf){
		this.yummyFactor = yf;
	}
	public int getYummyFactor(){
		return this.yummyFactor;
	}
	
	public void setAward(int awrd){
		this.award = awrd;
	}
	public int getAward(){
		return this.award;
	}
	
	public void setResFoodId(int rsId){
		this.resFoodId = rsId;
	}
	public int getResFoodId(){
		return this.resFoodId;
	}
	
	/**
	 * Resource id of the picture of the baby eating this food, as opposed to resFoodId, which is
	 * the food itself.
	 */
	public void setResEatingId(int rsId){
		this.resEatingId = rsId;
	}
	public int getResEatingId(){
		return this.resEatingId;
	}
	
}
