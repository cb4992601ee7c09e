package com.ralsavo.android.babyadopter.entities;

/**
 * One place the baby can visit; resId is the string id of its title and soundResId its raw
 * background sound, -1 when it has none.
 */
public class Location {
	private int id;
	private String name;
	private int resId;
	private int soundResId;

	/**
	 * Every value is stored as given; name is kept apart from resId, the string id of the title.
	 */
	public Location(int id, String name, int resId, int soundResId) {
		this.id = id;
		this.name = name;
		this.resId = resId;
		this.soundResId = soundResId;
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

}
