/*
 * Mutable record of a food with an id, name, yummyFactor and award, plus three int resource fields
 * for the food, its sound and its eating steps. Setters store values unchecked, so any int,
 * including zero or a negative, is kept as given.
 */
package com.ralsavo.android.babyadopter.lite;

public class FoodItem {
	private int id = 0;
	private String name = "";
	private int yummyFactor = 0;
	private int award = 0;
	private int foodResId = 0;
	private int soundResId = 0;
	private int eatingStepsResId = 0;

	public FoodItem(){		
	}
	
	/**
	 * Six of the seven parameters are ints, so order matters: yf comes before awrd, then fdResId,
	 * sndRsId and eatngStpsResId, and swapping two still compiles.
	 */
	public FoodItem(int ident, String nm, int yf, int awrd, int fdResId, int sndRsId,int eatngStpsResId){
		this.setId(ident);
		this.setName(nm);
		this.setYummyFactor(yf);
		this.setAward(awrd);
		this.setFoodResId(fdResId);
		this.setSoundResId(sndRsId);
		this.setEatingStepsResId(eatngStpsResId);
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
	
	public void setFoodResId(int fdResId){
		this.foodResId = fdResId;
	}
	
	public int getFoodResId(){
		return this.foodResId;
	}
	
	public void setSoundResId(int sndRsId){
		this.soundResId = sndRsId;
	}
	
	public int getSoundResId(){
		return this.soundResId;
	}	
	
	public void setEatingStepsResId(int eatngStpsResId){
		this.eatingStepsResId = eatngStpsResId;		
	}
	
	public int getEatingStepsResId(){
		return this.eatingStepsResId;
	}
	
}
