package com.ralsavo.android.eggformula.entities;

/**
 * One rank of the match-3 ladder: id is the string id of its name, level the level that earns it
 * and achievement the string id of its achievement (0 for none).
 */
public class Achievement {
	private int id;
	private int level;
	/**
	 * 0 means the rank has no achievement, so check for it before looking the value up as a string
	 * id.
	 */
	private int achievement;

	public Achievement(int id, int level, int achievement) {
		this.id = id;
		this.level = level;
		this.achievement = achievement;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

}
