/*
 * Holds one action as plain mutable data: an id, a display name, an award amount and three Android
 * resource ids for its image, sound and steps. Callers either fill it through the full constructor
 * or start from the zeroed defaults and set fields one by one.
 */
package com.ralsavo.android.babyadopter.entities;

public class Action {
	private int id;
	private String name;
	private int award;
	private int resId;
	private int soundResId;
	private int stepsResId;

	public Action() {
		id = 0;
		name = "";
		award = 0;
		resId = 0;
		soundResId = 0;
		stepsResId = 0;
	}

	/**
	 * Routes every argument through its setter, so any check later added to a setter also applies
	 * here.
	 */
	public Action(int id, String name, int award, int resId, int soundResId, int stepsResId) {
		this.setId(id);
		this.setName(name);
		this.setAward(award);
		this.setResId(resId);
		this.setSoundResId(soundResId);
		this.setStepsResId(stepsResId);
	}

	public int getAward() {
		return award;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public int getSoundResId() {
		return soundResId;
	}

	public int getStepsResId() {
		return stepsResId;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setSoundResId(int soundResId) {
		this.soundResId = soundResId;
	}

	public void setStepsResId(int stepsResId) {
		this.stepsResId = stepsResId;
	}

}
