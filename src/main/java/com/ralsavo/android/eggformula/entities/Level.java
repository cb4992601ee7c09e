package com.ralsavo.android.eggformula.entities;

/**
 * One match-3 level as Gson reads it from assets/level_n.json: tiles holds the 9 rows of the
 * board, top row first, one value per cell (0 no cell, 1 an egg, 2 and 4 ice, 8 a wall, 9 a coin);
 * map picks the board's background, target is 5 times the egg shells to collect and mode the goal
 * (1 egg shells, 2 ice, 3 both, 4 coins).
 */
public class Level {
	/**
	 * Gson fills these fields by name from the JSON keys, so renaming one stops that key from
	 * being read.
	 */
	private int map;
	private int numOfColors;
	private int target;
	private int moves;
	private int numOfCoins;
	private int mode;
	/**
	 * Indexed as tiles[row][cell], with row 0 the top of the board.
	 */
	private int[][] tiles;

	public int getMap() {
		return map;
	}

	public int getNumOfColors() {
		return numOfColors;
	}

	public int getTarget() {
		return target;
	}

	public int getMoves() {
		return moves;
	}

	public int getNumOfCoins() {
		return numOfCoins;
	}

	public int getMode() {
		return mode;
	}

	public int[][] getTiles() {
		return tiles;
	}

}
