/*
 * Mutable record pairing an action's id and name with an award and three int resource fields:
 * resId, soundResId and stepsResId. Callers either build it whole through the six-argument
 * constructor or fill it field by field after the empty one.
 */
package com.ralsavo.android.babyadopter.lite;

public class Action {
	private int id = 0;
	private String name = "";
	private int award = 0;
	private int resId = 0;
	private int soundResId = 0;
	private int stepsResId = 0;
	
	/**
	 * Leaves every field at its default: zero for the ints, and an empty name rather than null.
	 */
	public Action(){		
	}
	
	public Action(int ident, String nm, int awrd, int rsId, int sndRsId,int stpsRsId){
		this.setId(ident);
		this.setName(nm);
		this.setAward(awrd);
		this.setResId(rsId);
		this.setSoundResId(sndRsId);
		this.setStepsResId(stpsRsId);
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
	
	public void setAward(int awrd){
		this.award = awrd;
	}
	
	public int getAward(){
		return this.award;
	}
	
	public void setResId(int rsId){
		this.resId = rsId;
	}
	
	public int getResId(){
		return this.resId;
	}
	
	public void setSoundResId(int sndRsId){
		this.soundResId = sndRsId;
	}
	
	public int getSoundResId(){
		return this.soundResId;
	}
	
	public void setStepsResId(int stpsRsId){
		this.stepsResId = stpsRsId;		
	}
	
	public int getStepsResId(){
		return this.stepsResId;
	}

}
