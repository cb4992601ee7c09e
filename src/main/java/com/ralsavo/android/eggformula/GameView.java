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
import java.util.List;
import java.util.Random;

/**
 * The match-3 board of MainActivity. It lays out the level's 9x9 cells (Eggs[x][y], x the column),
 * fills them with eggs, lets the player swap two neighbouring eggs and resolves the lines, falls and
 * chains that follow. The activity's frame loop redraws it every FRAME_RATE milliseconds, and each
 * draw is one step of the game.
 */
public class GameView extends View {

	// Egg types besides the colours 1 to 6
	static final int EMPTY = 11;
	// Frames a swap takes, frames an egg takes to fall one cell, frames of an explosion
	static final int SWAP_FRAMES = 5;
	static final int FALL_FRAMES = 4;
	static final int EXPLODE_FRAMES = 10;
	// States of the board
	static final int IDLE = 0, SWAPPING = 1, EXPLODING = 2, FALLING = 3;
	// Background colour of each map
	static final int[] MAP_COLORS = {0xFF283593, 0xFF2E7D32, 0xFF6A1B9A, 0xFF4E342E};
	static final int[] EGG_IMAGES = {R.drawable.match3_egg1, R.drawable.match3_egg2, R.drawable.match3_egg3,
			R.drawable.match3_egg4, R.drawable.match3_egg5, R.drawable.match3_egg6};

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
	Bitmap[] eggBitmaps = new Bitmap[EGG_IMAGES.length + 1];
	Bitmap[][] eggFrames = new Bitmap[EGG_IMAGES.length + 1][];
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
		if (tileSize == 0) {
			// First frame: the size is known now, so load the images and ask for the level
			loadImages();
			activity.initLevel();
			return;
		}
		canvas.drawColor(MAP_COLORS[activity.mMap % MAP_COLORS.length]);
		if (!isInitiated) {
			return;
		}
		step();

		float line = textPaint.getTextSize() * 1.3f;
		float y = top - 3 * line;
		canvas.drawText(String.format(activity.getString(R.string.levelx), activity.mLevelIndex + 1) + "/" + ConstantsMatch3.LEVEL_COUNT
				+ "  " + activity.getCurrentRankByLevel(activity.mLevelIndex + 1), left, y, textPaint);
		canvas.drawText(String.format(activity.getString(R.string.currentscorexpoints), score), left, y + line, textPaint);
		canvas.drawText(String.format(activity.getString(R.string.match3_moves), moves) + "   "
				+ String.format(activity.getString(R.string.match3_eggshells), target), left, y + 2 * line, textPaint);

		for (int x = 0; x < 9; x++) {
			for (int j = 0; j < 9; j++) {
				tiles[x][j].draw(canvas);
				if (Eggs[x][j] != null) {
					Eggs[x][j].draw(canvas);
				}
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
		tileSize = Math.min(getWidth() / 9.5f, getHeight() / 13f);
		left = (getWidth() - 9 * tileSize) / 2;
		top = (getHeight() - 9 * tileSize) / 2;
		int size = (int) tileSize;
		bmpTile = image(R.drawable.match3_tile, size, size);
		for (int i = 1; i < eggBitmaps.length; i++) {
			eggBitmaps[i] = image(EGG_IMAGES[i - 1], size, size);
			eggFrames[i] = frames(eggBitmaps[i]);
		}
		bmpSoundOn = image(R.drawable.btn_sound_on, 2 * size, size);
		bmpSoundOff = image(R.drawable.btn_sound_off, 2 * size, size);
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

	// The image shrunk in ten steps: an explosion shows it vanish, a hint pulses between the first two
	private Bitmap[] frames(Bitmap bmp) {
		Bitmap[] frames = new Bitmap[10];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * (10 - i) / 10, bmp.getHeight() * (10 - i) / 10, true);
		}
		return frames;
	}

	/**
	 * Lays out the level the activity has loaded (initLevel) and fills it with eggs that make no
	 * line; the arguments are the progress restored from the level's saved memory.
	 */
	public void startGame(int score, int collectedIces, int collectedCoins, int spawnedCoins) {
		this.score = score;
		this.collectedIces = collectedIces;
		this.collectedCoins = collectedCoins;
		this.spawnedCoins = spawnedCoins;
		target = activity.mTarget;
		moves = activity.mMoves;
		state = IDLE;
		selected = null;
		fallers.clear();
		landings.clear();
		scores.clear();
		Eggs = new Egg[9][9];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				int tile = activity.TileArray[y][x];
				tiles[x][y] = new BackTile(this, left + x * tileSize, top + y * tileSize, bmpTile, tile, false);
				if (tile != 0) {
					Egg egg = newEgg(x, y);
					while (lineAt(x, y)) {
						setColor(egg);
					}
				}
			}
		}
		isInitiated = true;
	}

	// A new egg of a random colour at x, y
	private Egg newEgg(int x, int y) {
		Egg egg = new Egg(this, 0, 0, eggBitmaps[1], eggFrames[1], 1);
		egg.realWidth = (int) tileSize;
		place(egg, x, y);
		setColor(egg);
		return egg;
	}

	private void setColor(Egg egg) {
		setType(egg, random.nextInt(activity.mNumOfColors) + 1);
	}

	void setType(Egg egg, int type) {
		egg.eggType = type;
		egg.bmp = eggBitmaps[type];
		egg.bmp_shrink = eggFrames[type];
	}

	private void place(Egg egg, int x, int y) {
		Eggs[x][y] = egg;
		egg.column = x;
		egg.row = y;
		egg.x = left + x * tileSize;
		egg.y = top + y * tileSize;
	}

	// The colour of the egg at x, y; 0 off the board, in an empty cell and for eggs of no colour
	private int color(int x, int y) {
		if (x < 0 || y < 0 || x > 8 || y > 8 || Eggs[x][y] == null || Eggs[x][y].eggType >= eggBitmaps.length) {
			return 0;
		}
		return Eggs[x][y].eggType;
	}

	// How many eggs of the colour at x, y follow it in the direction dx, dy
	private int run(int x, int y, int dx, int dy) {
		int c = color(x, y);
		int n = 0;
		while (c > 0 && color(x + (n + 1) * dx, y + (n + 1) * dy) == c) {
			n++;
		}
		return n;
	}

	// Whether the egg at x, y stands in a line of three or more of its colour
	private boolean lineAt(int x, int y) {
		return run(x, y, 1, 0) + run(x, y, -1, 0) >= 2 || run(x, y, 0, 1) + run(x, y, 0, -1) >= 2;
	}

	// Every line of three or more on the board as {x, y, dx, dy, length}, from its first egg
	private List<int[]> findLines() {
		List<int[]> lines = new ArrayList<>();
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				int c = color(x, y);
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

	// Explodes the eggs of every line, counting their shells and points; false when there is none
	private boolean removeLines() {
		List<int[]> lines = findLines();
		if (lines.isEmpty()) {
			return false;
		}
		int removed = 0;
		for (int[] line : lines) {
			for (int i = 0; i < line[4]; i++) {
				Egg egg = Eggs[line[0] + i * line[2]][line[1] + i * line[3]];
				if (egg.eggType != EMPTY) {
					egg.eggType = EMPTY;
					egg.isAllowedToAnimate = true;
					removed++;
				}
			}
		}
		int points = removed * ConstantsMatch3.AWARD_CHAIN * chain;
		score += points;
		target = Math.max(0, target - removed);
		Egg first = Eggs[lines.get(0)[0]][lines.get(0)[1]];
		scores.add(new tmpScore(this, first.x, first.y, first.bmp, points, ""));
		activity.playSound(Math.min(2 + chain, 12));
		state = EXPLODING;
		stateFrames = 0;
		return true;
	}

	// One frame of the game
	private void step() {
		stateFrames++;
		for (int i = scores.size() - 1; i >= 0; i--) {
			scores.get(i).update();
			if (scores.get(i).lifetime > 40) {
				scores.remove(i);
			}
		}
		if (state == SWAPPING) {
			swap.egg1.update();
			swap.egg2.update();
			if (stateFrames == SWAP_FRAMES) {
				Egg a = swap.egg1;
				Egg b = swap.egg2;
				int x = a.column;
				int y = a.row;
				a.dir = 'x';
				b.dir = 'x';
				place(a, b.column, b.row);
				place(b, x, y);
				if (swapBack) {
					state = IDLE;
				} else if (lineAt(a.column, a.row) || lineAt(b.column, b.row)) {
					moves--;
					chain = 1;
					removeLines();
				} else {
					activity.playSound(2);
					startSwap(a, b, true);
				}
			}
		} else if (state == EXPLODING && stateFrames == EXPLODE_FRAMES) {
			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++) {
					if (Eggs[x][y] != null && Eggs[x][y].eggType == EMPTY) {
						Eggs[x][y] = null;
					}
				}
			}
			fall();
		} else if (state == FALLING) {
			for (int i = fallers.size() - 1; i >= 0; i--) {
				fallers.get(i).update();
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
			int free = cellAtOrAbove(x, 8);
			for (int y = free; y >= 0; y--) {
				Egg egg = Eggs[x][y];
				if (egg != null) {
					if (y != free) {
						Eggs[x][y] = null;
						drop(new tmpMoveEgg(this, egg.x, egg.y, egg.bmp), egg, x, free);
					}
					free = cellAtOrAbove(x, free - 1);
				}
			}
			for (int n = 1; free >= 0; n++) {
				Egg egg = newEgg(x, free);
				tmpMoveNewEgg sprite = new tmpMoveNewEgg(this, egg.x, top - n * tileSize, egg.bmp);
				// Hidden above the board until it reaches the top row
				sprite.faktor = 1;
				sprite.triggerGoal = (n - 1) * FALL_FRAMES;
				drop(sprite, egg, x, free);
				free = cellAtOrAbove(x, free - 1);
			}
		}
		state = FALLING;
	}

	private void drop(Sprite sprite, Egg egg, int x, int y) {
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

	// The board has come to rest: the next round of lines, or the end of the move
	private void settle() {
		chain++;
		if (removeLines()) {
			return;
		}
		state = IDLE;
		if (activity.mMode == 1 && target == 0) {
			levelWon();
		} else if (moves == 0) {
			levelFailed();
		}
	}

	private void levelWon() {
		isInitiated = false;
		activity.playSound(20);
		activity.currentScore += score;
		activity.currentXp += score;
		activity.mLevelIndex++;
		activity.advanceLevel();
		activity.initLevel();
	}

	private void levelFailed() {
		isInitiated = false;
		activity.playSound(21);
		Toast.makeText(activity, R.string.match3_nomoves, Toast.LENGTH_SHORT).show();
		activity.initLevel();
	}

	private void startSwap(Egg a, Egg b, boolean back) {
		swap = new Swap(a, b);
		swapBack = back;
		a.dir = direction(a, b);
		b.dir = direction(b, a);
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
			if (selected != null && egg != null && Math.abs(egg.column - selected.column) + Math.abs(egg.row - selected.row) == 1) {
				selected.isSelected = false;
				activity.playSound(1);
				startSwap(selected, egg, false);
				selected = null;
			} else if (action == MotionEvent.ACTION_DOWN) {
				if (selected != null) {
					selected.isSelected = false;
				}
				selected = egg;
				if (egg != null) {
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
				if (tiles[x][y].isVisible != 0 && tiles[x][y].onTouch(touchX, touchY)) {
					return Eggs[x][y];
				}
			}
		}
		return null;
	}
}
