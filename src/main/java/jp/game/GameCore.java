/*
 * Runs the screens around the play scene (title, play, continue prompt and result) on top of the
 * DateUtil scene `base`, and keeps high scores, play count and purchase counts in the
 * SharedPreferences file "game". The activity calls update() and then draw() once a frame. Touches
 * arrive through touchDown, touchMove and touchUp, and a tap acts only when it ends on the same
 * scene where it began. Scene state is static and shared, while scores and purchases belong to the
 * instance. The fields purchased, packageTable, products and rankTable must be filled in before
 * setupItems, startRun or the title screen uses them.
 */
package jp.game;

import android.content.Context;
import android.content.SharedPreferences;

import jp.obdeTia.DateUtil;
import jp.obdeTia.GameActivity;
import jp.obdeTia.GameConfig;
import jp.obdeTia.Graphics;
import jp.obdeTia.Texture;
import play_billing.purchase.Purchase;

/**
 * シーンの周りの画面 (0 title, 1 play, 2 result, 3 continue), drawing, touches, scores and purchases
 */
public class GameCore
{
	/**
	 * scene is 0 title, 1 play, 2 result, 3 continue prompt; gameOver set to 1 during play starts
	 * the death count in update(); lastMode is the highest mode the title's arrows reach before
	 * wrapping.
	 */
	public static int scene, zone, frame, gameOver, zoneWipe, titleLayout, lastMode;
	/**
	 * touchStarted is true only on the first update() after touchDown; continuing is true only
	 * while continueRun's base.start() call runs.
	 */
	public static boolean touchStarted, continuing, showGame = true, showHero = true;
	public static float deathX, deathY;
	/**
	 * Per mode, the score thresholds; finishRun counts how many the score meets or beats, so with
	 * five thresholds rank runs from 0 to 5.
	 */
	public static int[][] rankScores = new int[3][5];
	/** The core atlas, img/coreSET.png: {x, y, w, h} per set and sprite. */
	public static final int[][][] spriteRects = new int[7][][];
	static
	{
		spriteRects[0] = new int[][] { { 0, 0, 344, 216 }, { 0, 216, 344, 216 }, { 0, 432, 336, 216 }, { 0, 648, 336, 216 },
		                               { 0, 864, 336, 216 }, { 0, 1080, 428, 216 }, { 0, 1296, 428, 216 } };
		// Set 1 has 17 slots, but only slots 15 and 16 get real rectangles; the others stay all
		// zero.
		spriteRects[1] = new int[17][4];
		spriteRects[1][15] = new int[] { 0, 0, 240, 160 };
		spriteRects[1][16] = new int[] { 0, 160, 240, 80 };
		spriteRects[6] = new int[51][4];
		spriteRects[6][0] = new int[] { 0, 0, 64, 32 };
		// Digits 0-9 at 12-21, the plus sign at 22.
		for (int i = 0; i <= 10; i++)
			spriteRects[6][12 + i] = new int[] { i * 24, 32, 24, 32 };
		spriteRects[6][45] = new int[] { 0, 64, 64, 64 };
		spriteRects[6][47] = new int[] { 64, 64, 120, 40 };
		spriteRects[6][49] = new int[] { 184, 64, 40, 40 };
		spriteRects[6][50] = new int[] { 224, 64, 40, 40 };
	}
	/** The title plate's centre; the continue and share plates: left, top, right, bottom. */
	static final float plateX = 240f, plateY = 250f;
	static final float[] continueBox = { 160f, 130f, 320f, 190f };
	static final float[] shareBox = { 180f, 224f, 300f, 264f };

	/**
	 * One texture per set; loadResources fills only the sets whose rectangle table is non-null, so
	 * sets 2-5 stay null.
	 */
	public Texture[] textures = new Texture[spriteRects.length];
	/**
	 * hellState and superHellState at 0 mean the HELL and S.HELL modes are locked; grant sets them
	 * to 100.
	 */
	public int score, highScore, hellHighScore, superHellHighScore, hellState, superHellState, playCount;
	public boolean touching;
	public float touchX, touchY;
	public int touchFrames;
	public float fade;
	/**
	 * Rows indexed by mode, or row 3 for a locked mode; each row holds set, normal sprite, pressed
	 * sprite, then x and y offsets of the plate from (plateX, plateY).
	 */
	public int[][] rankTable;
	/**
	 * Rows aligned with products and purchased: element 0 is the count n, and elements 1..n are
	 * the features the product grants (0 HELL, 1 S.HELL, 2 ads removed, 3 continue).
	 */
	public int[][] packageTable;
	public RecordEntry[] products;
	public Purchase billing;
	/**
	 * Times each product was bought; setupItems restores it and save writes it as "purchased" plus
	 * the index.
	 */
	public int[] purchased;
	/** The mode chosen on the title, kept by the run as its mode. */
	public int mode;
	/** Continues left in this run. */
	public int continues;
	public int rank;
	float sensorX;
	/**
	 * Frames since gameOver became 1 in play; it drives both the 45-frame limit and the size and
	 * alpha of the death effect.
	 */
	int deathFrames;
	/**
	 * The scene when the current touch began, so a touch that outlives a scene change does nothing
	 * on release.
	 */
	int touchScene;

	private final GameActivity activity;
	private final DateUtil base;
	private final SharedPreferences prefs;

	public GameCore(GameActivity activity, DateUtil base)
	{
		this.activity = activity;
		this.base = base;
		billing = activity.purchase;
		prefs = activity.getSharedPreferences("game", Context.MODE_PRIVATE);
		// The purchased array is still null here, so purchase counts are read later by setupItems.
		highScore = prefs.getInt("highScore", 0);
		hellHighScore = prefs.getInt("hellHighScore", 0);
		superHellHighScore = prefs.getInt("superHellHighScore", 0);
		playCount = prefs.getInt("playCount", 0);
		// These fields are static and outlive a GameCore, so each new instance starts again from
		// the title.
		scene = zone = frame = gameOver = zoneWipe = 0;
		continuing = false;
	}

	/** Loads the core atlas and the core sounds. */
	public void loadResources()
	{
		// Each set with a rectangle table gets img/core<set>.png.
		for (int set = 0; set < spriteRects.length; set++)
			if (spriteRects[set] != null)
				textures[set] = new Texture(activity, "img/core" + set + ".png");
		base.sound.loadSound("damage", 1102);
		base.sound.loadSound("game_start", 1105);
	}

	void setScene(int next)
	{
		// frame restarts at 0, and fade 1 makes the new screen fade in from black; update lowers
		// fade by 0.125 a frame, so the fade lasts 8 frames.
		scene = next;
		frame = 0;
		fade = 1f;
	}

	public void update()
	{
		// touchFrames is counted before touchStarted is read, so it equals 1 on the first update
		// after touchDown.
		if (touching)
			touchFrames++;
		touchStarted = touching && touchFrames == 1;
		fade = Math.max(0f, fade - .125f);
		base.update();
		// The death effect plays for 45 frames.
		if (scene == 1 && gameOver == 1 && ++deathFrames == 45)
		{
			// With continues left, the run pauses on the continue prompt; otherwise it goes
			// straight to scoring and the result.
			if (continues > 0)
				setScene(3);
			else
				finishRun();
		}
		frame++;
	}

	void startRun()
	{
		score = 0;
		// The run's zone starts as the chosen mode.
		zone = mode;
		gameOver = 0;
		zoneWipe = 0;
		deathFrames = 0;
		continues = 0;
		// Continues are the total bought of every product that grants feature 3; a product whose
		// row is {2, 2, 3}, bought twice, gives 2 continues.
		for (int i = 0; i < purchased.length; i++)
			for (int k = 1; k <= packageTable[i][0]; k++)
				if (packageTable[i][k] == 3)
					continues += purchased[i];
		// The scene is set before base.start(), so start sees scene 1 with frame 0.
		setScene(1);
		base.start();
	}

	void continueRun()
	{
		// The score is kept: a continue resumes the same run, with one fewer continue left.
		continues--;
		continuing = true;
		gameOver = 0;
		deathFrames = 0;
		setScene(1);
		base.start();
		continuing = false;
	}

	int best(int m)
	{
		// Any mode other than 0 or 1 reads the S.HELL best.
		return m == 0 ? highScore : m == 1 ? hellHighScore : superHellHighScore;
	}

	void finishRun()
	{
		playCount++;
		if (score > best(mode))
		{
			if (mode == 0)
				highScore = score;
			else if (mode == 1)
				hellHighScore = score;
			else
				superHellHighScore = score;
		}
		// For example, thresholds {100, 200, 300, 400, 500} and a score of 250 give rank 2.
		rank = 0;
		for (int r : rankScores[mode])
			if (score >= r)
				rank++;
		// Sound 1000 is the one resume() restarts during play, so it is stopped before the result
		// shows.
		base.sound.stop(1000);
		save();
		setScene(2);
	}

	void toTitle()
	{
		base.sound.stop(1000);
		// Clearing running lets the activity's tick drop its keep-screen-on flag.
		activity.state.running = false;
		gameOver = 0;
		zone = 0;
		zoneWipe = 0;
		setScene(0);
	}

	void save()
	{
		// apply() writes in the background and does not block the frame.
		SharedPreferences.Editor editor = prefs.edit().putInt("highScore", highScore).putInt("hellHighScore", hellHighScore)
			.putInt("superHellHighScore", superHellHighScore).putInt("playCount", playCount);
		for (int i = 0; i < purchased.length; i++)
			editor.putInt("purchased" + i, purchased[i]);
		editor.apply();
	}

	boolean locked(int m)
	{
		// Mode 0 is never locked; modes 1 and 2 stay locked while their state is 0.
		return m == 1 ? hellState == 0 : m == 2 && superHellState == 0;
	}

	/** The title plate's row of rankTable: the mode's, or row 3 while it is locked. */
	int[] plateRow()
	{
		return rankTable[locked(mode) ? 3 : mode];
	}

	static boolean inside(float[] box, float x, float y)
	{
		return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
	}

	float[] plateBox()
	{
		int[] row = plateRow();
		int[] rect = spriteRects[row[0]][row[1]];
		// Left and top are the plate centre plus the row's offsets, and the size is half the
		// sprite's source size, matching draw's half scale; offsets -60, -20 and a 240x80 sprite
		// give {180, 230, 300, 270}.
		return new float[] { plateX + row[3], plateY + row[4], plateX + row[3] + rect[2] / 2f, plateY + row[4] + rect[3] / 2f };
	}

	public void touchDown(int x, int y)
	{
		touching = true;
		touchFrames = 0;
		touchX = x;
		touchY = y;
		touchScene = scene;
	}

	public void touchMove(int x, int y)
	{
		touchX = x;
		touchY = y;
	}

	/** A tap on a screen around the scene acts when it ends where it began. */
	public void touchUp(int x, int y)
	{
		if (!touching)
			return;
		touching = false;
		touchFrames = 0;
		// A touch that began on another scene, for example before a fade or a scene change, is
		// dropped.
		if (touchScene != scene)
			return;
		if (scene == 0)
		{
			float[] box = plateBox();
			if (x < box[0])
				mode = (mode + lastMode) % (lastMode + 1);
			else if (x > box[2])
				mode = (mode + 1) % (lastMode + 1);
			else if (inside(box, x, y))
			{
				// A locked mode m offers feature m - 1: mode 1 offers HELL (0) and mode 2 offers
				// S.HELL (1).
				if (locked(mode))
					offer(mode - 1);
				else
					startRun();
			}
		}
		else if (scene == 3)
		{
			// On the prompt, any tap outside the plate declines the continue and ends the run.
			if (inside(continueBox, x, y))
				continueRun();
			else
				finishRun();
		}
		else if (scene == 2)
		{
			if (inside(shareBox, x, y))
				base.shareScore(mode);
			else
				toTitle();
		}
	}

	boolean grants(int product, int feature)
	{
		// Only entries 1..n are features, because entry 0 holds the count.
		for (int k = 1; k <= packageTable[product][0]; k++)
			if (packageTable[product][k] == feature)
				return true;
		return false;
	}

	/** Opens the purchase dialog with the first enabled product that grants the feature. */
	void offer(int feature)
	{
		for (int i = 0; i < products.length; i++)
		{
			// A product with no billing item, or a disabled one, is skipped; if none qualifies, no
			// dialog opens.
			Purchase.PurchaseData item = billing.items.get(products[i].key);
			if (item != null && item.enabled && grants(i, feature))
			{
				base.openDialog(products[i].key);
				return;
			}
		}
	}

	void grant(int product)
	{
		for (int k = 1; k <= packageTable[product][0]; k++)
		{
			int feature = packageTable[product][k];
			// Features 0 and 1 also unlock their modes here; every feature, these included, is
			// passed to the scene.
			if (feature == 0)
				hellState = 100;
			if (feature == 1)
				superHellState = 100;
			base.onOptionChanged(feature, true);
		}
	}

	/** Restores the saved purchase counts and their grants. */
	public void setupItems()
	{
		for (int i = 0; i < purchased.length; i++)
		{
			// This must run after purchased is sized to match packageTable.
			purchased[i] = prefs.getInt("purchased" + i, 0);
			if (purchased[i] > 0)
				grant(i);
		}
	}

	public void onItemEvent(String key, int code)
	{
		for (int i = 0; i < products.length; i++)
		{
			// The code is not checked here, and every product with this key is counted; the count
			// is saved at once so the purchase survives a restart.
			if (products[i].key.equals(key))
			{
				purchased[i]++;
				grant(i);
				save();
			}
		}
	}

	public boolean checkItem(String key, int code)
	{
		for (RecordEntry product : products)
			if (product.key.equals(key) && product.code == code)
				return true;
		return false;
	}

	/** Whether a feature is owned: 0 HELL, 1 S.HELL, 2 ads removed, 3 continue; dflt for others. */
	public boolean checkOption(int feature, boolean dflt)
	{
		if (feature < 0 || feature > 3)
			return dflt;
		for (int i = 0; i < purchased.length; i++)
			if (purchased[i] > 0 && grants(i, feature))
				return true;
		return false;
	}

	public void pause()
	{
		base.sound.stop(1000);
	}

	public void resume()
	{
		if (scene == 1)
			base.sound.play(1000);
	}

	public void stop()
	{
		save();
	}

	public void restart()
	{
		touching = false;
	}

	/** Title from any other screen; on the title it finishes the activity. */
	public void back()
	{
		if (scene == 0)
			activity.finish();
		else
			toTitle();
	}

	public void sensorChanged(float x)
	{
		sensorX = x;
	}

	public void refresh()
	{
		activity.refreshAd();
	}

	/** Rotates the quad's four corners about (cx, cy) by angle radians. */
	public static void rotate(float[] quad, float cx, float cy, float angle)
	{
		// Standard rotation of each (x, y) pair; for angle π/2, the point (cx + 1, cy) moves to
		// (cx, cy + 1).
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		for (int i = 0; i < quad.length; i += 2)
		{
			float dx = quad[i] - cx, dy = quad[i + 1] - cy;
			quad[i] = cx + dx * cos - dy * sin;
			quad[i + 1] = cy + dx * sin + dy * cos;
		}
	}

	/** A scene frame at half its source size. */
	public void draw(int set, int index, float x, float y)
	{
		// This overload reads rectangles from the scene's frameRect and draws from the scene's
		// textures, not from this class's core atlas.
		drawScaled(set, index, x, y, base.frameRect(set, index, 2) / 2f, base.frameRect(set, index, 3) / 2f);
	}

	public void drawScaled(int set, int index, float x, float y, float w, float h)
	{
		base.graphics.drawImage(base.textures[set], x, y, w, h, base.frameRect(set, index, 0), base.frameRect(set, index, 1),
			base.frameRect(set, index, 2), base.frameRect(set, index, 3));
	}

	/** A core sprite (bank 0) at half its source size. */
	public void draw(int bank, int set, int index, float x, float y)
	{
		drawScaled(bank, set, index, x, y, spriteRects[set][index][2] / 2f, spriteRects[set][index][3] / 2f);
	}

	public void drawScaled(int bank, int set, int index, float x, float y, float w, float h)
	{
		int[] r = spriteRects[set][index];
		// The core overload takes its rectangle from spriteRects and its image from this class's
		// textures, indexed by set.
		base.graphics.drawImage(textures[set], x, y, w, h, r[0], r[1], r[2], r[3]);
	}

	/** Text at graphics.fontSize in the first colour, outlined in the second. */
	public void drawText(String text, float x, float y, float r, float g, float b, float a, float or, float og, float ob, float oa)
	{
		Graphics graphics = base.graphics;
		// The outline is stroked first and the fill drawn over it, so the outline shows only
		// around the glyph edges.
		graphics.setColor(or, og, ob, oa);
		graphics.drawText(text, x, y, true);
		graphics.setColor(r, g, b, a);
		graphics.drawText(text, x, y, false);
	}

	/** A number as text; align "0" left, "1" right of x. */
	public void drawNumber(int number, float x, float y, float r, float g, float b, float a, String align)
	{
		String text = String.valueOf(number);
		if (align.equals("1"))
			x -= base.graphics.textWidth(text);
		drawText(text, x, y, r, g, b, a, 255f, 255f, 255f, a);
	}

	/** A number in the sprites firstGlyph..firstGlyph+9; align "0" left, "1" right of x. */
	public void drawNumber(int bank, int set, int firstGlyph, int number, float x, float y, String align)
	{
		String digits = String.valueOf(number);
		// Each digit steps by half the first glyph's width; with 24-pixel glyphs, "305"
		// right-aligned at x 100 starts at 64.
		float advance = spriteRects[set][firstGlyph][2] / 2f;
		if (align.equals("1"))
			x -= advance * digits.length();
		for (int i = 0; i < digits.length(); i++)
			draw(bank, set, firstGlyph + digits.charAt(i) - '0', x + advance * i, y);
	}

	void fill(float[] box, float r, float g, float b, float a)
	{
		base.graphics.setColor(r, g, b, a);
		base.graphics.fillRect(box);
	}

	void centreText(String text, float y, int size)
	{
		// This changes graphics.fontSize for later draws as well.
		base.graphics.fontSize = size;
		drawText(text, GameConfig.width / 2f - base.graphics.textWidth(text) / 2f, y, 255f, 255f, 255f, 255f, 0f, 0f, 0f, 255f);
	}

	void plate(float[] box, String word)
	{
		fill(box, 0f, 110f, 200f, 255f);
		// The text's top is set 10 above the plate's middle, which roughly centres 18-pixel text.
		centreText(word, (box[1] + box[3]) / 2f - 10f, 18);
	}

	public void draw()
	{
		Graphics graphics = base.graphics;
		// The scene draws first, and everything below is layered over it in order: plates, the
		// death effect, the result, the fade and then the dialog.
		base.draw();
		float[] view = { GameConfig.left, GameConfig.top, GameConfig.right, GameConfig.height };
		if (scene == 0)
		{
			int[] row = plateRow();
			float[] box = plateBox();
			graphics.setColor(255f, 255f, 255f, 255f);
			// The plate shows its pressed sprite while a touch that began on the title rests
			// inside it.
			draw(row[0], 0, touching && touchScene == 0 && inside(box, touchX, touchY) ? row[2] : row[1], box[0], box[1]);
			graphics.fontSize = 24;
			drawText("<", box[0] - 24f, plateY - 14f, 255f, 255f, 255f, 255f, 0f, 0f, 0f, 255f);
			drawText(">", box[2] + 10f, plateY - 14f, 255f, 255f, 255f, 255f, 0f, 0f, 0f, 255f);
			centreText("BEST " + best(mode), box[3] + 1f, 12);
		}
		if (scene == 1 && gameOver == 1)
		{
			// The flash grows 8 pixels a frame while its alpha drops 5; at frame 30 it is 240
			// pixels across with alpha 105.
			float size = deathFrames * 8f;
			// Additive blending is switched off again straight after, because blend state stays on
			// the paint.
			graphics.setBlend(1);
			graphics.setColor(255f, 255f, 255f, 255f - deathFrames * 5f);
			drawScaled(2, 7, deathX - size / 2f, deathY - size / 2f, size, size);
			graphics.setBlend(0);
		}
		if (scene == 3)
			plate(continueBox, "CONTINUE?");
		if (scene == 2)
		{
			fill(view, 0f, 0f, 0f, 150f);
			centreText("SCORE " + score, 50f, 28);
			centreText("BEST " + best(mode), 110f, 18);
			centreText("RANK " + rank + " / " + rankScores[mode].length, 150f, 18);
			plate(shareBox, "SHARE");
		}
		// The fade covers everything except the dialog, which is drawn after it.
		if (fade > 0f)
			fill(view, 0f, 0f, 0f, fade * 255f);
		graphics.setColor(255f, 255f, 255f, 255f);
		base.drawDialog();
	}
}
