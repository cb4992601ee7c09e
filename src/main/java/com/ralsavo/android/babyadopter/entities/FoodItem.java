/*
 * Holds one food as mutable data: id, name, a yummy factor, an award, and resource ids for the
 * food image, its sound, its eating steps and its eaten state. The full constructor fills every
 * field through its setters, while the no-argument one yields empty values.
 */
package com.ralsavo.android.babyadopter.entities;

public class FoodItem {
	private int id;
	private String name;
	/**
	 * A plain int with no bounds enforced here; its scale is left to the code that reads it.
	 */
	private int yummyFactor;
	private int award;
	private int foodResId;
	private int soundResId;
	private int eatingStepsResId;
	private int foodEatenResourceId;

	/**
	 * Empty name and zero for every number, including the resource ids, where 0 is never a real
	 * Android resource.
	 */
	public FoodItem() {
		id = 0;
		name = "";
		yummyFactor = 0;
		award = 0;
		foodResId = 0;
		soundResId = 0;
		eatingStepsResId = 0;
		foodEatenResourceId = 0;
	}

	/**
	 * Stores the arguments unchanged; no range check applies to yummyFactor or award.
	 */
	public FoodItem(int id, String name, int yummyFactor, int award, int foodResId, int soundResId,
			int eatingStepsResId, int foodEatenResourceId) {
		this.setId(id);
		this.setName(name);
		this.setYummyFactor(yummyFactor);
		this.setAward(award);
		this.setFoodResId(foodResId);
		this.setSoundResId(soundResId);
		this.setEatingStepsResId(eatingStepsResId);
		this.setFoodEatenResourceId(foodEatenResourceId);
	}

	public int getAward() {
		return award;
	}

	public int getEatingStepsResId() {
		return eatingStepsResId;
	}

	public int getFoodEatenResourceId() {
		return foodEatenResourceId;
	}

	public int getFoodResId() {
		return foodResId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSoundResId() {
		return soundResId;
	}

	public int getYummyFactor() {
		return yummyFactor;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public void setEatingStepsResId(int eatingStepsResId) {
		this.eatingStepsResId = eatingStepsResId;
	}

	public void setFoodEatenResourceId(int foodEatenResourceId) {
		this.foodEatenResourceId = foodEatenResourceId;
	}

	public void setFoodResId(int foodResId) {
		this.foodResId = foodResId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSoundResId(int soundResId) {
		this.soundResId = soundResId;
	}

	public void setYummyFactor(int yummyFactor) {
		this.yummyFactor = yummyFactor;
	}

}
