package com.ralsavo.android.eggformula;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralsavo.android.babyadopter.lite.MyApp;
import com.ralsavo.android.babyadopter.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The match-3 board of MainActivity. It lays out the level's 9x9 cells (Eggs[x][y], x the column)
 * with their ice, walls and coins, fills them with eggs, lets the player swap two neighbouring eggs
 * and resolves the lines, special eggs, falls and chains that follow. The activity's frame loop
 * redraws it every FRAME_RATE milliseconds, and each draw is one step of the game.
 */
public class GameView extends View {

	// Egg types besides the colours 1 to 6
	static final int MAGIC = 10;
	/**
	 * color() treats every type from MAGIC up as colourless, so colours must stay below 10 and the
	 * other types at or above it.
	 */
	static final int EMPTY = 11;
	static final int WALL = 90;
	static final int COIN = 1001;
	// Frames a swap takes, frames an egg takes to fall one cell, frames of an explosion, frames
	// with no move before a hint
	static final int SWAP_FRAMES = 5;
	static final int FALL_FRAMES = 4;
	static final int EXPLODE_FRAMES = 10;
	static final int HINT_FRAMES = 200;
	// States of the board
	static final int IDLE = 0, SWAPPING = 1, EXPLODING = 2, FALLING = 3;
	// Background colour of each map
	static final int[] MAP_COLORS = {0xFF283593, 0xFF37474F, 0xFF6A1B9A, 0xFF4E342E};
	// Images of the eggs by Egg.subType (plain, special clearing its row, its column, its square) and colour
	static final int[][] EGG_IMAGES = {
			{R.drawable.match3_egg1, R.drawable.match3_egg2, R.drawable.match3_egg3,
					R.drawable.match3_egg4, R.drawable.match3_egg5, R.drawable.match3_egg6},
			{R.drawable.match3_egg1_row, R.drawable.match3_egg2_row, R.drawable.match3_egg3_row,
					R.drawable.match3_egg4_row, R.drawable.match3_egg5_row, R.drawable.match3_egg6_row},
			{R.drawable.match3_egg1_column, R.drawable.match3_egg2_column, R.drawable.match3_egg3_column,
					R.drawable.match3_egg4_column, R.drawable.match3_egg5_column, R.drawable.match3_egg6_column},
			{R.drawable.match3_egg1_bomb, R.drawable.match3_egg2_bomb, R.drawable.match3_egg3_bomb,
					R.drawable.match3_egg4_bomb, R.drawable.match3_egg5_bomb, R.drawable.match3_egg6_bomb}};

	boolean isInitiated = false;
	boolean isAudioOn;
	// What is left of the egg shells to collect and of the moves; what has been won so far
	int target;
	int moves;
	int score;
	int collectedIces;
	int collectedCoins;
	int spawnedCoins;
	Egg[][] Eggs = new Egg[9][9];
	Ice[][] Ices = new Ice[9][9];
	Bitmap bmpIce;
	Bitmap bmpIce2;
	Bitmap bmpCoin;
	Bitmap bmpWall;
	Typeface cstFont;
	// Picks the colours of new eggs
	Random random = new Random();

	MainActivity activity;
	BackTile[][] tiles = new BackTile[9][9];
	Bitmap bmpTile;
	Bitmap bmpSoundOn;
	Bitmap bmpSoundOff;
	Bitmap bmpMagic;
	/**
	 * The second index is the colour itself, 1 to 6, so index 0 stays empty.
	 */
	Bitmap[][] eggBitmaps = new Bitmap[EGG_IMAGES.length][MAGIC];
	// The shrunk frames of each egg image
	Map<Bitmap, Bitmap[]> shrunk = new HashMap<>();
	cstButton btnSound;
	cstButton btnShare;
	float tileSize;
	float left;
	float top;
	Paint textPaint;
	Paint selectPaint;

	int state = IDLE;
	int stateFrames;
	// The swap on show, and whether it undoes one that made no line
	Swap swap;
	boolean swapBack;
	Egg selected;
	// Rounds of lines since the player's move: 1 for the move's own lines, then one more per fall
	int chain;
	// This round's egg shells, bonus points, first exploded egg and special egg made; whether
	// anything or a wall exploded
	int removed;
	int bonus;
	Egg scoreAt;
	String description = "";
	boolean exploded;
	boolean wallRemoved;
	// Falling sprites and the eggs they turn into when they land, by index
	List<Sprite> fallers = new ArrayList<>();
	List<Egg> landings = new ArrayList<>();
	List<tmpScore> scores = new ArrayList<>();

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (MainActivity) context;
		isAudioOn = !"OFF".equals(context.getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).getString("CONF_SOUNDS", "ON"));
	}

	float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// tileSize is 0 until loadImages runs; nothing beyond the background is drawn until
		// startGame sets isInitiated.
		if (tileSize == 0) {
			// First frame: the size is known now, so load the images and ask for the level
			loadImages();
			activity.initLevel();
			return;
		}
		// The modulo lets a map number beyond the list reuse its colours.
		canvas.drawColor(MAP_COLORS[activity.mMap % MAP_COLORS.length]);
		if (!isInitiated) {
			return;
		}
		// The game moves one step per drawn frame, so its speed follows the frame rate.
		step();

		float line = textPaint.getTextSize() * 1.3f;
		// Three lines of text go above the board.
		float y = top - 3 * line;
		canvas.drawText(String.format(activity.getString(R.string.levelx), activity.mLevelIndex + 1) + "/" + ConstantsMatch3.LEVEL_COUNT
				+ "  " + activity.getCurrentRankByLevel(activity.mLevelIndex + 1), left, y, textPaint);
		canvas.drawText(String.format(activity.getString(R.string.currentscorexpoints), score), left, y + line, textPaint);
		String goal = activity.mMode == 4 ? String.format(activity.getString(R.string.match3_coins), collectedCoins, activity.mNumOfCoins) : "";
		if (activity.mMode == 1 || activity.mMode == 3) {
			goal += String.format(activity.getString(R.string.match3_eggshells), target) + "  ";
		}
		if (activity.mMode == 2 || activity.mMode == 3) {
			goal += String.format(activity.getString(R.string.match3_ice), collectedIces, activity.mTargetIces);
		}
		canvas.drawText(String.format(activity.getString(R.string.match3_moves), moves) + "   " + goal, left, y + 2 * line, textPaint);

		for (int x = 0; x < 9; x++) {
			for (int j = 0; j < 9; j++) {
				tiles[x][j].draw(canvas);
				if (Eggs[x][j] != null) {
					Eggs[x][j].draw(canvas);
				}
				Ices[x][j].draw(canvas);
			}
		}
		if (selected != null) {
			canvas.drawRect(selected.x, selected.y, selected.x + tileSize, selected.y + tileSize, selectPaint);
		}
		for (Sprite sprite : fallers) {
			sprite.draw(canvas);
		}
		for (tmpScore text : scores) {
			text.draw(canvas);
		}
		btnSound.draw(canvas);
		btnShare.draw(canvas);
	}

	private void loadImages() {
		// 9.5 cells across and 13 down leave room for text and buttons: on 1080x1920 a cell is
		// about 113.7, with left 28.4 and top 448.4.
		tileSize = Math.min(getWidth() / 9.5f, getHeight() / 13f);
		left = (getWidth() - 9 * tileSize) / 2;
		top = (getHeight() - 9 * tileSize) / 2;
		int size = (int) tileSize;
		bmpTile = image(R.drawable.match3_tile, size, size);
		for (int kind = 0; kind < EGG_IMAGES.length; kind++) {
			for (int c = 1; c <= EGG_IMAGES[kind].length; c++) {
				eggBitmaps[kind][c] = egg(EGG_IMAGES[kind][c - 1]);
			}
		}
		bmpMagic = egg(R.drawable.match3_magic);
		bmpWall = egg(R.drawable.match3_wall);
		bmpCoin = egg(R.drawable.coin);
		bmpIce = image(R.drawable.match3_ice1, size, size);
		bmpIce2 = image(R.drawable.match3_ice2, size, size);
		bmpSoundOn = image(R.drawable.btn_sound_on, 2 * size, size);
		bmpSoundOff = image(R.drawable.btn_sound_off, 2 * size, size);
		// The buttons sit half a cell below the board.
		int buttonsY = (int) (top + 9.5f * tileSize);
		btnSound = new cstButton(this, (int) left, buttonsY, isAudioOn ? bmpSoundOn : bmpSoundOff);
		btnShare = new cstButton(this, (int) (left + 7 * tileSize), buttonsY, image(R.drawable.match3_share, 2 * size, size));

		cstFont = Typeface.createFromAsset(getContext().getAssets(), "fst_b.ttf");
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(cstFont);
		textPaint.setTextSize(tileSize * 0.4f);
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(4, 2, 2, Color.BLACK);
		selectPaint = new Paint();
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setStrokeWidth(tileSize / 16);
		selectPaint.setColor(Color.WHITE);
	}

	private Bitmap image(int resId, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resId), width, height, true);
	}

	// An egg's image at the size of a cell, and the image shrunk in ten steps: an explosion shows it
	// vanish, a wall grows in, a hint pulses between the first two
	private Bitmap egg(int resId) {
		Bitmap bmp = image(resId, (int) tileSize, (int) tileSize);
		Bitmap[] frames = new Bitmap[10];
		for (int i = 0; i < frames.length; i++) {
			// Frame i is (10 - i)/10 of the full size: a 100-pixel egg gives 100, 90, down to 10.
			frames[i] = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * (10 - i) / 10, bmp.getHeight() * (10 - i) / 10, true);
		}
		// Frames are keyed by the bitmap object, so only bitmaps made by egg() have them; setType
		// gets null for any other.
		shrunk.put(bmp, frames);
		return bmp;
	}

	/**
	 * Lays out the level the activity has loaded (initLevel) with its ice, walls and coins and fills
	 * it with eggs that make no line; the arguments are the progress restored from the level's saved
	 * memory.
	 */
	public void startGame(int score, int collectedIces, int collectedCoins, int spawnedCoins) {
		this.score = score;
		this.collectedIces = collectedIces;
		this.collectedCoins = collectedCoins;
		this.spawnedCoins = spawnedCoins;
		target = activity.mTarget;
		moves = activity.mMoves;
		state = IDLE;
		stateFrames = 0;
		selected = null;
		fallers.clear();
		landings.clear();
		scores.clear();
		Eggs = new Egg[9][9];
		int coins = collectedCoins;
		boolean walls = false;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				// TileArray is indexed [y][x], unlike the wall, coin and ice arrays.
				int tile = activity.TileArray[y][x];
				tiles[x][y] = new BackTile(this, left + x * tileSize, top + y * tileSize, bmpTile, tile, false);
				Ices[x][y] = new Ice(this, left + x * tileSize, top + y * tileSize, bmpIce, bmpIce2);
				Ices[x][y].iceLevel = activity.IceArray[x][y];
				if (tile != 0) {
					Egg egg = newEgg(x, y);
					if (activity.WallArray[x][y] > 0) {
						// Walls grow in
						setType(egg, WALL);
						egg.wallSpawnAnimDone = false;
						walls = true;
					} else if (activity.CoinArray[x][y] > 0) {
						setType(egg, COIN);
						coins++;
					}
					// Walls and coins have no colour and never loop here. With fewer than 3
					// colours, two blocked colours can leave no choice and the loop never ends.
					while (lineAt(x, y)) {
						setColor(egg);
					}
				}
			}
			// Coins are collected on the lowest cell of each column
			if (cellAtOrAbove(x, 8) >= 0) {
				tiles[x][cellAtOrAbove(x, 8)].isEndTile = true;
			}
		}
		// coins counts those already collected plus those placed now, so a restored count never
		// goes down.
		this.spawnedCoins = Math.max(spawnedCoins, coins);
		if (walls) {
			activity.playSound(22);
		}
		isInitiated = true;
	}

	// A new egg of a random colour at x, y
	private Egg newEgg(int x, int y) {
		Egg egg = new Egg(this, 0, 0, eggBitmaps[0][1], null, 1);
		egg.realWidth = (int) tileSize;
		place(egg, x, y);
		setColor(egg);
		return egg;
	}

	private void setColor(Egg egg) {
		setType(egg, random.nextInt(activity.mNumOfColors) + 1);
	}

	private void setType(Egg egg, int type) {
		egg.eggType = type;
		// subType picks the image row, so it must be set before this call.
		egg.bmp = type == WALL ? bmpWall : type == COIN ? bmpCoin : type == MAGIC ? bmpMagic : eggBitmaps[egg.subType][type];
		egg.bmp_shrink = shrunk.get(egg.bmp);
	}

	private void place(Egg egg, int x, int y) {
		Eggs[x][y] = egg;
		egg.column = x;
		egg.row = y;
		egg.x = left + x * tileSize;
		egg.y = top + y * tileSize;
	}

	// The egg at x, y; null off the board and in an empty cell
	private Egg at(int x, int y) {
		return x < 0 || y < 0 || x > 8 || y > 8 ? null : Eggs[x][y];
	}

	// The colour of an egg; 0 for none and for walls, coins, magic and exploding eggs
	private int color(Egg egg) {
		return egg == null || egg.eggType >= MAGIC ? 0 : egg.eggType;
	}

	private int color(int x, int y) {
		return color(at(x, y));
	}

	private boolean movable(Egg egg) {
		return egg != null && egg.eggType != WALL && egg.eggType != EMPTY;
	}

	// How many eggs of the colour at x, y follow it in the direction dx, dy
	private int run(int x, int y, int dx, int dy) {
		int c = color(x, y);
		int n = 0;
		// Any colourless cell stops the run, so walls, coins, magic eggs, exploding eggs and gaps
		// all break lines.
		while (c > 0 && color(x + (n + 1) * dx, y + (n + 1) * dy) == c) {
			n++;
		}
		return n;
	}

	// Whether the egg at x, y stands in a line of three or more of its colour
	private boolean lineAt(int x, int y) {
		// One same-colour egg on each side gives 1 + 1 = 2, a line of three.
		return run(x, y, 1, 0) + run(x, y, -1, 0) >= 2 || run(x, y, 0, 1) + run(x, y, 0, -1) >= 2;
	}

	// Every line of three or more on the board as {x, y, dx, dy, length}, from its first egg
	private List<int[]> findLines() {
		List<int[]> lines = new ArrayList<>();
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				int c = color(x, y);
				// Only the first egg of a line, where the egg before differs, records it, so each
				// line appears once. Colour 3 at x 2 to 5 gives {2, y, 1, 0, 4}.
				if (c > 0 && color(x - 1, y) != c && run(x, y, 1, 0) >= 2) {
					lines.add(new int[]{x, y, 1, 0, run(x, y, 1, 0) + 1});
				}
				if (c > 0 && color(x, y - 1) != c && run(x, y, 0, 1) >= 2) {
					lines.add(new int[]{x, y, 0, 1, run(x, y, 0, 1) + 1});
				}
			}
		}
		return lines;
	}

	/**
	 * One round: explodes the lines on the board, counts their shells and points and shows them. A
	 * line of four makes a special egg that clears its row or column, lines that cross (a T or an L)
	 * one that clears its square, a line of five a magic egg; the moved egg becomes it, else the
	 * middle one. False when nothing exploded in the round.
	 */
	private boolean removeLines() {
		List<Egg> hit = new ArrayList<>();
		for (int[] line : findLines()) {
			Egg pick = null;
			for (int i = 0; i < line[4]; i++) {
				Egg egg = Eggs[line[0] + i * line[2]][line[1] + i * line[3]];
				// An egg already hit by an earlier line is where two lines cross; only a plain egg
				// turns special there.
				if (hit.contains(egg) && egg.subType == 0) {
					// An L when the egg ends both lines, else a T
					boolean isL = (run(egg.column, egg.row, 1, 0) == 0 || run(egg.column, egg.row, -1, 0) == 0)
							&& (run(egg.column, egg.row, 0, 1) == 0 || run(egg.column, egg.row, 0, -1) == 0);
					egg.transformToSpecial = true;
					egg.transformDirection = 3;
					bonus += isL ? ConstantsMatch3.AWARD_CHAIN_L : ConstantsMatch3.AWARD_CHAIN_T;
					description = activity.getString(isL ? R.string.match3_l_shape : R.string.match3_t_shape);
					activity.playSound(15);
				}
				// The swapped egg wins; otherwise the middle one, index 1 for three eggs and 2 for
				// four or five.
				if (egg.wasChanged || pick == null && i == line[4] / 2) {
					pick = egg;
				}
				hit.add(egg);
			}
			// pick is never null, since index line[4] / 2 always lies inside the line.
			if (line[4] >= 5 && pick.subType == 0) {
				pick.transformToMagic = true;
			} else if (line[4] == 4 && pick.subType == 0 && !pick.transformToSpecial) {
				pick.transformToSpecial = true;
				pick.transformDirection = line[2] == 1 ? 1 : 2;
			}
		}
		// explode skips eggs marked to transform, and they change only after every explosion, so a
		// new special egg survives its own round.
		for (Egg egg : hit) {
			explode(egg);
		}
		for (Egg egg : hit) {
			if (egg.transformToMagic) {
				egg.origEggType = egg.eggType;
				setType(egg, MAGIC);
				bonus += ConstantsMatch3.AWARD_CHAIN_MAGIC;
				description = activity.getString(R.string.match3_magic_egg);
				activity.playSound(14);
			} else if (egg.transformToSpecial) {
				// subType is set before setType so that the image comes from the new row.
				egg.subType = egg.transformDirection;
				setType(egg, egg.eggType);
				// A square egg got its sound and description at the crossing.
				if (egg.subType < 3) {
					description = activity.getString(R.string.match3_special_egg);
					activity.playSound(18);
				}
			}
			egg.transformToMagic = false;
			egg.transformToSpecial = false;
		}
		if (wallRemoved) {
			activity.playSound(23);
		}
		if (removed + bonus > 0) {
			// Each shell counts AWARD_CHAIN times the round, so 3 shells in the second round give
			// 6 times AWARD_CHAIN plus the bonus.
			int points = removed * ConstantsMatch3.AWARD_CHAIN * chain + bonus;
			score += points;
			// Kept at 0 or more so that the win check can test target == 0.
			target = Math.max(0, target - removed);
			scores.add(new tmpScore(this, scoreAt.x, scoreAt.y, scoreAt.bmp, points, description));
			activity.playSound(Math.min(2 + chain, 12));
		}
		// The round's fields are cleared before the next round, which starts after the fall.
		boolean any = exploded;
		removed = 0;
		bonus = 0;
		scoreAt = null;
		description = "";
		exploded = false;
		wallRemoved = false;
		if (any) {
			state = EXPLODING;
			stateFrames = 0;
		}
		return any;
	}

	/**
	 * Explodes an egg and breaks the ice under it. A colour egg also removes the walls beside it when
	 * its destroyWall says so, a special egg what its kind clears, a magic egg every egg of its
	 * origEggType (0: of every colour). Coins and eggs about to turn special stay.
	 */
	private void explode(Egg egg) {
		if (egg == null || egg.eggType == EMPTY || egg.eggType == COIN || egg.transformToSpecial || egg.transformToMagic) {
			return;
		}
		int x = egg.column;
		int y = egg.row;
		int type = egg.eggType;
		// The egg is marked EMPTY before anything it clears explodes, so eggs that reach back to
		// it stop at the check above.
		egg.eggType = EMPTY;
		egg.isAllowedToAnimate = true;
		exploded = true;
		if (scoreAt == null) {
			scoreAt = egg;
		}
		// Each explosion breaks one level of ice; it counts as collected when it reaches 0.
		if (Ices[x][y].iceLevel > 0 && --Ices[x][y].iceLevel == 0) {
			collectedIces++;
		}
		if (type == WALL) {
			wallRemoved = true;
		} else if (type == MAGIC) {
			activity.playSound(17);
			for (Egg[] column : Eggs) {
				for (Egg other : column) {
					// The cleared eggs do not break walls.
					if (color(other) > 0 && (egg.origEggType == 0 || color(other) == egg.origEggType)) {
						other.destroyWall = false;
						explode(other);
					}
				}
			}
		} else {
			// Only colour eggs count as shells; walls and magic eggs do not.
			removed++;
			for (int i = 0; i < 9; i++) {
				// i runs over the 3x3 square: dx = i % 3 - 1, dy = i / 3 - 1. Odd i are the four
				// side neighbours, e.g. i 1 is (x, y - 1) and i 3 is (x - 1, y).
				Egg near = at(x + i % 3 - 1, y + i / 3 - 1);
				if (egg.destroyWall && i % 2 == 1 && near != null && near.eggType == WALL) {
					explode(near);
				}
				if (egg.subType == 1) {
					// Here i is the column, so the loop covers the whole row.
					explode(at(i, y));
				} else if (egg.subType == 2) {
					explode(at(x, i));
				} else if (egg.subType == 3) {
					explode(near);
				}
			}
			if (egg.subType > 0) {
				activity.playSound(16);
			}
		}
	}

	// One frame of the game
	private void step() {
		stateFrames++;
		// Runs backwards so that removing an entry does not skip the next one.
		for (int i = scores.size() - 1; i >= 0; i--) {
			scores.get(i).update();
			if (scores.get(i).lifetime > 40) {
				scores.remove(i);
			}
		}
		// After 200 frames without a move a hint shows, or the board is shuffled if no move
		// exists.
		if (state == IDLE && stateFrames % HINT_FRAMES == 0) {
			Swap hint = findMove();
			if (hint == null) {
				shuffle();
			} else {
				hint.egg1.isAllowedToHintAnimate = true;
				hint.egg1.animationHintMillis = 0;
				hint.egg2.isAllowedToHintAnimate = true;
				hint.egg2.animationHintMillis = 0;
			}
		} else if (state == SWAPPING) {
			swap.egg1.update();
			swap.egg2.update();
			if (stateFrames == SWAP_FRAMES) {
				Egg a = swap.egg1;
				Egg b = swap.egg2;
				// Checked before place() changes the columns and rows that isMove reads.
				boolean isMove = !swapBack && isMove(a, b);
				// a's cell is saved because place() overwrites it.
				int x = a.column;
				int y = a.row;
				a.dir = 'x';
				b.dir = 'x';
				place(a, b.column, b.row);
				place(b, x, y);
				if (swapBack) {
					state = IDLE;
				} else if (isMove) {
					// Only a swap that makes a line or sets off a magic egg costs a move; an undo
					// costs nothing.
					moves--;
					chain = 1;
					// A magic egg swapped with an egg clears that egg's colour, with a magic egg every colour
					int c = a.eggType == MAGIC ? color(b) : color(a);
					for (Egg egg : new Egg[]{a, b}) {
						if (egg.eggType == MAGIC) {
							egg.origEggType = c;
							explode(egg);
						}
					}
					removeLines();
					// Cleared after the first round, so later rounds of the chain pick middle
					// eggs.
					a.wasChanged = false;
					b.wasChanged = false;
				} else {
					activity.playSound(2);
					startSwap(a, b, true);
				}
			}
		} else if (state == EXPLODING && stateFrames == EXPLODE_FRAMES) {
			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++) {
					// Exploded eggs are taken off only now, once the explosion frames have shown.
					if (Eggs[x][y] != null && Eggs[x][y].eggType == EMPTY) {
						Eggs[x][y] = null;
					}
				}
			}
			fall();
		} else if (state == FALLING) {
			for (int i = fallers.size() - 1; i >= 0; i--) {
				fallers.get(i).update();
				// fallers and landings run in parallel by index, so both lose the same entry.
				if (fallers.get(i).y >= landings.get(i).y) {
					landings.get(i).isAllowedToDisplay = true;
					fallers.remove(i);
					landings.remove(i);
				}
			}
			if (fallers.isEmpty()) {
				settle();
			}
		}
	}

	// Drops the eggs above each gap and new eggs from above the board; they fall as sprites
	private void fall() {
		for (int x = 0; x < 9; x++) {
			// Cells without a tile are skipped, so eggs fall past the holes of the level.
			int free = cellAtOrAbove(x, 8);
			for (int y = free; y >= 0; y--) {
				Egg egg = Eggs[x][y];
				if (egg != null) {
					if (y != free) {
						Eggs[x][y] = null;
						drop(new tmpMoveEgg(this, egg.x, egg.y, egg.bmp), egg, x, free);
					}
					// An egg already in its lowest free cell stays, and the next free cell is
					// searched above it.
					free = cellAtOrAbove(x, free - 1);
				}
			}
			for (int n = 1; free >= 0; n++) {
				Egg egg = newEgg(x, free);
				// At most one coin is on the board at a time, until mNumOfCoins have been spawned.
				if (spawnedCoins < activity.mNumOfCoins && !hasCoin()) {
					setType(egg, COIN);
					spawnedCoins++;
				}
				tmpMoveNewEgg sprite = new tmpMoveNewEgg(this, egg.x, top - n * tileSize, egg.bmp);
				// Hidden above the board until it reaches the top row
				sprite.factor = 1;
				sprite.triggerGoal = (n - 1) * FALL_FRAMES;
				drop(sprite, egg, x, free);
				free = cellAtOrAbove(x, free - 1);
			}
		}
		state = FALLING;
	}

	private boolean hasCoin() {
		for (Egg[] column : Eggs) {
			for (Egg egg : column) {
				if (egg != null && egg.eggType == COIN) {
					return true;
				}
			}
		}
		return false;
	}

	private void drop(Sprite sprite, Egg egg, int x, int y) {
		// One cell every FALL_FRAMES frames.
		sprite.ySpeed = tileSize / FALL_FRAMES;
		place(egg, x, y);
		egg.isAllowedToDisplay = false;
		fallers.add(sprite);
		landings.add(egg);
	}

	// The lowest cell of column x at row y or above; -1 when there is none
	private int cellAtOrAbove(int x, int y) {
		while (y >= 0 && tiles[x][y].isVisible == 0) {
			y--;
		}
		return y;
	}

	// The board has come to rest: coins on the lowest cells are collected and the next round of
	// lines explodes, or the move ends
	private void settle() {
		// chain grows with each fall, so the lines of later rounds score more.
		chain++;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (tiles[x][y].isEndTile && Eggs[x][y] != null && Eggs[x][y].eggType == COIN) {
					Eggs[x][y].eggType = EMPTY;
					Eggs[x][y].isAllowedToAnimate = true;
					collectedCoins++;
					// Marks the round as exploded, so removeLines starts another fall to fill the
					// gap even with no line.
					exploded = true;
					activity.playSound(19);
				}
			}
		}
		if (removeLines()) {
			return;
		}
		state = IDLE;
		stateFrames = 0;
		boolean shells = target == 0;
		boolean ice = collectedIces >= activity.mTargetIces;
		int mode = activity.mMode;
		// Mode 1 wants the shells, 2 the ice, 3 both, and any other the coins. The win is checked
		// before moves == 0, so a winning last move counts.
		if (mode == 1 ? shells : mode == 2 ? ice : mode == 3 ? shells && ice : collectedCoins >= activity.mNumOfCoins) {
			levelWon();
		} else if (moves == 0) {
			levelFailed();
		} else {
			// Progress is saved only once the board has come to rest.
			activity.updateCurrentLevelMoveMemory(true);
		}
	}

	private void levelWon() {
		// Drawing and touches stop until startGame runs again.
		isInitiated = false;
		activity.removeLevelMoveMemory(activity.mLevelIndex);
		activity.playSound(20);
		activity.currentScore += score;
		activity.currentXp += score;
		activity.mLevelIndex++;
		activity.advanceLevel();
		activity.initLevel();
	}

	private void levelFailed() {
		isInitiated = false;
		activity.removeLevelMoveMemory(activity.mLevelIndex);
		activity.playSound(21);
		Toast.makeText(activity, R.string.match3_nomoves, Toast.LENGTH_SHORT).show();
		activity.initLevel();
	}

	// Two neighbours whose swap makes a line or sets off a magic egg, or null
	private Swap findMove() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				for (int d = 0; d < 2; d++) {
					Egg a = at(x, y);
					// d 0 pairs the egg with its right neighbour and d 1 with the one below; off
					// the board at() gives null and movable() rejects it.
					Egg b = at(x + 1 - d, y + d);
					if (movable(a) && movable(b) && isMove(a, b)) {
						return new Swap(a, b);
					}
				}
			}
		}
		return null;
	}

	// Whether swapping the neighbours a and b makes a line or sets off a magic egg
	private boolean isMove(Egg a, Egg b) {
		if (a.eggType == MAGIC && (b.eggType == MAGIC || color(b) > 0) || b.eggType == MAGIC && color(a) > 0) {
			return true;
		}
		// Swaps only the array, not the eggs' column and row, and puts the array back before
		// returning.
		Eggs[a.column][a.row] = b;
		Eggs[b.column][b.row] = a;
		boolean line = lineAt(a.column, a.row) || lineAt(b.column, b.row);
		Eggs[a.column][a.row] = a;
		Eggs[b.column][b.row] = b;
		return line;
	}

	// The board has no move: its plain eggs get new colours that make no line
	private void shuffle() {
		for (Egg[] column : Eggs) {
			for (Egg egg : column) {
				if (color(egg) > 0 && egg.subType == 0) {
					// 0 marks the egg for recolouring; special eggs keep their colour.
					egg.eggType = 0;
				}
			}
		}
		for (Egg[] column : Eggs) {
			for (Egg egg : column) {
				if (egg != null && egg.eggType == 0) {
					setColor(egg);
					// Like startGame, this needs at least 3 colours to end.
					while (lineAt(egg.column, egg.row)) {
						setColor(egg);
					}
				}
			}
		}
	}

	private void startSwap(Egg a, Egg b, boolean back) {
		swap = new Swap(a, b);
		swapBack = back;
		// wasChanged makes a new special egg land on the moved egg; an undo clears it.
		a.wasChanged = !back;
		b.wasChanged = !back;
		a.dir = direction(a, b);
		b.dir = direction(b, a);
		// Both eggs move one cell over SWAP_FRAMES frames.
		a.xSpeed = a.ySpeed = b.xSpeed = b.ySpeed = tileSize / SWAP_FRAMES;
		state = SWAPPING;
		stateFrames = 0;
	}

	// The way from one egg to its neighbour: 'a' left, 'd' right, 'w' up, 's' down
	private char direction(Egg from, Egg to) {
		return to.column < from.column ? 'a' : to.column > from.column ? 'd' : to.row < from.row ? 'w' : 's';
	}

	/**
	 * A touch on a button works it. On the board, touching an egg selects it; touching or sliding
	 * onto a neighbour of the selected egg swaps the two.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isInitiated) {
			// Returns true even while not running, so the view keeps getting the events of the
			// gesture.
			return true;
		}
		float touchX = event.getX();
		float touchY = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && btnSound.onTouch(touchX, touchY)) {
			isAudioOn = !isAudioOn;
			btnSound.bmp = isAudioOn ? bmpSoundOn : bmpSoundOff;
		} else if (action == MotionEvent.ACTION_DOWN && btnShare.onTouch(touchX, touchY)) {
			activity.shareScreenshot();
		} else if (state == IDLE && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			Egg egg = eggAt(touchX, touchY);
			// A row plus column distance of 1 allows only side neighbours; ACTION_MOVE lets a
			// slide swap too.
			if (selected != null && movable(egg) && Math.abs(egg.column - selected.column) + Math.abs(egg.row - selected.row) == 1) {
				selected.isSelected = false;
				activity.playSound(1);
				startSwap(selected, egg, false);
				selected = null;
			} else if (action == MotionEvent.ACTION_DOWN) {
				if (selected != null) {
					selected.isSelected = false;
				}
				// Touching a wall, a gap or off the board clears the selection.
				selected = movable(egg) ? egg : null;
				if (selected != null) {
					egg.isSelected = true;
				}
			}
		}
		return true;
	}

	// The egg that can be moved at a touch on the board, or null
	private Egg eggAt(float touchX, float touchY) {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				// Cells without a tile never take a touch.
				if (tiles[x][y].isVisible != 0 && tiles[x][y].onTouch(touchX, touchY)) {
					return Eggs[x][y];
				}
			}
		}
		return null;
	}
}
