/*
 * Runs the play scene of a side-scrolling dodge game: the hero follows a generated ridge of sloped
 * wall segments while bouncing rocks roll across it, and can board a lift that arrives from time
 * to time. start resets the shared arrays. Each update then advances one frame in a fixed order:
 * particles, spawning, rock motion, wall scroll and refill, rock-wall collisions, lift, touch
 * input, hero placement, hits and near misses, score, zone timers and the vertical scroll offset.
 * draw renders the same arrays, and GameCore.zone picks which zoneConfig rows drive spawning. Each
 * zone plays a scripted demo until the first touch, while setup and loadResources register
 * purchasable items, sound channels and rank thresholds.
 */
package selvevik.app.avoooidHero;

import jp.obdeTia.DateUtil;
import jp.obdeTia.GameConfig;
import jp.obdeTia.SceneState;
import jp.obdeTia.Texture;
import jp.game.GameCore;
import jp.game.RecordEntry;

import play_billing.purchase.Purchase;

/**
 * Scratch fields such as ratio, value, posX, posY, x1 and y1 are not declared here and are shared
 * by several methods; bounceRock overwrites ratio and value, so update recomputes them after any
 * call that can reach it rather than reusing an earlier result.
 */
public class GameScene extends DateUtil
{
	static final int uiRects[][] =
	{
		{9999,9999,-9487,-9487},
		{9999,9999,233,54},
		{1,1,264,54},
		{205,56,242,54},
		{210,111,243,54},
		{1,111,208,54},
		{9999,9999,265,54},
		{9999,9999,213,54},
		{9999,9999,212,54},
		{266,1,198,54},
		{1,221,165,54},
		{9999,9999,-9487,-9487},
		{1,276,39,28},
		{41,276,33,28},
		{75,276,33,28},
		{109,276,33,28},
		{143,276,33,28},
		{177,276,33,28},
		{211,276,33,28},
		{245,276,33,28},
		{279,276,33,28},
		{313,276,33,28},
		{347,276,33,28},
		{9999,9999,136,37},
		{9999,9999,118,37},
		{1,406,128,52},
		{9999,9999,128,52},
		{259,406,52,52},
		{312,406,52,52},
		{365,390,42,68},
		{408,390,42,68},
		{451,390,42,68},
		{1,459,5,52},
		{7,459,8,52},
		{16,459,5,52},
		{22,459,480,52},
		{9999,9999,76,39},
		{9999,9999,68,27},
		{9999,9999,42,27},
		{396,267,115,37},
		{9999,9999,-9487,-9487},
		{379,237,132,29},
		{206,406,52,52},
		{443,206,68,27},
		{1,305,258,54},
		{260,305,190,62},
		{167,213,131,62},
	};

	static final int uiRectsAlt[][] =
	{
		{9999,9999,0,0},
		{9999,9999,0,0},
		{1,166,310,54},
		{1,305,277,54},
		{1,56,316,54},
		{1,111,208,54},
		{9999,9999,0,0},
		{9999,9999,0,0},
		{9999,9999,0,0},
		{200,1,245,54},
		{1,1,198,54},
		{9999,9999,0,0},
		{1,276,39,28},
		{41,276,33,28},
		{75,276,33,28},
		{109,276,33,28},
		{143,276,33,28},
		{177,276,33,28},
		{211,276,33,28},
		{245,276,33,28},
		{279,276,33,28},
		{313,276,33,28},
		{347,276,33,28},
		{9999,9999,0,0},
		{9999,9999,0,0},
		{1,406,128,52},
		{9999,9999,0,0},
		{259,406,52,52},
		{312,406,52,52},
		{365,390,42,68},
		{408,390,42,68},
		{451,390,42,68},
		{1,459,5,52},
		{7,459,8,52},
		{16,459,5,52},
		{22,459,480,52},
		{9999,9999,0,0},
		{9999,9999,0,0},
		{9999,9999,0,0},
		{396,267,115,37},
		{9999,9999,0,0},
		{379,237,132,29},
		{206,406,52,52},
		{443,206,68,27},
		{1,221,256,54},
		{9999,9999,0,0},
		{9999,9999,0,0},
	};

	static final int backgroundRects[][] =
	{
		{9999,1,344,216},
		{9999,218,344,216},
		{346,1,336,216},
		{9999,218,336,216},
		{683,1,336,216},
		{1,590,428,216},
		{9999,807,428,216},
		{9999,382,259,160},
		{707,218,316,163},
		{603,435,160,93},
		{9999,435,403,39},
		{9999,475,284,40},
		{9999,516,37,31},
		{9999,516,50,31},
		{9999,516,48,31},
		{9999,516,55,32},
		{9999,516,32,32},
		{9999,516,32,32},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{9999,550,39,39},
		{286,475,39,39},
		{326,475,120,34},
	};

	/**
	 * Sprite rectangles as x, y, width and height in texture pixels, indexed by texture set and
	 * frame. Callers halve width and height for on-screen size, so set 1 frame 0 (91 by 90) gives
	 * the 45 by 45 hero computed in start. Set 0 holds the rock image, set 1 holds hero frames,
	 * the two particle frames and the wall strip (frame 14), and set 2 holds the lift (frame 0),
	 * the warning sprites (frames 1 and 2) and the multiplier sprites (frames 3 to 6).
	 */
	static final int frameRects[][][] =
	{
		{{1,1,510,510}},
		{{1,1,91,90},	{93,1,91,90},	{185,1,91,90},	{277,1,91,90},	{369,1,91,90},
		 {1,92,77,81},	{79,92,77,81},	{157,92,77,81},	{235,92,77,81},	{313,92,86,71},
		 {461,1,42,22},	{461,24,22,12},	{484,24,16,12},	{400,92,97,49},	{2,175,478,297}},
		{{1,1,92,77},	{94,1,198,177},	{94,179,198,177},	{293,1,130,20},
		 {293,22,130,20},	{293,43,130,20},	{293,64,130,20},	{293,85,210,210}},
	};

	/**
	 * Title screen pieces as x, y, width and height, in two layouts that differ only in the size
	 * of the first piece; draw takes the pieces from layout 0 and one width from
	 * GameCore.titleLayout.
	 */
	static final int zoneRects[][][] =
	{
		{{1,1,972,313},
		 {1,535,663,488},
		 {665,823,156,200},
		 {822,867,121,156},
		 {1,318,230,63}},
		{{1,1,985,316},
		 {1,535,663,488},
		 {665,823,156,200},
		 {822,867,121,156},
		 {1,318,230,63}},
	};

	/**
	 * Next popups slot that addScore writes, wrapping after the last of the four rows; update puts
	 * it back to 0 once every slot has expired.
	 */
	int popupIndex;
	/**
	 * Frames left in the near-miss combo window; each near miss sets it to 30, and bonusCombo
	 * drops to 0 on the first frame it is found at zero.
	 */
	int comboTimer;
	/**
	 * Near misses in the current combo; a near miss pays bonusCombo * 10 + 90, so the third in a
	 * row pays 120.
	 */
	int bonusCombo;
	/**
	 * Last bonus sound channel used by addScore for combo steps beyond the second.
	 */
	int bonusChannel;
	float playerSpeedX;
	/**
	 * Number of rock slots scanned each frame, set to 30 in start to match the rows of rocks.
	 */
	int maxRocks;
	/**
	 * Frames until spawnRock is next called; reloaded from column 4 of the current zoneConfig row
	 * after each call.
	 */
	int spawnCountdown;
	/**
	 * Live rock count kept in step with rocksPerType: spawnRock raises both, and update lowers
	 * both when a rock leaves the screen.
	 */
	int activeRockCount;
	/**
	 * Ring index of the walls slot fillWalls writes next; it wraps from the last segment back to
	 * 0.
	 */
	int wallWriteIndex;
	/**
	 * Pixels per frame the walls and the lift move left. It eases toward column 0 of the current
	 * pattern by 0.01 per frame, so going from 3 to 7 takes 400 frames.
	 */
	float scrollSpeed;
	/**
	 * Set by bounceRock and cleared by update before each rock and wall pair, so one pair resolves
	 * at most one contact per frame.
	 */
	boolean collisionFlag;
	/**
	 * Tap dismount progress while riding: 0 idle, 1 after a touch start, 2 after the following
	 * touchUp, which triggers the dismount.
	 */
	int tapDismountState;
	/**
	 * X where the next wall segment begins. fillWalls adds segments until it reaches 600, and
	 * update moves it left together with the walls.
	 */
	float wallScrollX;
	/**
	 * Zone being warned about or running: 0 for none, 1 for the first two zones of a run, 2 for
	 * later ones.
	 */
	int zoneState;
	/**
	 * Negative values count up through the 120-frame warning; positive values count down the
	 * frames left in a running zone.
	 */
	int zoneTimer;
	/**
	 * Zones triggered so far this run; it picks the zone kind, its length, the warning text and
	 * the score multiplier.
	 */
	int zoneCount;
	int zoneWipeStep;
	/**
	 * Score at which the next zone warning starts.
	 */
	int nextZoneScore;
	/**
	 * Fade level for rocks after a zone ends, or at game over during a zone. While nonzero no rock
	 * spawns or hits the hero, and when it falls below zero every rock slot is cleared.
	 */
	int flashAlpha;
	/**
	 * Position, sway phase and alpha of the floating note shown above the hero while riding the
	 * lift.
	 */
	float popupBaseX, popupBaseY, popupPhase, popupAlpha;
	/**
	 * Frames spent riding; the note appears when it reaches 80.
	 */
	int popupFrame;
	/**
	 * Row of popupColors tinting the current note; it is redrawn until it differs from
	 * lastColorIndex, so two notes in a row never share a colour.
	 */
	int colorIndex;
	int lastColorIndex;
	/**
	 * Lifts that have arrived this run; the hint above the lift is drawn only while this is 1.
	 */
	int liftCount;
	/**
	 * Music volume from 0 to 100, applied to channel 1000 at the end of each update.
	 */
	int musicVolume;
	/**
	 * Music switch stage: 0 none, 1 fading out, 2 fading in the new track, 3 done.
	 */
	int musicState;
	int musicTimer;
	/**
	 * Frame count that drives drawPulseIcon; addScore resets it so the pulse restarts on each
	 * award.
	 */
	int frameCounter;
	/**
	 * Length in frames of one cycle of the scripted demo for the current zone.
	 */
	int luckPeriod;
	/**
	 * zoneConfig row used for new rocks; rockTypeTimer frames later a new row is drawn.
	 */
	int rockType;
	int rockTypeTimer;
	int activeEnemies;
	int patternIndex;
	int patternTimer;
	/**
	 * Next particles row to overwrite; bounceRock wraps it at the array length, reusing the oldest
	 * particles.
	 */
	int particleIndex;
	/**
	 * Toggled each time the riding animation completes a loop, mirroring the hero sprite on
	 * alternate loops.
	 */
	boolean rideFlipped;
	/**
	 * Vertical camera shift for the coming frame. Rocks, walls, particles and the lift add it to
	 * their y so the view follows the hero.
	 */
	float scrollOffset;
	/**
	 * Lets the very first generated segment skip the angle test in fillWalls, since its
	 * predecessor is only a placeholder.
	 */
	boolean firstFrame;
	int zoneListNum;
	/**
	 * Touch x seen on the previous frame; drag and tap dismount both measure from it.
	 */
	int lastTouchX;
	/**
	 * Alpha of the overlay drawn over zone 2; fades 8 per frame toward 255 inside zone 2 and
	 * toward 0 elsewhere.
	 */
	int overlayAlpha;
	GameCore game;
	/**
	 * Top-left of the hero sprite; hits are tested at playerOffsetX and playerOffsetY from this
	 * point.
	 */
	float playerX;
	float playerY;
	/**
	 * Rotation applied to the hero sprite during the intro jump, lowered by 0.9 each frame.
	 */
	float introAngle;
	/**
	 * Horizontal finger movement since the last frame, clamped to 30 pixels either way.
	 */
	float dragDelta;
	/**
	 * Vertical speed of the intro jump, starting at -8 and growing by 1 per frame.
	 */
	float jumpVelocity;
	int heroWidth;
	int heroHeight;
	/**
	 * Index into the current frameSeq row; draw advances it and wraps it for the active sequence.
	 */
	int animFrame;
	boolean introActive;
	/**
	 * game.touchFrames as seen on the previous frame; dragDelta only counts when it has grown,
	 * which means the same touch continues.
	 */
	int lastTouchState;
	/**
	 * Hits left before game over, starting at startLives.
	 */
	int hitsLeft;
	/**
	 * Frames of invulnerability left after a hit or a continue; the hero blinks while it is
	 * nonzero.
	 */
	int invulnFrames;
	/**
	 * Extra distance beyond the hit radius that still counts as a near miss; start sets 15 in zone
	 * 1 and 18 in zone 2.
	 */
	int nearMissMargin;

	String [][] texts = new String [1][3];
	int fontSize = 16;
	boolean isPause = false;
	int startLives = 1;
	/**
	 * Hit point offset from the hero's top-left; with playerRadiusPad 3, a rock of size 40 hits
	 * when its centre is within 23 pixels of it.
	 */
	int playerOffsetX = 30;
	int playerOffsetY = 15;
	int playerRadiusPad = 3;
	/**
	 * Score popups, one row each: frames left, points shown, x and y.
	 */
	int [][] popups = new int [4][4];
	/**
	 * Rock slots, one row each: [0] alpha (0 free, 255 solid, below 255 fading), [1] x, [2] y, [3]
	 * speed subtracted from x, [4] vertical speed, [5] size, [6] bounce strength, [7] gravity, [8]
	 * slope push, [9] rotation in degrees, [10] type, [11] near-miss armed, [12] last vertical
	 * speed, [13] and [14] proximity glow.
	 */
	float [][] rocks = new float [30][15];
	/**
	 * Live rocks of each zoneConfig row, compared with column 5 of that row to cap how many of one
	 * type exist.
	 */
	int [] rocksPerType = new int [5];
	int wallSegments = 20;
	/**
	 * Ring of wall segments: [0] active, [1] start x, [2] start y, [3] end x, [4] end y; y grows
	 * downward.
	 */
	float [][] walls = new float [wallSegments][5];
	/**
	 * Lift state: [0] frames until it arrives, [1] x, [2] left y, [3] width, [4] right y, [5]
	 * riding state (0 off, 1 riding, 2 riding with swipe dismount held off), [6] signed dismount
	 * steps left.
	 */
	float [] lift = new float [7];
	/**
	 * Heights in pixels by which the hero is raised at each dismount step, read in order as the
	 * steps count down.
	 */
	int [] dismountOffsets = { 5,17,18,14,10 };
	/**
	 * Per zone, whether the scripted demo still runs; loadResources sets all three and the first
	 * qualifying touch clears the current one.
	 */
	boolean [] demoRunning = new boolean [3];
	/**
	 * X the demo hero in zone 0 slides toward, stepping 8 pixels per frame.
	 */
	int heroAnimX = 120;
	/**
	 * Rock types per zone, [zone][type]: [0] size, [1] least speed, [2] speed spread and also the
	 * per-frame fade of vanishing rocks, [3] bounce strength, [4] spawn interval in frames, [5]
	 * cap on live rocks of this type, [6] gravity, [7] slope push.
	 */
	float [][][] zoneConfig = new float [][][]
	{
		{ { 40f,1f,4f,8f,30f,12f,.17f,5f },
		  { 90f,1f,3f,4.4f,45f,8f,.05f,3f },
		  { 25f,2f,4f,6f,22f,20f,.08f,3.7f },
		  { 150f,1f,3.5f,3.5f,60f,5f,.04f,2.8f } },
		{ { 40f,1f,5f,8f,15f,15f,.17f,5f },
		  { 100f,1f,3f,3.8f,30f,12f,.05f,3f },
		  { 20f,2f,5f,7f,10f,30f,.15f,3.7f },
		  { 240f,1f,3f,4f,45f,5f,.04f,2.8f } },
		{ { 40f,1f,5f,8f,7f,15f,.17f,5f },
		  { 100f,1f,3f,3.8f,12f,4f,.05f,3f },
		  { 20f,2f,5f,7f,5f,25f,.15f,3.7f },
		  { 200f,1f,3f,4f,12f,2f,.04f,2.8f } },
	};
	/**
	 * Wall-following objects, one row each: [0] active, [1] x, [2] y, [3] speed, [4] vertical
	 * speed, [5] width, [6] height, [7] bounce strength, [9] slope push.
	 */
	float [][] enemies = new float [5][10];
	float [][] spawnTable = { { 4f,20f,1f,5f }, { 4f,35f,3f,5f }, { 5f,42f,5f,5f }, { 6f,50f,7f,5f } };
	/**
	 * Wall patterns: [0] target scroll speed, [1] and [2] segment width range, [3] and [4] height
	 * change range, [5] percent chance of a sloped segment, [6] score per frame.
	 */
	int [][] rockPatterns = { { 3,50,60,20,55,85,3,20 }, { 5,75,90,10,35,90,3,60 },
	                          { 7,80,140,10,60,60,3,120 }, { 2,50,70,10,60,100,3,20 } };
	/**
	 * Dust particles: [0] alpha, [1] x, [2] y, [3] angle, [4] and [5] velocity, [7] which of two
	 * sprite frames to draw.
	 */
	float [][] particles = new float [40][8];
	boolean isLongTouch = false;
	/**
	 * Hero frame sequences: row 0 riding, row 1 standing, row 2 moving right, row 3 moving left;
	 * frames repeat so each shows for two draws.
	 */
	int [][] frameSeq = new int [][] { new int [] { 5,5,6,6,7,7,8,8,7,7,6,6 },
	                                   new int [] { 0,0,2,2,3,3,4,4 },
	                                   new int [] { 0,0,2,2,3,3 },
	                                   new int [] { 0,0,1,1,2,2,3,3,4,4 },
	                                 };
	/**
	 * Frames since each rock size class last played a bounce sound, and the channel group each
	 * class plays next.
	 */
	int [] bounceSoundFrames = new int [3];
	int [] bounceChannelGroup = new int [3];
	int bounceChannelGroups = 5;
	/**
	 * RGB tints chosen from for the riding note.
	 */
	int [][] popupColors = { new int [] { 255,96,96 }, new int [] { 255,255,96 }, new int [] { 255,96,255 }, new int [] { 96,255,255 }, new int [] { 96,255,96 }, new int [] { 128,96,128 } };
	int hintFrame = 0;
	/**
	 * Amount subtracted from all wall heights, so the ridge lies between y 130 and 260.
	 */
	float wallBaseY = 50f;

	/**
	 * Returns field 0 or 1 (texture position) or 2 or 3 (size) of one frameRects entry.
	 */
	@Override
	public int frameRect(int set, int index, int field)
	{
		return frameRects[set][index][field];
	}

	/**
	 * Returns one field of a title piece rectangle from zoneRects.
	 */
	@Override
	public int zoneRect(int set, int index, int field)
	{
		return zoneRects[set][index][field];
	}

	/**
	 * Prepares a run. A fresh run clears every slot array, picks a random rock type and wall
	 * pattern, places the hero off the left edge for the intro jump and starts music. A continue
	 * keeps all of that and only grants 60 invulnerable frames. In both cases, if the current
	 * zone's demo is still pending, the hero is moved to the demo's start x and luckPeriod is set.
	 */
	@Override
	public void start()
	{
		activity.state.running = true;
		// Half the sheet size, as elsewhere: 91 by 90 gives 45 and 45 by integer division.
		heroWidth = frameRects[1][0][2] / 2;
		heroHeight = frameRects[1][0][3] / 2;
		hitsLeft = startLives;

		maxRocks = 30;
		firstFrame = true;

		if (GameCore.zone == 1)
		{
			nearMissMargin = 15;
		}
		if (GameCore.zone == 2)
		{
			nearMissMargin = 18;
		}

		overlayAlpha = 255;
		if (GameCore.zone == 2)
		{
			overlayAlpha = 255;
		}

		if (!GameCore.continuing)
		{
			// In zone 2 the timer is 4, so the rock type changes every few frames and types mix;
			// other zones keep a type for 450 frames or more.
			rockType = app.rand(length(zoneConfig[0]));
			rockTypeTimer = app.rand(450) + 450;
			if (GameCore.zone == 2)
			{
				rockTypeTimer = 4;
			}

			activeRockCount = 0;
			for (int i = 0; i < length(zoneConfig[0]); i++)
			{ rocksPerType[i] = 0; }

			// The first rock spawns 10 frames into the run.
			spawnCountdown = 10;

			patternIndex = app.rand(length(rockPatterns));
			patternTimer = app.rand(450) + 450;
			wallWriteIndex = 0;
			scrollSpeed = rockPatterns[patternIndex][0];

			// The intro jump carries the hero in from just off the left edge at 6 pixels per
			// frame.
			playerX = 0f - GameConfig.offsetX;
			playerY = 60f;
			introAngle = 0f;
			jumpVelocity = -8f;
			introActive = true;
			playerSpeedX = 0f;
			scrollOffset = 0f;

			// Starting at the left edge makes the first fillWalls call build the whole visible
			// ridge.
			wallScrollX = 0f - GameConfig.offsetX;

			// Frames until the first lift, halved in zone 2 (rounded down, so the countdown meets zero).
			lift[0] = app.rand(450) + 450;
			if (GameCore.zone == 2)
			{
				lift[0] = (float) Math.floor(lift[0] * .5f);
			}
			// Both lift ends sit off screen until the countdown in lift[0] reaches zero; riding
			// and dismount state start at 0.
			lift[1] = -10f;
			lift[3] = -10f;
			lift[2] = GameConfig.width + GameConfig.offsetX;
			lift[4] = GameConfig.width + GameConfig.offsetX;
			lift[5] = 0f;
			lift[6] = 0f;

			liftCount = 0;
			zoneTimer = 0;
			zoneState = 0;
			zoneCount = 0;
			flashAlpha = 0;

			// Threshold for the first zone warning; a first play uses a fixed 5000.
			nextZoneScore = app.rand(2500) + 3500;
			if (game.playCount == 0)
				nextZoneScore = 5000;

			// Freeing every slot here is what lets spawnRock and the alpha tests treat column 0 as
			// the active flag.
			for (int j = 0; j < maxRocks; j++)
			{
				rocks[j][0] = 0f;
				rocks[j][1] = GameConfig.width + GameConfig.offsetX;
				rocks[j][3] = 0f;
			}
			for (int i = 0; i < length(particles); i++)
			{
				particles[i][0] = 0f;
			}
			// Each slot's end y is set to 230, so the first segment fillWalls builds, whose start
			// y comes from the slot before it, begins at y 230.
			for (int j = 0; j < wallSegments; j++)
			{
				walls[j][0] = 0f;
				walls[j][1] = 0f - GameConfig.offsetX;
				walls[j][2] = 0f;
				walls[j][3] = 0f - GameConfig.offsetX;
				walls[j][4] = 280f - wallBaseY;
			}
			for (int j = 0; j < length(popups); j++)
			{
				popups[j][0] = 0;
			}
			for (int j = 0; j < length(enemies); j++)
			{
				enemies[j][0] = 0f;
			}

			// Zone 0 starts on one track with musicState 0, so the switch to the other track can
			// happen later; other zones start on the second track directly.
			musicVolume = 100;
			if (GameCore.zone == 0)
			{
				sound.loadMusic("bgm_005", 1000);
				musicState = 0;
			}
			else
			{
				sound.loadMusic("bgm_023", 1000);
			}
			sound.setVolume(musicVolume, 1000);
			sound.play(1000);
		}
		else
		{
			invulnFrames = 60;
		}

		// With the demo pending the hero stands at the demo's position, and update drives it from
		// the script instead of touch.
		if (demoRunning[GameCore.zone])
		{
			if (GameCore.zone == 0)
			{
				luckPeriod = 132;
				playerX = 120 - heroWidth / 2;
			}
			if (GameCore.zone == 1)
			{
				luckPeriod = 120;
				playerX = 240 - heroWidth / 2;
			}
			if (GameCore.zone == 2)
			{
				luckPeriod = 300;
				playerX = 85 - heroWidth / 2;
			}
		}
	}

	/**
	 * Fills at most one free slot per call: the loop stops at the first free slot whether or not a
	 * rock is placed there. Nothing spawns while all slots are live, while flashAlpha is nonzero,
	 * or in zone 2 once 25 rocks are live. In zone 2 every third slot starts at alpha 254, making
	 * it a vanishing rock.
	 */
	void spawnRock()
	{
		for (int j = 0; j < maxRocks; j++)
		{
			if (activeRockCount == maxRocks || flashAlpha != 0)
			{ break; }
			if (GameCore.zone == 2)
			{
				if (activeRockCount >= 25)
				{ break; }
			}
			if (rocks[j][0] > 0)
			{ continue; }
			rocks[j][10] = rockType;
			// If the current type already has its cap of live rocks, this call spawns nothing and
			// the countdown reloads anyway.
			if (rocksPerType[(int) rocks[j][10]] != zoneConfig[GameCore.zone][(int) rocks[j][10]][5])
			{
				rocks[j][0] = 255f;
				if (GameCore.zone == 2)
				{
					if ((j % 3) == 0)
					{
						rocks[j][0] = 254f;
					}
				}
				rocks[j][5] = zoneConfig[GameCore.zone][rockType][0];
				rocks[j][1] = GameConfig.width + GameConfig.offsetX;
				// Start y: 140, less a random amount, half the size and wallBaseY; a size 40 rock
				// with a draw of 10 starts at y 60.
				rocks[j][2] = 140 - app.rand(110) - rocks[j][5] / 2f - wallBaseY;
				// Speed is drawn in hundredths. For zone 0 type 0 (columns 1 and 2 are 1 and 4)
				// the draw is over 400; a result of 250 gives 1 + 2.5 = 3.5 pixels per frame.
				ratio = app.rand((zoneConfig[GameCore.zone][rockType][2] - zoneConfig[GameCore.zone][rockType][1] + 1f) * 100f);
				rocks[j][3] = zoneConfig[GameCore.zone][rockType][1] + ratio / 100f;
				// Bounce strength is the base plus a fifth of a random draw over the base; base 8
				// with a draw of 5 gives 9.
				rocks[j][6] = zoneConfig[GameCore.zone][rockType][3] + app.rand(zoneConfig[GameCore.zone][rockType][3]) / 5;
				// Initial vertical speed is the bounce strength less a draw over twice it plus 1,
				// so a rock can start rising or falling; strength 9 with a draw of 12 gives -3.
				rocks[j][4] = rocks[j][6] - app.rand(rocks[j][6] * 2f + 1f);
				rocks[j][7] = zoneConfig[GameCore.zone][rockType][6];
				rocks[j][8] = zoneConfig[GameCore.zone][rockType][7];
				rocks[j][11] = 1f;
				rocks[j][12] = rocks[j][4];
				// && binds tighter than ||, so there are three cases: zone 0 above 3500 points on
				// every tenth slot, zone 1 on every seventh slot, and zone 2 on a one-in-twelve
				// draw.
				if (GameCore.zone == 0 && game.score > 3500 && ((j % 10) == 0) || GameCore.zone == 1 && ((j % 7) == 0) ||
				        GameCore.zone == 2 && (app.rand(12) == 0))
				{
					// These rocks enter from the left, and their speed turns negative and shrinks;
					// 3.5 with a draw of 10 becomes 3.5 * -0.5 = -1.75, rolling right.
					rocks[j][1] = 0f - GameConfig.offsetX - rocks[j][5];
					rocks[j][3] *= -1f * (app.rand(20) + 40) / 100f;
				}
				activeRockCount++;
				rocksPerType[(int) rocks[j][10]]++;
			}
			break;
		}
	}

	// Generates wall segments until the right edge is covered, retrying a segment when its angle changes too sharply.
	void fillWalls()
	{
		while (wallScrollX < 600f)
		{
			walls[wallWriteIndex][0] = 1f;
			walls[wallWriteIndex][1] = wallScrollX;
			// value is the previous slot in the ring; slot 0 follows the last slot.
			value = wallWriteIndex - 1;
			if (value == -1)
			{ value = wallSegments - 1; }
			// Each segment starts at the previous end height, so the ridge never has steps.
			walls[wallWriteIndex][2] = walls[value][4];
			attempts = 0;
			do
			{
				// Width comes from pattern columns 1 and 2; pattern 0 draws over 11, so a draw of
				// 7 gives a 57 pixel segment.
				walls[wallWriteIndex][3] = walls[wallWriteIndex][1] + (rockPatterns[patternIndex][1] + app.rand(rockPatterns[patternIndex][2] - rockPatterns[patternIndex][1] + 1));
				if (rockPatterns[patternIndex][5] > app.rand(100))
				{
					// At the top limit (y 130) the slope must go down, and at the bottom limit (y
					// 260) it must go up; otherwise the direction is random.
					if (walls[value][4] == 180f - wallBaseY)
					{ posX = 1; }
					else if (walls[value][4] == 310f - wallBaseY)
					{ posX = -1; }
					else
					{
						posX = app.rand(2);
						if (posX == 0)
						{ posX = -1; }
					}
					// Height change comes from columns 3 and 4, then is clamped to 130 to 260;
					// pattern 0 from y 200 with a draw of 10 going up gives 200 - 30 = 170.
					walls[wallWriteIndex][4] = walls[wallWriteIndex][2] + (rockPatterns[patternIndex][3] + app.rand(rockPatterns[patternIndex][4] - rockPatterns[patternIndex][3] + 1)) * posX;
					if (walls[wallWriteIndex][4] > 310f - wallBaseY)
					{ walls[wallWriteIndex][4] = 310f - wallBaseY; }
					if (walls[wallWriteIndex][4] < 180f - wallBaseY)
					{ walls[wallWriteIndex][4] = 180f - wallBaseY; }
				}
				else
					walls[wallWriteIndex][4] = walls[wallWriteIndex][2];
				x1 = walls[value][1];
				y1 = walls[value][2];
				x2 = walls[value][3];
				y2 = walls[value][4];
				// The candidate is kept when its angle, as computed by angleOf, differs from the
				// previous segment's by less than 0.9 one way and 1.4 the other.
				angle1 = angleOf(x1 - x2, y1 - y2);
				x1 = walls[wallWriteIndex][1];
				y1 = walls[wallWriteIndex][2];
				x2 = walls[wallWriteIndex][3];
				y2 = walls[wallWriteIndex][4];
				angle2 = angleOf(x1 - x2, y1 - y2);
				if (angle1 - angle2 < .9f && angle1 - angle2 > -1.4f || firstFrame)
				{
					firstFrame = false;
					break;
				}
				attempts++;
			}
			while (attempts <= 50);
			// The next segment begins where this one ends, and the ring index advances.
			wallScrollX += walls[wallWriteIndex][3] - walls[wallWriteIndex][1];
			wallWriteIndex++;
			if (wallWriteIndex == wallSegments)
				wallWriteIndex = 0;
		}
	}

	/**
	 * Five rank score thresholds per mode, the mode, bounce and bonus sound channels, and demo
	 * flags for all three zones.
	 */
	@Override
	public void loadResources()
	{
		GameCore.rankScores[0][0] = 1000;
		GameCore.rankScores[0][1] = 3000;
		GameCore.rankScores[0][2] = 5000;
		GameCore.rankScores[0][3] = 20000;
		GameCore.rankScores[0][4] = 50000;
		GameCore.rankScores[1][0] = 1000;
		GameCore.rankScores[1][1] = 2000;
		GameCore.rankScores[1][2] = 3000;
		GameCore.rankScores[1][3] = 10000;
		GameCore.rankScores[1][4] = 30000;
		GameCore.rankScores[2][0] = 1000;
		GameCore.rankScores[2][1] = 2000;
		GameCore.rankScores[2][2] = 3000;
		GameCore.rankScores[2][3] = 5000;
		GameCore.rankScores[2][4] = 20000;
		GameCore.lastMode = 2;
		// Channels 1 to 15 cycle through three samples by i % 3, so channel group g * 3 + 1, 2 or
		// 3 in bounceRock always finds the sample for its size class.
		for (int i = 1; i < bounceChannelGroups * 3 + 1; i++)
		{
			if (i % 3 == 1)
				sound.loadSound("rock_bound1", i);
			if (i % 3 == 2)
				sound.loadSound("rock_bound2", i);
			if (i % 3 == 0)
				sound.loadSound("rock_bound3", i);
		}
		sound.loadSound("warning", 20);
		sound.loadSound("zone_start", 21);
		sound.loadSound("zone_finish", 22);
		sound.loadSound("hero_voice002", 31);
		sound.loadSound("bonus2_1", 48);
		sound.loadSound("bonus2_2", 49);
		// Channels 50 to 54 all hold the same sample, so bonus sounds fired in quick succession
		// can overlap.
		for (int i = 50; i < 55; i++)
			sound.loadSound("bonus2_3", i);
		zoneListNum = 2;
		for (int i = 0; i < 3; i++)
		{ demoRunning[i] = true; }
		// State 100 advances to 101; any other value is left as it is.
		if (game.hellState == 100)
			game.hellState = 101;
		if (game.superHellState == 100)
			game.superHellState = 101;
	}

	/**
	 * Awards points and shows them in the next popup slot. During a demo the score stays unchanged
	 * but the popup and sound still play. Popup rows stack downward by slot, and x starts at the
	 * right edge, from which update slides it in.
	 */
	void addScore(int pts)
	{
		if (!demoRunning[GameCore.zone])
			game.score += pts;
		popups[popupIndex][0] = 30;
		popups[popupIndex][1] = pts;
		popups[popupIndex][2] = (int) (GameConfig.width + GameConfig.offsetX);
		// Slot n sits at (n + 1) times half a number sprite's height plus 2.
		popups[popupIndex][3] = GameCore.spriteRects[6][0][3] / 2 + 2 + (GameCore.spriteRects[6][0][3] / 2 + 2) * popupIndex;
		popupIndex++;
		if (popupIndex == length(popups))
			popupIndex = 0;
		frameCounter = 0;
		// The first two combo steps use channels 48 and 49. After that, bonusChannel cycles 50 to
		// 54, jumping to 50 from any value under 50 or from 55.
		if (bonusCombo == 1)
			sound.play(48);
		else if (bonusCombo == 2)
			sound.play(49);
		else {
			bonusChannel++;
			if (bonusChannel < 50 || bonusChannel == 55)
				bonusChannel = 50;
			sound.play(bonusChannel);
		}
	}

	/**
	 * Applies a wall bounce. ratio is the segment's slope (dy / dx), which pushes horizontal speed
	 * downhill by slope times column 8. Vertical speed becomes upward, mostly the bounce strength
	 * and stronger on steep slopes. A segment falling 30 over 60 pixels gives ratio 0.5; with
	 * strength 8 the new speed is -(6.4 + 0.8) = -7.2. It also spawns dust, re-arms the near miss
	 * and may play a sound.
	 */
	void bounceRock(int rock, int wall)
	{
		collisionFlag = true;
		ratio = (walls[wall][4] - walls[wall][2]) / (walls[wall][3] - walls[wall][1]);
		rocks[rock][3] -= ratio * rocks[rock][8];
		if (ratio < 0)
			ratio *= -1f;
		rocks[rock][4] = -(rocks[rock][6] * 4f / 5f + rocks[rock][6] * 1f / 5f * ratio);
		// A vanishing rock is reset to 254 on each bounce, so its fade starts again from almost
		// opaque; solid rocks stay at 255.
		if (rocks[rock][0] < 255)
			rocks[rock][0] = 254f;
		rocks[rock][11] = 1f;
		// One to three dust particles start at the bottom centre of the rock, moving up with a
		// random spin.
		value = app.rand(3);
		for (int k = 0; k < value + 1; k++)
		{
			particles[particleIndex][0] = 255f;
			particles[particleIndex][1] = rocks[rock][1] + rocks[rock][5] / 2f;
			particles[particleIndex][2] = rocks[rock][2] + rocks[rock][5];
			particles[particleIndex][3] = app.rand(360);
			particles[particleIndex][4] = app.rand(10) - 3;
			particles[particleIndex][5] = -(app.rand(6) + 1);
			particles[particleIndex][6] = app.rand(31) - 15;
			particles[particleIndex][7] = app.rand(2);
			particleIndex++;
			if (particleIndex == length(particles))
				particleIndex = 0;
		}
		// Bounce sounds are skipped for rocks still beyond the right edge and during the post-zone
		// fade.
		if (rocks[rock][1] - rocks[rock][5] / 2f < GameConfig.width + GameConfig.offsetX && flashAlpha == 0)
		{
			// Size classes under 50, under 150 and the rest each use channel group * 3 + 1, 2 or
			// 3. The group cycles through bounceChannelGroups values, matching the 15 channels loaded
			// in loadResources.
			if (rocks[rock][5] < 50)
			{
				if (bounceSoundFrames[0] > 1)
				{
					sound.play(bounceChannelGroup[0] * 3 + 1);
					bounceChannelGroup[0]++;
					if (bounceChannelGroup[0] > bounceChannelGroups - 1)
						bounceChannelGroup[0] = 0;
					bounceSoundFrames[0] = 0;
				}
			}
			else if (rocks[rock][5] < 150)
			{
				if (bounceSoundFrames[1] > 1)
				{
					sound.play(bounceChannelGroup[1] * 3 + 2);
					bounceChannelGroup[1]++;
					if (bounceChannelGroup[1] > bounceChannelGroups - 1)
						bounceChannelGroup[1] = 0;
					bounceSoundFrames[1] = 0;
				}
			}
			else if (bounceSoundFrames[2] > 1)
			{
				sound.play(bounceChannelGroup[2] * 3 + 3);
				bounceChannelGroup[2]++;
				if (bounceChannelGroup[2] > bounceChannelGroups - 1)
					bounceChannelGroup[2] = 0;
				bounceSoundFrames[2] = 0;
			}
		}
	}

	// Pushes a round rock out of a wall segment, testing the segment body first and then both end points.
	void collideSegment(int rock, int wall, float centerX, float centerY, float radius, float startX, float startY, float endX, float endY)
	{
		float dx = endX - startX;
		float dy = endY - startY;
		// invLen holds the length first, then its inverse; a zero-length segment leaves it 0, so
		// the normal is zero.
		float invLen = sqrt(dx * dx + dy * dy);
		if (invLen > 0)
		{
			invLen = 1f / invLen;
		}
		float nx = dx * invLen;
		float ny = -(invLen * dy);
		// (hitX, hitY) is the normal scaled to the radius; for a segment running right it points
		// up the screen.
		float hitX = -ny * radius;
		float hitY = -nx * radius;
		float t = -(-(startX * ny + startY * nx) + (ny * centerX + nx * centerY)) / (ny * hitX + nx * hitY);
		if (t > -1f && t <= 1f)
		{
			float collisionX = hitX * t + centerX;
			float collisionY = hitY * t + centerY;
			// A non-positive dot product of the two vectors to the endpoints means the contact
			// lies between them, not on the line's extension.
			if ((collisionX - startX) * (collisionX - endX) + (collisionY - startY) * (collisionY - endY) <= 0)
			{
				rocks[rock][1] = collisionX - ny * radius - rocks[rock][5] / 2f;
				rocks[rock][2] = collisionY - nx * radius - rocks[rock][5] / 2f;
				bounceRock(rock, wall);
			}
		}
		// Endpoints are tested only when the body did not hit, pushing the rock straight away from
		// the corner to exactly one radius.
		if (!collisionFlag)
		{
			float offX = centerX - startX;
			float offY = centerY - startY;
			if (offX * offX + offY * offY < radius * radius)
			{
				float inv = sqrt(offX * offX + offY * offY);
				if (inv > 0)
				{
					inv = 1f / inv;
				}
				float ux = offX * inv;
				float uy = inv * offY;
				rocks[rock][1] = ux * radius + startX - rocks[rock][5] / 2f;
				rocks[rock][2] = uy * radius + startY - rocks[rock][5] / 2f;
				bounceRock(rock, wall);
			}
		}
		if (!collisionFlag)
		{
			float offX = centerX - endX;
			float offY = centerY - endY;
			if (offX * offX + offY * offY < radius * radius)
			{
				float inv = sqrt(offX * offX + offY * offY);
				if (inv > 0)
				{
					inv = 1f / inv;
				}
				float ux = offX * inv;
				float uy = inv * offY;
				rocks[rock][1] = ux * radius + endX - rocks[rock][5] / 2f;
				rocks[rock][2] = uy * radius + endY - rocks[rock][5] / 2f;
				bounceRock(rock, wall);
			}
		}
	}

	/**
	 * Draws a ring around the hero's hit point using blend mode 1; its base size marks the
	 * near-miss distance. Nothing is drawn after game over.
	 */
	void drawPulseIcon()
	{
		if (GameCore.gameOver == 0)
		{
			graphics.setBlend(1);
			// 30-frame pulse: alpha falls from 255 toward 0 while the ring grows from 5 px under
			// to nearly 10 px over its base of 2 * (3 + nearMissMargin), 36 px when nearMissMargin is 15.
			ratio = (30 - frameCounter % 30) / 30f;
			graphics.setColor(255f, 255f, 255f, ratio * 255f);
			ratio = frameCounter % 30 / 30f * 15f - 5f;
			game.drawScaled(2, 7, playerX + playerOffsetX - playerRadiusPad - nearMissMargin - ratio / 2f, playerY + playerOffsetY - playerRadiusPad - nearMissMargin - ratio / 2f, (playerRadiusPad + nearMissMargin) * 2 + ratio, (playerRadiusPad + nearMissMargin) * 2 + ratio);
			graphics.setColor(255f, 255f, 255f, 255f);
			graphics.setBlend(0);
		}
	}

	/**
	 * Registers per-mode rank and package tables and the product list, then builds one purchase
	 * entry per billing item from the tmp rows. Column 0 of a row is its id and columns 1 to 12
	 * are display strings in three groups of four. Rows are matched to products by position, so
	 * itemCount cannot exceed the 16 rows given, and item 0 is registered disabled.
	 */
	@Override
	public void setup()
	{
		super.setup();
		SceneSetup.apply(activity);

		game.rankTable = new int [][]{ new int [] { 0,0,1,-86,-54 },
		                               new int [] { 0,5,6,-107,-54 },
		                               new int [] { 0,2,3,-84,-54 },
		                               new int [] { 0,4,4,-84,-54 },
		                             };
		// In each row the first number equals how many indices follow it.
		game.packageTable = new int [][]{ new int [] { 1,0 },
		                                  new int [] { 1,1 },
		                                  new int [] { 1,2 },
		                                  new int [] { 1,3 },
		                                  new int [] { 1,3 },
		                                  new int [] { 1,3 },
		                                  new int [] { 1,3 },
		                                  new int [] { 1,3 },
		                                  new int [] { 4,0,1,2,3 },
		                                  new int [] { 4,1,2,3,3 },
		                                  new int [] { 4,0,2,3,3 },
		                                  new int [] { 4,0,1,3,3 },
		                                  new int [] { 4,0,3,3,3 },
		                                  new int [] { 4,1,3,3,3 },
		                                  new int [] { 4,2,3,3,3 },
		                                  new int [] { 4,3,3,3,3 },
		                                };

		game.products = new RecordEntry[]
		{
		    new RecordEntry("ID01",897363,100),
		    new RecordEntry("ID02",54252,100),
		    new RecordEntry("ID03",22344,100),
		    new RecordEntry("ID04",327,100),
		    new RecordEntry("ID05",948582,100),
		    new RecordEntry("ID06",727,100),
		    new RecordEntry("ID07",333278,100),
		    new RecordEntry("ID08",998431,100),
		    new RecordEntry("ID09",9103,200),
		    new RecordEntry("ID10",445612,200),
		    new RecordEntry("ID11",338441,200),
		    new RecordEntry("ID12",37146,200),
		    new RecordEntry("ID13",3764,200),
		    new RecordEntry("ID14",33117,200),
		    new RecordEntry("ID15",31441,200),
		    new RecordEntry("ID16",83791,200),
		};
		String tmp[][] =
		{
		    new String [] { "id01", "\u300aHELL MODE\u300b", "Sudden climax!!", "Barely avoid a rock, you can get a bonus score!", "Very cool Mode!", "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b", "\u3044\u304d\u306a\u308a\u30af\u30e9\u30a4\u30de\u30c3\u30af\u30b9\uff01(;`((\u5de5)\u00b4)\uff89", "\u5ca9\u3092<\u30ae\u30ea\u30ae\u30ea>\u3067\u907f\u3051\u308b\u3068\u30dc\u30fc\u30ca\u30b9\u30b2\u30c3\u30c8\uff01", "\u8ffd\u52a0\u30eb\u30fc\u30eb\u304c\u6fc0\u3042\u3064\u30b2\u30fc\u30e0\u30e2\u30fc\u30c9", "\u300aHELL MODE\u300b", "\ub290\ub2f7\uc5c6\uc774 \ucd5c\uc808\uc815! (;`((\u5de5)\u00b4)\uff89", "\ubc14\uc704\ub97c \uac00\uae4c\uc2a4\ub85c \ud53c\ud558\uba74 \ubcf4\ub108\uc2a4 \ud68d\ub4dd!", "\ucd94\uac00\ub41c \ub8f0\uc774 \ub300\ubc15\uc778 \uac8c\uc784 \ubaa8\ub4dc" },
		    new String [] { "id02", "\u300aS.HELL MODE\u300b", "NOOOooooOOOOoOOoo!!", "Added to Vanishing Rocks!", "Extremely hard game !!", "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b", "\u30a4\u30e3\u3041\u3042\u3041\u3042\u3042\u3042\u3042\u3042\u3041\u3042\u3042\u3042\u3042\u3041\u3042\u3042", "\u6d88\u3048\u308b\u5ca9\u307e\u3067\u8ffd\u52a0\u3055\u308c\u305f\u8d85\u2606\u96e3\u6613\u5ea6\uff01", "\uff11\u5206\u751f\u304d\u6b8b\u308c\u3070\u795e\uff01\uff1f\u30fd(`(\u0414))\u00b4;)\uff89\u30e0\u30ea\u30b2\u30fc\uff01", "\u300aS.HELL MODE\u300b", "\uc73c\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544", "\uc0ac\ub77c\uc9c0\ub294 \ubc14\uc704\uae4c\uc9c0 \ucd94\uac00\ub41c \ucd08\u2606\uace0\ub09c\uc704\ub3c4!", "1\ubd84 \uc0b4\uc544\ub0a8\uc73c\uba74 \ub2f9\uc2e0\uc740 \uc2e0?!\u30fd(`(\u0414))\u00b4;)\uff89\uc774\uac74 \ubb34\ub9ac\uac8c\u2014\uc784!!" },
		    new String [] { "id03", "\u300aADs REMOVE\u300b", "Won't show ads.", "It clears screen.", "", "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b", "\u753b\u9762\u3059\u3063\u304d\u308a\uff01", "\u30b2\u30fc\u30e0\u4e2d\u306e\u30d0\u30ca\u30fc\u5e83\u544a\u306a\u3069\u304c", "\u8868\u793a\u3055\u308c\u306a\u304f\u306a\u308b\u3088\uff01", "\u300a\uad11\uace0 \ud574\uc81c!\u300b", "\ud654\uba74\uc774 \uae54\ub054!", "\uad11\uace0\uac00 \ud45c\uc2dc\ub418\uc9c0 \uc54a\uc544\uc694!", "" },
		    new String [] { "id04", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c", "1\u56de\u5897\u3048\u308b\u3088\uff01", "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ", "\ud55c\ubc88 \ub298\uc5b4\uc694!", "" },
		    new String [] { "id05", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c", "1\u56de\u5897\u3048\u308b\u3088\uff01", "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ", "\ud55c\ubc88 \ub298\uc5b4\uc694!", "" },
		    new String [] { "id06", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c", "1\u56de\u5897\u3048\u308b\u3088\uff01", "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ", "\ud55c\ubc88 \ub298\uc5b4\uc694!", "" },
		    new String [] { "id07", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c", "1\u56de\u5897\u3048\u308b\u3088\uff01", "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ", "\ud55c\ubc88 \ub298\uc5b4\uc694!", "" },
		    new String [] { "id08", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c", "1\u56de\u5897\u3048\u308b\u3088\uff01", "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ", "\ud55c\ubc88 \ub298\uc5b4\uc694!", "" },
		    new String [] { "id09", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b", "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b", "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b", "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id10", "\u300aPREMIUM PACKAGE\u300b", "\u300aS.HELL MODE\u300b\u300aADs REMOVE\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aS.HELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id11", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aADs REMOVE\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aHELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id12", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id13", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aCONTINUE HEART\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aHELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id14", "\u300aPREMIUM PACKAGE\u300b", "\u300aS.HELL MODE\u300b\u300aCONTINUE HEART\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300aS.HELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id15", "\u300aPREMIUM PACKAGE\u300b", "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		    new String [] { "id16", "\u300aPREMIUM PACKAGE\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!", "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b", "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01", "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b", "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!" },
		};
		// Each entry is stored under its product's key, and purchased gets one flag per item.
		for (int i = 0; i < game.billing.itemCount; i++)
		{
			Purchase.PurchaseData detail = new Purchase.PurchaseData(
				tmp[i][0],
				game.products[i].code,
				tmp[i][1],
				tmp[i][2],
				tmp[i][3],
				tmp[i][4],
				tmp[i][5],
				tmp[i][6],
				tmp[i][7],
				tmp[i][8],
				tmp[i][9],
				tmp[i][10],
				tmp[i][11],
				tmp[i][12]
			);
			if (i == 0)
				detail.enabled = false;
			game.billing.items.put(game.products[i].key, detail);
		}

		game.purchased = new int [game.billing.itemCount];
		textures = new Texture[3];
		titleTextures = new Texture[1];
		game.setupItems();
	}

	/**
	 * Forwards item events to the game core, if one exists yet.
	 */
	@Override
	public void onItemEvent(String id, int code)
	{
		if (game != null)
		{ game.onItemEvent(id, code); }
	}

	/**
	 * The remaining lifecycle hooks forward in the same way, guarded against a missing game core,
	 * except onBack.
	 */
	@Override
	public void onPause()
	{
		if (game != null)
		{ game.pause(); }
	}

	@Override
	public void onBack()
	{
		game.back();
	}

	/**
	 * Advances one frame. While paused all simulation is skipped, but the music fade at the end
	 * still runs. The main branch runs only in scene 1 before game over with no demo pending; the
	 * demo script near the end of the method drives the demo instead.
	 */
	@Override
	public void update()
	{
		if (!isPause)
		{
			frameCounter++;

			// While demoRunning is set for the current zone, a scripted demo runs. The first
			// touch after frame 15 ends it and starts the intro jump.
			if (GameCore.scene == 1 && demoRunning[GameCore.zone] && zoneState == 0)
			{
				if (game.touching && GameCore.touchStarted && GameCore.frame > 15)
				{
					demoRunning[GameCore.zone] = false;
					playerX = 0f - GameConfig.offsetX;
					playerY = 60f;
					// The two slots the demo used and all popups are cleared, and GameCore.frame
					// restarts so the run's frame-based timers begin at zero.
					for (int k = 0; k < 2; k++)
					{ rocks[k][0] = 0f; }
					for (int k = 0; k < length(popups); k++)
					{ popups[k][0] = 0; }
					GameCore.frame = 0;
					sound.play(1105);
				}
			}
			else if (GameCore.scene == 1 && GameCore.gameOver == 0)
			{
				// Every 150 frames the game core's refresh is called.
				if ((GameCore.frame % 150) == 0)
					game.refresh();
				// Particles drift, fall with 0.4 gravity, spin 30 degrees and lose 10 alpha per
				// frame, so one starting at 255 lasts 26 frames.
				for (int i = 0; i < length(particles); i++)
				{
					if (particles[i][0] != 0)
					{
						particles[i][1] += particles[i][4];
						particles[i][2] += particles[i][5] + scrollOffset;
						particles[i][3] += 30f;
						particles[i][0] -= 10f;
						if (particles[i][0] < 0)
							particles[i][0] = 0f;
						particles[i][5] += .4f;
					}
				}
				rockTypeTimer--;
				if (rockTypeTimer == 0)
				{
					rockType = app.rand(length(zoneConfig[0]));
					rockTypeTimer = app.rand(450) + 450;
					if (GameCore.zone == 2)
					{
						rockTypeTimer = 4;
					}
				}
				// Capping the countdown means a long zone 0 interval carried into zone 1 or 2
				// delays the next spawn by at most 45 or 12 frames.
				if (GameCore.zone == 1)
					if (spawnCountdown > 45)
						spawnCountdown = 45;
				if (GameCore.zone == 2)
					if (spawnCountdown > 12)
						spawnCountdown = 12;
				spawnCountdown--;
				if (spawnCountdown <= 0)
				{
					spawnRock();
					// Zone 0 shortens the interval as score rises: halved from 10000, three
					// quarters from 5000. Type 0's 30 frames becomes 15 at 12000 points, but type
					// 2 never goes under 10.
					spawnCountdown = (int) zoneConfig[GameCore.zone][rockType][4];
					if (GameCore.zone == 0)
					{
						if (game.score >= 10000)
							spawnCountdown = (int) (spawnCountdown * .5f);
						else if (game.score >= 5000)
							spawnCountdown = (int) (spawnCountdown * .75f);
						if (rockType == 2)
							if (spawnCountdown < 10)
								spawnCountdown = 10;
					}
				}
				// Rocks move by speed and vertical speed plus the camera shift, gravity adds to
				// vertical speed, and spin grows 3 degrees per unit of speed.
				for (int j = 0; j < maxRocks; j++)
				{
					if (rocks[j][0] != 0)
					{
						rocks[j][1] -= rocks[j][3];
						rocks[j][2] += rocks[j][4] + scrollOffset;
						rocks[j][4] += rocks[j][7];
						rocks[j][9] += rocks[j][3] * 3f;
						if (rocks[j][9] > 360)
						{ rocks[j][9] -= 360f; }
						if (rocks[j][9] < 0)
						{ rocks[j][9] += 360f; }
						rocks[j][14] = 0f;
						// Vanishing rocks lose column 2 of their type each frame while on screen,
						// stopping at 1 so the slot stays live. Riding the lift makes them solid
						// again.
						if (rocks[j][0] < 255)
						{
							if ((rocks[j][0] > 1) && (rocks[j][1] < (GameConfig.width + GameConfig.offsetX)) && ((rocks[j][2] + rocks[j][5]) > 0))
							{
								rocks[j][0] -= zoneConfig[GameCore.zone][(int) rocks[j][10]][2];
							}
							if (rocks[j][0] < 1)
								rocks[j][0] = 1f;
							if (lift[5] > 0)
							{
								rocks[j][0] = 255f;
							}
						}

						// A rock wholly past the left edge, or with x past the right edge, frees
						// its slot.
						if ((rocks[j][1] + rocks[j][5]) < (0f - GameConfig.offsetX))
						{
							rocks[j][0] = 0f;
							if (!((GameCore.zone == 2) && (j == (maxRocks - 1))))
							{
								activeRockCount--;
								rocksPerType[(int) rocks[j][10]]--;
							}
						}
						else if (rocks[j][1] > (GameConfig.width + GameConfig.offsetX))
						{
							rocks[j][0] = 0f;
							if (!((GameCore.zone == 2) && (j == (maxRocks - 1))))
							{
								activeRockCount--;
								rocksPerType[(int) rocks[j][10]]--;
							}
						}
						if ((rocks[j][12] < 0) && (rocks[j][4] >= 0))
							rocks[j][11] = 1f;
						// Column 12 keeps this frame's vertical speed so the next frame can see it
						// change sign.
						rocks[j][12] = rocks[j][4];
					}
				}
				// The world scroll, pattern changes and the wall refill trigger pause while
				// riding; the camera shift is 0 then as well.
				if (lift[5] == 0)
				{
					if (scrollSpeed < rockPatterns[patternIndex][0])
						scrollSpeed += .01f;
					if (scrollSpeed > rockPatterns[patternIndex][0])
						scrollSpeed -= .01f;
					patternTimer--;
					if (patternTimer == 0)
					{
						patternIndex = app.rand(length(rockPatterns));
						patternTimer = app.rand(450) + 450;
					}
					for (int k = 0; k < wallSegments; k++)
					{
						if (walls[k][0] != 0)
						{
							walls[k][1] -= scrollSpeed;
							walls[k][3] -= scrollSpeed;
							// A segment is dropped once its end is 120 pixels past the left edge,
							// freeing the slot for fillWalls.
							if (walls[k][3] < (0f - GameConfig.offsetX - 120f))
							{
								walls[k][0] = 0f;
							}
							walls[k][2] += scrollOffset;
							walls[k][4] += scrollOffset;
						}
					}
					wallScrollX -= scrollSpeed;
				}
				if (wallScrollX < 600f)
					fillWalls();
				for (int j = 0; j < maxRocks; j++)
				{
					if (rocks[j][0] != 0)
					{
						for (int k = 0; k < wallSegments; k++)
						{
							if (walls[k][0] != 0)
							{
								collisionFlag = false;
								// Only segments overlapping the rock horizontally get the circle
								// test.
								if (rocks[j][1] <= walls[k][3] && (rocks[j][1] + rocks[j][5]) > walls[k][1])
								{
									float cx = rocks[j][5] / 2f + rocks[j][1];
									float cy = rocks[j][5] / 2f + rocks[j][2];
									collideSegment(j, k, cx, cy, rocks[j][5] / 2f, walls[k][1], walls[k][2], walls[k][3], walls[k][4]);
								}
								// Fallback when no circle contact: if the rock's centre x is over
								// the segment and its top is below the surface minus its size, it
								// is set on the surface. Surface y at x follows end y + (start y -
								// end y) * (end x - x) / (end x - start x); for a segment from
								// (100, 200) to (160, 230) at x 130 that is 215.
								if (!collisionFlag && rocks[j][1] + rocks[j][5] / 2f <= walls[k][3] && rocks[j][1] + rocks[j][5] / 2f > walls[k][1]
								        && rocks[j][2] > -rocks[j][5] + walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - rocks[j][1] - rocks[j][5] / 2f) / (walls[k][3] - walls[k][1])))
								{
									rocks[j][2] = -rocks[j][5] + walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - rocks[j][1] - rocks[j][5] / 2f) / (walls[k][3] - walls[k][1]));
									bounceRock(j, k);
								}
							}
						}
					}
				}
				// These counters gate bounce sounds per size class. bounceRock plays one only after
				// at least two frames since that class's last sound.
				for (int i = 0; i < 3; i++)
					bounceSoundFrames[i]++;
				// Wall-following objects snap to the surface and bounce like rocks, using their
				// height (column 6) where rocks use size.
				for (int j = 0; j < length(enemies); j++)
				{
					if (enemies[j][0] != 0)
					{
						for (int k = 0; k < wallSegments; k++)
						{
							if (walls[k][0] != 0 && enemies[j][1] + enemies[j][5] / 2f <= walls[k][3] && enemies[j][1] + enemies[j][5] / 2f > walls[k][1]
							        && enemies[j][2] > -enemies[j][6] + walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - enemies[j][1] - enemies[j][6] / 2f) / (walls[k][3] - walls[k][1])))
							{
								enemies[j][2] = -enemies[j][6] + walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - enemies[j][1] - enemies[j][6] / 2f) / (walls[k][3] - walls[k][1]));
								ratio = (walls[k][4] - walls[k][2]) / (walls[k][3] - walls[k][1]);
								enemies[j][3] -= ratio * enemies[j][9];
								if (ratio < 0)
									ratio *= -1f;
								enemies[j][4] = -(enemies[j][7] * 4f / 5f + enemies[j][7] * 1f / 5f * ratio);
							}
						}
					}
				}
				// While not riding, the lift counts down. At zero it appears 50 wide just beyond
				// the right edge, and the count keeps falling below zero while it scrolls.
				if (lift[5] == 0)
				{
					lift[0] -= 1f;
					if (lift[0] == 0)
					{
						lift[3] = 50f;
						lift[1] = GameConfig.width + GameConfig.offsetX + lift[3];
						lift[2] += scrollOffset;
						lift[4] += scrollOffset;
						liftCount++;
					}
					if (lift[0] < 0)
					{
						lift[1] -= scrollSpeed;
						// Once the lift is fully past the left edge a new countdown starts. Zone 2
						// halves the wait, rounded down so the countdown meets zero.
						if ((lift[1] + lift[3]) < (0f - GameConfig.offsetX))
							lift[0] = app.rand(450) + 450;
						if (GameCore.zone == 2)
						{
							lift[0] = (float) Math.floor(lift[0] * .5f);
						}
						// The lift is fitted to the segment under its left end: it slides left
						// until it fits, and if it reaches the segment start it shrinks instead;
						// then both ends take the surface height.
						for (int k = 0; k < wallSegments; k++)
							if (walls[k][0] != 0)
								if (lift[1] < walls[k][3] && lift[1] >= walls[k][1])
								{
									while ((lift[1] + lift[3]) > walls[k][3])
									{
										lift[1] -= 1f;
										if (lift[1] < walls[k][1])
										{
											lift[1] = walls[k][1];
											lift[3] -= 1f;
										}
									}
									lift[2] = walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - lift[1]) / (walls[k][3] - walls[k][1]));
									lift[4] = (walls[k][3] - (lift[1] + lift[3])) / (walls[k][3] - walls[k][1]) * (walls[k][2] - walls[k][4]) + walls[k][4];
									break;
								}
					}
				}
				playerSpeedX = 0f;

				// Intro jump: the hero moves 6 px right per frame on an arc. Vertical speed starts
				// at -8 and grows by 1, so it peaks after 8 frames; introAngle only feeds the drawn
				// rotation.
				if (introActive)
				{
					playerX += 6f;
					playerY += jumpVelocity;
					jumpVelocity += 1f;
					introAngle -= .9f;

					// The intro ends when the hero's centre drops below the surface minus 10,
					// measured 5 pixels ahead.
					posX = (int) (playerX + heroWidth / 2);
					posY = (int) (playerY + heroHeight / 2);
					for (int k = 0; k < wallSegments; k++)
					{
						if (walls[k][0] != 0 && posX <= walls[k][3] && posX > walls[k][1]
						        && posY > -10f + walls[k][4] + (walls[k][2] - walls[k][4]) * ((walls[k][3] - posX - 5f) / (walls[k][3] - walls[k][1])))
						{
							introActive = false;
						}
					}
				}

				if (!introActive)
				{
					// Dismount moves the hero away from the lift centre by 8 pixels per step
					// already taken plus two; starting from 5 steps, the first frame leaves 4 and
					// places the hero (5 - 4 + 2) * 8 = 24 pixels right.
					if (lift[6] > 0)
					{
						lift[6] -= 1f;
						playerX = lift[1] + lift[3] / 2f - heroWidth / 2 + (length(dismountOffsets) - lift[6] + 2f) * 8f;
					}
					else if (lift[6] < 0)
					{
						lift[6] += 1f;
						playerX = lift[1] + lift[3] / 2f - heroWidth / 2 - (length(dismountOffsets) + lift[6] + 2f) * 8f;
					}
					else if (game.touching)
					{
						posX = (int) game.touchX;
						posY = (int) game.touchY;

						// On the first frame of a touch the reference x is the touch itself, so
						// the hero does not jump toward the finger.
						if (game.touchFrames == 1)
						{ lastTouchX = posX; }

						if (game.touchFrames > lastTouchState)
						{ dragDelta = game.touchX - lastTouchX; }
						else
						{ dragDelta = 0f; }

						if (dragDelta > 30)
							dragDelta = 30f;
						if (dragDelta < -30)
							dragDelta = -30f;
						lastTouchState = game.touchFrames;

						// The drag moves the hero only off the lift; on it, a swipe over 5 pixels
						// starts a dismount toward the swipe, but only in state 1.
						if (lift[5] == 0)
						{
							playerX += dragDelta;
						}
						if (lift[5] == 1)
						{
							if (dragDelta > 5)
							{
								lift[5] = 0f;
								lift[6] = length(dismountOffsets);
							}
							if (dragDelta < -5)
							{
								lift[5] = 0f;
								lift[6] = -length(dismountOffsets);
							}
						}

						// ratio becomes the hero's top y if standing under the finger, from the
						// last segment that spans the touch x; the [14] glow below is measured
						// from there.
						for (int rectId = 0; rectId < wallSegments; rectId++)
						{
							if (walls[rectId][0] != 0 && posX <= walls[rectId][3] && posX >= walls[rectId][1])
							{
								ratio = -heroHeight + walls[rectId][4] + (walls[rectId][2] - walls[rectId][4]) * ((walls[rectId][3] - posX) / (walls[rectId][3] - walls[rectId][1]));
							}
						}

						for (int i = 0; i < maxRocks; i++)
						{
							if (rocks[i][0] != 0)
							{
								targetX = (int) (rocks[i][1] + rocks[i][5] / 2f);
								targetY = (int) (rocks[i][2] + rocks[i][5] / 2f);
								value = (int) (abs(rocks[i][3]) + abs(rocks[i][4]));
								// Glow is 102 less the gap between the two circles, with rock
								// speed taken off the gap so fast rocks light sooner. Distance 80
								// and size 40 at speed 5 gives 102 - (80 - 3 - 20 - 5) = 50; it is
								// floored at 0.
								rocks[i][14] = 102f - (sqrt((posX - targetX) * (posX - targetX) + (ratio - targetY) * (ratio - targetY)) - playerRadiusPad - rocks[i][5] / 2f - value);
								if (rocks[i][14] < 0)
									rocks[i][14] = 0f;
							}
						}
						lastTouchX = posX;
					}

					if (lift[5] >= 1)
					{
						// Tap dismount: a touch start sets tapDismountState 1, touchUp turns it into 2,
						// and the hero then leaves toward the side the touch was on.
						if (GameCore.touchStarted && tapDismountState == 0)
						{ tapDismountState = 1; }

						if ((tapDismountState == 2) && (lastTouchX >= playerX))
						{
							lift[5] = 0f;
							lift[6] = length(dismountOffsets);
						}
						if ((tapDismountState == 2) && (lastTouchX < playerX))
						{
							lift[5] = 0f;
							lift[6] = -length(dismountOffsets);
						}
					}

					if (lift[5] == 0)
						tapDismountState = 0;
				}

				// A rider pushed past the left edge is dismounted to the right.
				if ((lift[5] > 0) && (playerX < 0))
				{
					lift[5] = 0f;
					lift[6] = length(dismountOffsets);
				}
				else if ((playerX + heroWidth / 2) > lift[1] && (playerX + heroWidth / 2) < (lift[1] + lift[3]) && (lift[1] + lift[3]) > heroWidth / 2 && lift[6] == 0 && lift[5] == 0)
				{
					if (game.touchFrames == 1)
					{
						lift[5] = 1f;
					}
					else
					{
						lift[5] = 2f;
					}
					sound.play(31);
				}

				playerX += playerSpeedX;
				// Half the hero may leave past the left bound, but the whole hero stays inside the
				// right bound; while riding the hero is centred on the lift.
				if (playerX + heroWidth / 2 < GameConfig.left)
				{
					playerX = GameConfig.left - heroWidth / 2;
				}
				if ((playerX + heroWidth) > GameConfig.right)
				{
					playerX = GameConfig.right - heroWidth;
				}
				if (lift[5] > 0)
				{
					playerX = lift[1] + lift[3] / 2f - heroWidth / 2;
				}

				if (invulnFrames > 0)
					--invulnFrames;

				if (!introActive)
				{
					// Surface height is sampled under the hero's centre (x1) and 10 pixels left of
					// it (y1); the higher one wins so the hero does not sink into slopes. With no
					// segment under a point, that scratch value keeps what it last held.
					for (int rectId = 0; rectId < wallSegments; rectId++)
					{
						if (walls[rectId][0] == 0)
							continue;

						if ((playerX + heroWidth / 2 <= walls[rectId][3] && playerX + heroWidth / 2 >= walls[rectId][1]))
						{
							// During a dismount, dismountOffsets raises the hero by the offset for
							// the current step, indexed by the steps already taken.
							if (lift[6] != 0) { value = dismountOffsets[(int) (length(dismountOffsets) - abs(lift[6]))]; } else { value = 0; }
							x1 = -heroHeight + walls[rectId][4] + (walls[rectId][2] - walls[rectId][4]) *
							                                      ((walls[rectId][3] - (playerX + heroWidth / 2)) /
							                                       (walls[rectId][3] - walls[rectId][1])) - value;
						}
						if ((playerX + heroWidth / 2 - 10f <= walls[rectId][3] && playerX + heroWidth / 2 - 10f >= walls[rectId][1]))
						{
							if (lift[6] != 0) { value = dismountOffsets[(int) (length(dismountOffsets) - abs(lift[6]))]; } else { value = 0; }
							y1 = -heroHeight + walls[rectId][4] + (walls[rectId][2] - walls[rectId][4]) *
							                                      ((walls[rectId][3] - (playerX + heroWidth / 2 - 10f)) /
							                                       (walls[rectId][3] - walls[rectId][1])) - value;
						}
					}

					if (y1 < x1)
						playerY = y1;
					else
						playerY = x1;

					if (lift[5] > 0)
					{
						playerY += heroHeight + 5 + abs(lift[2] - lift[4]) / 2f;
					}
				}

				// Hit and near-miss tests use this point and playerRadiusPad as the hero's circle.
				posX = (int) (playerX + playerOffsetX);
				posY = (int) (playerY + playerOffsetY);

				for (int i = 0; i < maxRocks; i++)
				{
					if (rocks[i][0] != 0)
					{
						targetX = (int) (rocks[i][1] + rocks[i][5] / 2f);
						targetY = (int) (rocks[i][2] + rocks[i][5] / 2f);

						if (lift[5] == 0)
						{
							// A hit needs circle overlap, no dismount, no fade and no
							// invulnerability. With a hit left the hero gets 60 invulnerable
							// frames; either way the break stops the scan, so at most one hit
							// counts per frame.
							if ((lift[6] == 0) && (flashAlpha == 0)
							        && ((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY)) < ((playerRadiusPad + rocks[i][5] / 2f) * (playerRadiusPad + rocks[i][5] / 2f))
							        && (invulnFrames == 0))
							{
								hitsLeft--;
								if (hitsLeft == 0)
								{
									activity.state.running = false;
									GameCore.gameOver = 1;
									// A death while a zone is running or the wipe is unsettled
									// ends the zone as a normal zone end would and draws the next
									// threshold.
									if (zoneTimer != 0 || GameCore.zoneWipe % (int) GameConfig.viewWidth != 0)
									{
										if (zoneTimer > 0 && flashAlpha == 0)
											flashAlpha = 255;
										GameCore.zoneWipe = 0;
										GameCore.zone = 0;
										zoneTimer = 0;
										zoneState = 0;
										if (zoneCount <= 2)
											nextZoneScore = game.score + 1300 + app.rand(800);
										else
										{
											nextZoneScore = game.score + 1000 + app.rand(2000);
											if (app.rand(7) == 0)
												nextZoneScore = 10;
										}
									}

									GameCore.deathX = playerX + heroWidth / 2;
									GameCore.deathY = playerY + heroHeight / 2;
									// Every live rock becomes solid so the final frame shows them
									// all.
									for (int j = 0; j < maxRocks; j++)
									{
										if (rocks[j][0] > 0)
										{
											rocks[j][0] = 255f;
										}
									}

									overlayAlpha = 0;
									sound.stop(20);
									sound.stop(21);
									sound.stop(22);
									// Channel 0 and the 15 bounce channels, then the five bonus
									// channels, are stopped.
									for (int j = 0; j < bounceChannelGroups * 3 + 1; j++)
										sound.stop(j);
									for (int j = 50; j < 55; j++)
										sound.stop(j);
									break;
								}
								invulnFrames = 60;
								sound.play(1102);
								break;
							}
							// Near miss: the rock passes within nearMissMargin beyond the hit radius.
							// Each rock pays once until a bounce or the top of its arc re-arms it.
							if ((lift[6] == 0)
							        && ((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY)) < ((playerRadiusPad + rocks[i][5] / 2f + nearMissMargin) * (playerRadiusPad + rocks[i][5] / 2f + nearMissMargin))
							        && (rocks[i][11] == 1))
							{
								rocks[i][11] = 0f;
								comboTimer = 30;
								bonusCombo++;
								// Near-miss points are paid only in zone 1 or 2 with zoneState 0,
								// that is, a run in those zones rather than a score-triggered
								// zone; elsewhere only the combo count grows.
								if (zoneState == 0)
								{
									if (GameCore.zone == 1)
									{
										addScore(bonusCombo * 10 + 90);
									}
									if (GameCore.zone == 2)
									{
										addScore(bonusCombo * 10 + 90);
									}
								}
							}
						}

						// The [13] glow uses the same formula as [14] but measures from the hero's
						// hit point.
						value = (int) (abs(rocks[i][3]) + abs(rocks[i][4]));
						rocks[i][13] = 102f - (sqrt((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY)) - playerRadiusPad - rocks[i][5] / 2f - value);
						if (rocks[i][13] < 0)
							rocks[i][13] = 0f;
					}
				}

				if (lift[5] == 0)
				{
					posX = (int) (playerX + playerOffsetX);
					posY = (int) (playerY + playerOffsetY);
					// Touching a wall-following object removes it and lowers activeEnemies.
					for (int i = 0; i < length(enemies); i++)
					{
						if (enemies[i][0] != 0)
						{
							targetX = (int) (enemies[i][1] + enemies[i][5] / 2f);
							targetY = (int) (enemies[i][2] + enemies[i][6] / 2f);
							lastHitX = targetX;
							lastHitY = targetY;

							if (((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY)) < ((playerRadiusPad + enemies[i][6] / 2f) * (playerRadiusPad + enemies[i][6] / 2f)))
							{
								enemies[i][0] = 0f;
								activeEnemies--;
							}
						}
					}
				}

				if (SceneState.scoreBoost)
					game.score += 50;

				// Per-frame score is column 6 of the pattern times a multiplier of zoneCount + 1,
				// capped at 5, during a zone; pattern 3 gives 3 in the second zone, so 9 per
				// frame. The cap at 2000000000 keeps the int from overflowing.
				if (lift[5] == 0)
				{
					value = 1;
					if (zoneTimer > 0)
					{
						value = zoneCount + 1;
						if (value > 5)
							value = 5;
					}
					game.score += rockPatterns[patternIndex][6] * value;
					if (game.score > 2000000000)
						game.score = 2000000000;
				}
				if (GameCore.scene == 1 && GameCore.gameOver == 0)
				{
					// Zones are only triggered from zone 0, with no zone pending and no fade
					// running. The first two are kind 1, and later ones are kind 2, which also
					// starts the music switch.
					if (GameCore.zone == 0 && zoneTimer == 0 && flashAlpha == 0 && game.score > nextZoneScore)
					{
						zoneCount++;
						if (zoneCount <= 2)
							zoneState = 1;
						else
						{
							zoneState = 2;
							if (musicState == 0)
							{
								musicState = 1;
								musicTimer = 120;
							}
						}
						// A negative timer is the 120-frame warning countdown. zoneWipeStep is the wipe
						// step, 15 or 30 px per frame.
						zoneTimer = -120;
						zoneWipeStep = zoneState * 15;
						sound.play(20);
					}
					if (zoneTimer < 0)
					{
						zoneTimer++;
						// When the warning ends the zone starts: 450 frames, then 210, then (draw
						// + 8) * 30, so a draw of 4 gives 360 frames.
						if (zoneTimer == 0 && (zoneState == 1 || zoneState == 2))
						{
							GameCore.zone = zoneState;
							if (zoneCount == 1)
								zoneTimer = 450;
							else if (zoneCount == 2)
								zoneTimer = 210;
							else
								zoneTimer = (app.rand(16) + 8) * 30;
							if (GameCore.zone == 1)
							{
								// Score-triggered zone 1 starts on rock type 2 or 3.
								rockType = app.rand(2) + 2;
								rockTypeTimer = app.rand(450) + 450;
							}
							if (GameCore.zone == 2)
							{
								rockTypeTimer = 4;
							}
							sound.play(21);
						}
					}
					if ((zoneState == 1 && GameCore.zone == 1) || (zoneState == 2 && GameCore.zone == 2))
					{
						// The wipe grows by zoneWipeStep until it reaches viewWidth times zoneState.
						if (GameCore.zoneWipe < GameConfig.viewWidth * zoneState)
						{
							GameCore.zoneWipe += zoneWipeStep;
						}
						if (GameCore.zoneWipe > GameConfig.viewWidth * zoneState)
						{
							GameCore.zoneWipe = (int) (GameConfig.viewWidth * zoneState);
						}
					}
					// At the end of a zone the rocks fade out over 64 frames (255 at 4 per frame).
					// The next threshold lies 1300 plus a draw over 800 ahead, so 8000 with a draw
					// of 500 gives 9800. After the second zone it is 1000 plus a draw over 2000,
					// with a one-in-seven chance of 10, which triggers as soon as the fade ends.
					if (zoneTimer > 0)
					{
						zoneTimer--;
						if (zoneTimer == 0)
						{
							zoneState = 0;
							GameCore.zone = 0;
							flashAlpha = 255;
							if (zoneCount <= 2)
								nextZoneScore = game.score + 1300 + app.rand(800);
							else
							{
								nextZoneScore = game.score + 1000 + app.rand(2000);
								if (app.rand(7) == 0)
									nextZoneScore = 10;
							}
							sound.play(22);
						}
					}
					// Back in zone 0 the wipe retracts at the same step it grew.
					if (GameCore.zone == 0 && zoneState == 0)
					{
						if (GameCore.zoneWipe > 0)
							GameCore.zoneWipe -= zoneWipeStep;
						if (GameCore.zoneWipe < 0)
							GameCore.zoneWipe = 0;
						if (flashAlpha > 0)
							flashAlpha -= 4;
						// All slots and both counters reset together, keeping activeRockCount and
						// rocksPerType in step.
						if (flashAlpha < 0)
						{
							flashAlpha = 0;
							for (int j = 0; j < maxRocks; j++)
								rocks[j][0] = 0f;
							for (int i = 0; i < length(zoneConfig[0]); i++)
								rocksPerType[i] = 0;
							activeRockCount = 0;
						}
					}
				}
				// The camera shift is a thirtieth of the gap between the hero and a target y,
				// which sits lower while riding. With a screen height of 320 the target is 165, so
				// playerY 195 gives -1 this frame.
				value = 0;
				if (lift[5] > 0)
				{ value = heroHeight / 2 + 10; }
				scrollOffset = ((GameConfig.height - wallBaseY) / 2f + 30f - playerY + value) / 30f;
				if (introActive || lift[5] != 0)
				{ scrollOffset = 0f; }
				playerY += scrollOffset;
			}

			// While riding, a note appears at frame 80 in a new colour and fades 8 per frame,
			// lasting 32 frames. Once faded, popupFrame drops to 58 so the next note comes 22
			// frames later. popupPhase makes it sway as it rises.
			if (lift[5] > 0)
			{
				popupFrame++;
				if (popupFrame == 80)
				{
					popupAlpha = 255f;
					while (colorIndex == lastColorIndex)
						colorIndex = app.rand(length(popupColors));
					lastColorIndex = colorIndex;
					popupBaseX = playerX + heroWidth / 2 - GameCore.spriteRects[6][50][2] / 2 / 2 + 15f - app.rand(31);
					popupBaseY = playerY - 20f - app.rand(16);
				}
				if (popupFrame > 80 && popupAlpha < 8)
				{ popupFrame = 80 - 22; }
				else
				{
					popupAlpha -= 8f;
					if (popupAlpha < 0)
					{ popupAlpha = 0f; }
					popupPhase += 0.3;
					popupBaseX += 1.1f * sin(popupPhase);
					popupBaseY -= .8f;
				}
			}
			else
			{
				popupAlpha = 0f;
				popupFrame = 0;
			}

			// 32 frames fade the zone 2 overlay fully in or out.
			if (GameCore.scene == 1)
			{
				if (GameCore.zone == 2 && overlayAlpha < 255)
					overlayAlpha += 8;
				if (GameCore.zone != 2 && overlayAlpha > 0)
					overlayAlpha -= 8;
			}

			if (overlayAlpha > 255)
				overlayAlpha = 255;
			if (overlayAlpha < 0)
				overlayAlpha = 0;

			// Popups count down, and each slides toward a right-aligned x sized for its digits
			// plus one by half the gap per frame. A 40 pixel gap shrinks to 20, 10, 5, 3, 2 and 1,
			// and the snap at 1 stops it stalling, since 1 / 2 is 0.
			if (GameCore.scene == 1 || GameCore.scene == 2 || GameCore.scene == 3)
			{
				posX = 0;
				for (int i = 0; i < length(popups); i++)
				{
					if (popups[i][0] == 0)
					{
						posX++;
						if (posX == length(popups))
						{
							popupIndex = 0;
						}
					}
					else
					{
						if (popups[i][0] > 0)
						{
							popups[i][0]--;
						}
						posY = ("" + popups[i][1]).length() + 1;
						posY = (int) (GameConfig.width + GameConfig.offsetX - 1f - posY * GameCore.spriteRects[6][12][2] / 2);
						if (popups[i][2] > posY)
						{
							popups[i][2] -= (popups[i][2] - posY) / 2;
							if (popups[i][2] == posY + 1)
							{
								popups[i][2] = posY;
							}
						}
					}
				}

				// The combo lasts while comboTimer is running; once it reaches 0, bonusCombo
				// resets.
				if (comboTimer > 0)
				{
					comboTimer--;
				}
				else
				{
					bonusCombo = 0;
				}
			}

			// Demo scripts, run on every frame the demo is pending. Two rock slots are spawned on
			// each half period: slot 0 at the start of the cycle and slot 1 at its midpoint.
			if (GameCore.scene == 1 && demoRunning[GameCore.zone] && zoneState == 0)
			{
				if (GameCore.zone == 0)
					playerY = 180 - heroHeight;
				else
					playerY = 200 - heroHeight;
				if (GameCore.zone == 0)
				{
					// In zone 0 the hero slides toward x 120 in the first half of the period and
					// 360 in the second.
					if ((GameCore.frame % luckPeriod) < luckPeriod / 2)
						posX = 120;
					else
						posX = 360;
					if (heroAnimX < posX)
					{
						heroAnimX += 8;
					}
					if (heroAnimX > posX)
					{
						heroAnimX -= 8;
					}
					playerX = heroAnimX - heroWidth / 2;
					if (GameCore.frame % luckPeriod == 0 || GameCore.frame % luckPeriod == luckPeriod / 2)
					{
						// value is 0 at the start of the period and 1 at its midpoint; zone 0's
						// period 132 at frame 66 gives 66 / 66 = 1.
						value = GameCore.frame % luckPeriod / (luckPeriod / 2);
						rocks[value][0] = 255f;
						rocks[value][5] = 100f;
						rocks[value][1] = value * 240 + 120 - rocks[value][5] / 2f;
						rocks[value][2] = -150f - rocks[value][5];
						rocks[value][4] = 0f;
					}
					for (int i = 0; i < 2; i++)
					{
						rocks[i][2] += rocks[i][4];
						rocks[i][4] += .1f;
						rocks[i][9] += -3f;
						if (rocks[i][9] < 0)
						{ rocks[i][9] += 360f; }
					}
				}
				if (GameCore.zone == 1)
				{
					if (GameCore.frame % luckPeriod == 0 || GameCore.frame % luckPeriod == luckPeriod / 2)
					{
						value = GameCore.frame % luckPeriod / (luckPeriod / 2);
						rocks[value][0] = 255f;
						rocks[value][5] = 100f;
						rocks[value][1] = GameConfig.width + 2f - value * 140;
						rocks[value][2] = -rocks[value][5];
						rocks[value][3] = -3.2f;
						rocks[value][4] = 0f;
						rocks[value][11] = 1f;
					}
					for (int i = 0; i < 2; i++)
					{
						rocks[i][1] += rocks[i][3];
						rocks[i][2] += rocks[i][4];
						rocks[i][4] += .1f;
						rocks[i][9] += 3f;
						if (rocks[i][9] > 360)
						{ rocks[i][9] -= 360f; }
					}
					// Zone 1's demo awards a scripted 100-point bonus at two fixed points in each
					// cycle.
					if ((GameCore.frame % luckPeriod) == luckPeriod / 2 + 4 || (GameCore.frame % luckPeriod) == luckPeriod - 2)
					{
						addScore(100);
					}
				}
				if (GameCore.zone == 2)
				{
					if (GameCore.frame % luckPeriod == 0 || GameCore.frame % luckPeriod == luckPeriod / 2)
					{
						value = GameCore.frame % luckPeriod / (luckPeriod / 2);
						rocks[value][0] = 254f;
						rocks[value][5] = 80f;
						rocks[value][1] = GameConfig.width;
						rocks[value][2] = -rocks[value][5];
						rocks[value][3] = -2.7f;
						rocks[value][4] = 0f;
						rocks[value][11] = 1f;
					}
					for (int i = 0; i < 2; i++)
					{
						rocks[i][0] -= 4f;
						if (rocks[i][0] < 1)
							rocks[i][0] = 1f;
						rocks[i][1] += rocks[i][3];
						rocks[i][2] += rocks[i][4];
						rocks[i][4] += .06f;
						rocks[i][9] += 3f;
						if (rocks[i][9] > 360)
						{ rocks[i][9] -= 360f; }
						// Zone 2's demo floor is y 200: the rock bounces at -3 and returns to
						// alpha 254, so its fade restarts on every bounce.
						if (rocks[i][2] + rocks[i][5] >= 200)
						{
							rocks[i][2] = 200f - rocks[i][5];
							rocks[i][4] = -3f;
							rocks[i][0] = 254f;
						}
						posX = (int) (playerX + playerOffsetX);
						posY = (int) (playerY + playerOffsetY);
						targetX = (int) (rocks[i][1] + rocks[i][5] / 2f);
						targetY = (int) (rocks[i][2] + rocks[i][5] / 2f);
						// This glow uses a fixed 10 in place of rock speed.
						rocks[i][13] = 102f - (sqrt((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY)) - playerRadiusPad - rocks[i][5] / 2f - 10f);
						if (rocks[i][13] < 0)
							rocks[i][13] = 0f;
					}
				}
			}
		}

		// Music switch: state 1 lowers volume 1 per frame for 120 frames, reaching 0 after 100,
		// then loads and plays the other track; state 2 raises it back to 100.
		if (GameCore.scene == 1)
		{
			if (musicState == 1)
			{
				if (musicVolume > 0)
					musicVolume--;
				if (musicVolume < 0)
					musicVolume = 0;
				if (musicTimer > 0)
					musicTimer--;
				else
				{
					musicState = 2;
					sound.loadMusic("bgm_023", 1000);
					sound.play(1000);
				}
			}
			else if (musicState == 2)
			{
				if (musicVolume < 100)
					musicVolume++;
				else
					musicState = 3;
				if (musicVolume > 100)
					musicVolume = 100;
			}
		}
		// Volume is applied every frame except in scenes 2 and 3 or while continuing.
		if (GameCore.scene != 2 && GameCore.scene != 3 && !GameCore.continuing)
			sound.setVolume(musicVolume, 1000);
	}

	/**
	 * Draws back to front: the zone background, the title, walls, the lift, the hero, solid then
	 * vanishing rocks, particles, the overlay, zone texts, score and popups, and finally the demo
	 * layer.
	 */
	@Override
	public void draw()
	{
		// One quarter image fills the view's four quadrants, drawn with four different setFlip
		// modes and tinted by zone.
		if (GameCore.zone >= 1 && game.fade == 0f)
		{
			posX = 1;
			posY = 15;
			graphics.setBlend(0);
			if (GameCore.zone == 1)
				graphics.setColor(128f, 0f, 255f, 127.5f);
			else
				graphics.setColor(255f, 255f, 255f, 127.5f);
			game.drawScaled(0, posX, posY, GameConfig.left, GameConfig.top, GameConfig.viewWidth / 2f, GameConfig.viewHeight / 2f);
			graphics.setFlip(1);
			game.drawScaled(0, posX, posY, GameConfig.left, GameConfig.height / 2f, GameConfig.viewWidth / 2f, GameConfig.viewHeight / 2f);
			graphics.setFlip(5);
			game.drawScaled(0, posX, posY, GameConfig.width / 2f, GameConfig.height / 2f, GameConfig.viewWidth / 2f, GameConfig.viewHeight / 2f);
			graphics.setFlip(2);
			game.drawScaled(0, posX, posY, GameConfig.width / 2f, GameConfig.top, GameConfig.viewWidth / 2f, GameConfig.viewHeight / 2f);
			graphics.setFlip(0);
			graphics.setBlend(0);
			graphics.setColor(255f, 255f, 255f, 255f);
		}
		if (GameCore.scene == 0 && !titleCovered)
		{
			graphics.setColor(255f, 255f, 255f, 255f);
			drawSprite(titleTextures[0], zoneRects[0][1], GameConfig.left, 0f);
			drawSprite(titleTextures[0], zoneRects[0][2], GameConfig.left + GameConfig.viewWidth - zoneRects[GameCore.titleLayout][2][2] / 2, 28f);
			drawSprite(titleTextures[0], zoneRects[0][0], GameConfig.left, 0f);
			drawSprite(titleTextures[0], zoneRects[0][3], 216f, 138f);
			drawSprite(titleTextures[0], zoneRects[0][4], GameConfig.left, 0f);
		}
		// Each wall segment is a strip textured from set 1 frame 14 along the slope, with source
		// width twice the segment width less 1 to match the sheet's double scale; a black polygon
		// below fills down to the screen bottom.
		if (GameCore.scene != 0 && (!demoRunning[GameCore.zone] || zoneState != 0))
		{
			posX = 1;
			posY = 14;
			for (int i = 0; i < wallSegments; i++)
			{
				if (walls[i][0] != 0)
				{
					graphics.setColor(255f, 255f, 255f, 255f);
					float [] quad = { walls[i][1], walls[i][2], walls[i][1], walls[i][2] + frameRects[posX][posY][3] / 2, walls[i][3],
					                  walls[i][4] + frameRects[posX][posY][3] / 2, walls[i][3], walls[i][4] };
					graphics.drawQuad(textures[posX], quad, frameRects[posX][posY][0], frameRects[posX][posY][1], (int) ((walls[i][3] - walls[i][1]) * 2f - 1f),
					        frameRects[posX][posY][3] - 1);
					graphics.setColor(0f, 0f, 0f, 255f);
					float [] ground = { walls[i][1], walls[i][2] + 52f, walls[i][1], walls[i][2] + GameConfig.height, walls[i][3], walls[i][4] + GameConfig.height,
					                    walls[i][3], walls[i][4] + 55f };
					graphics.fillPolygon(ground, 4);
				}
			}
			graphics.setColor(255f, 255f, 255f, 255f);
			posX = 2;
			posY = 0;
			// value is half the lift's tilt; it deepens the quad toward the lower end.
			value = (int) ((lift[4] - lift[2]) / 2f);
			float [] liftQuad = { lift[1], lift[2] - 2f, lift[1], lift[2] + frameRects[posX][posY][3] / 2 + 20f + value + abs(value / 2),
			                      lift[1] + lift[3], lift[4] + frameRects[posX][posY][3] / 2 + 20f - value + abs(value / 2), lift[1] + lift[3], lift[4] - 2f };
			graphics.drawQuad(textures[posX], liftQuad, frameRects[posX][posY][0], frameRects[posX][posY][1], frameRects[posX][posY][2], frameRects[posX][posY][3]);
			// On the first lift of a zone 0 run, a hint bobs 0 to 14 pixels above it on a 15-frame
			// cycle.
			if (GameCore.zone == 0 && liftCount == 1 && GameCore.scene != 3)
			{
				graphics.setColor(0f, 128f, 255f, 255f);
				game.draw(1, 13, lift[1] + lift[3] / 2f - frameRects[1][13][2] / 2 / 2, lift[2] + value - frameRects[1][13][3] / 2 - 24f + hintFrame % 15);
				hintFrame++;
				if (hintFrame == 15)
				{
					hintFrame = 0;
				}
			}
			graphics.setColor(255f, 255f, 255f, 255f);
			if (GameCore.showGame)
			{
				if (GameCore.zone >= 1 && lift[5] == 0 && !introActive && zoneState == 0)
				{
					drawPulseIcon();
				}
				// animFrame steps up to 11, the last index of the riding sequence; the other
				// sequences wrap it back earlier below.
				if (GameCore.gameOver == 0 && (!demoRunning[GameCore.zone] || zoneState != 0) && animFrame < length(frameSeq[0]) - 1)
				{
					animFrame++;
				}
				if (animFrame > 9999)
				{
					animFrame = 9999;
				}
				// Intro frame 9 is rotated about the sprite centre by introAngle.
				if (introActive && !demoRunning[GameCore.zone])
				{
					float [] hero = { playerX - 7f, playerY + 1f, playerX - 7f, playerY + 1f + frameRects[1][9][3] / 2,
					                  playerX - 7f + frameRects[1][9][2] / 2, playerY + 1f + frameRects[1][9][3] / 2, playerX - 7f + frameRects[1][9][2] / 2,
					                  playerY + 1f };
					GameCore.rotate(hero, playerX + frameRects[1][9][2] / 2 / 2, playerY + frameRects[1][9][3] / 2 / 2, introAngle);
					graphics.drawQuad(textures[1], hero, frameRects[1][9][0], frameRects[1][9][1], frameRects[1][9][2], frameRects[1][9][3]);
				}
				else if (GameCore.showHero && invulnFrames % 2 == 0)
				{
					posX = 1;
					targetX = 0;
					ratio = 0f;
					if (lift[5] > 0)
					{
						posY = frameSeq[0][animFrame];
						targetX = 4;
					}
					else if (lift[6] != 0)
					{
						posY = 1;
					}
					else
					{
						if (playerSpeedX == 0)
						{
							if (animFrame > 7)
								animFrame = 0;
							posY = frameSeq[1][animFrame];
						}
						if (playerSpeedX > 0)
						{
							if (animFrame > 5)
								animFrame = 0;
							posY = frameSeq[2][animFrame];
						}
						if (playerSpeedX < 0)
						{
							if (animFrame > 9)
								animFrame = 0;
							posY = frameSeq[3][animFrame];
						}
					}
					if (lift[5] > 0 && rideFlipped)
						graphics.setFlip(2);
					else
						graphics.setFlip(0);
					if (GameCore.gameOver == 1)
						graphics.setColor(0f, 0f, 0f, 255f);
					game.draw(posX, posY, playerX + targetX, playerY + 1f);
					graphics.setFlip(0);
					graphics.setColor(255f, 255f, 255f, 255f);
					// Each completed riding loop resets the frame and flips the sprite for the
					// next loop.
					if (animFrame >= 11)
					{
						animFrame = 0;
						rideFlipped = !rideFlipped;
					}
					if (lift[5] == 0 && lift[6] == 0 && GameCore.gameOver == 0
					        && (playerSpeedX == 0 && frameSeq[1][animFrame] == 4 || playerSpeedX > 0 && frameSeq[1][animFrame] == 3 || playerSpeedX < 0 && frameSeq[1][animFrame] == 4))
					{
						posX = 1;
						posY = 10;
						game.draw(posX, posY, playerX - frameRects[posX][posY][2] / 2, playerY + 30f);
					}
				}
				posX = 0;
				posY = 0;
				// Solid rocks go first. Vanishing rocks follow at their own alpha plus the larger
				// glow, capped at 255, so alpha 100 with glow 50 draws at 150. Zone 2 draws rocks
				// white and caps them at 200, and a running fade overrides both.
				for (int i = 0; i < maxRocks; i++)
				{
					if (!(rocks[i][0] < 255))
					{
						value = 255;
						if (GameCore.zone == 2 && value > 200)
							value = 200;
						if (flashAlpha > 0)
							value = flashAlpha;
						if (GameCore.zone == 2)
							graphics.setColor(255f, 255f, 255f, value);
						else
							graphics.setColor(0f, 0f, 0f, value);
						float [] quad = { rocks[i][1], rocks[i][2], rocks[i][1], rocks[i][2] + rocks[i][5], rocks[i][1] + rocks[i][5],
						                  rocks[i][2] + rocks[i][5], rocks[i][1] + rocks[i][5], rocks[i][2] };
						// Rotation is stored in degrees and converted to radians here.
						GameCore.rotate(quad, rocks[i][1] + rocks[i][5] / 2f, rocks[i][2] + rocks[i][5] / 2f, rocks[i][9] * 3.1415927f / 180f);
						graphics.drawQuad(textures[posX], quad, frameRects[posX][posY][0], frameRects[posX][posY][1], frameRects[posX][posY][2], frameRects[posX][posY][3]);
					}
				}
				for (int i = 0; i < maxRocks; i++)
				{
					if (rocks[i][0] != 0 && rocks[i][0] != 255)
					{
						if (rocks[i][13] > rocks[i][14])
							value = (int) rocks[i][13];
						else
							value = (int) rocks[i][14];
						value = (int) (rocks[i][0] + value);
						if (value > 255)
							value = 255;
						if (GameCore.zone == 2 && value > 200)
							value = 200;
						if (flashAlpha > 0)
							value = flashAlpha;
						if (GameCore.zone == 2)
							graphics.setColor(255f, 255f, 255f, value);
						else
							graphics.setColor(0f, 0f, 0f, value);
						float [] quad = { rocks[i][1], rocks[i][2], rocks[i][1], rocks[i][2] + rocks[i][5], rocks[i][1] + rocks[i][5],
						                  rocks[i][2] + rocks[i][5], rocks[i][1] + rocks[i][5], rocks[i][2] };
						GameCore.rotate(quad, rocks[i][1] + rocks[i][5] / 2f, rocks[i][2] + rocks[i][5] / 2f, rocks[i][9] * 3.1415927f / 180f);
						graphics.drawQuad(textures[posX], quad, frameRects[posX][posY][0], frameRects[posX][posY][1], frameRects[posX][posY][2], frameRects[posX][posY][3]);
					}
				}
				graphics.setColor(255f, 255f, 255f, 255f);
				// Particles draw at a quarter of the frame's sheet size, rotated about their
				// centre.
				for (int i = 0; i < length(particles); i++)
				{
					if (particles[i][0] != 0)
					{
						graphics.setColor(255f, 255f, 255f, (int) particles[i][0]);
						posX = 1;
						posY = (int) (11f + particles[i][7]);
						float [] quad = { particles[i][1], particles[i][2], particles[i][1], particles[i][2] + frameRects[posX][posY][3] / 2 / 2,
						                  particles[i][1] + frameRects[posX][posY][2] / 2 / 2, particles[i][2] + frameRects[posX][posY][3] / 2 / 2,
						                  particles[i][1] + frameRects[posX][posY][2] / 2 / 2, particles[i][2] };
						GameCore.rotate(quad, particles[i][1] + frameRects[posX][posY][2] / 2 / 2 / 2, particles[i][2] + frameRects[posX][posY][3] / 2 / 2 / 2,
						        particles[i][3] * 3.1415927f / 180f);
						graphics.drawQuad(textures[posX], quad, frameRects[posX][posY][0], frameRects[posX][posY][1], frameRects[posX][posY][2], frameRects[posX][posY][3]);
					}
				}
				// The overlay uses a tenth of overlayAlpha, at most 25, with blend mode 1.
				graphics.setColor(255f, 255f, 255f, (int) (overlayAlpha * .1f));
				graphics.setBlend(1);
				posX = 1;
				posY = 16;
				graphics.drawImage(game.textures[posX], GameConfig.left - 50f, GameConfig.height / 2f, GameConfig.viewWidth + 100f, GameConfig.height / 2f, GameCore.spriteRects[posX][posY][0],
				        GameCore.spriteRects[posX][posY][1], GameCore.spriteRects[posX][posY][2], GameCore.spriteRects[posX][posY][3]);
				graphics.setBlend(0);
				graphics.setColor(255f, 255f, 255f, 255f);
				// The riding note is two layers: one drawn with blend mode 1 at the note's alpha,
				// then frame 49 in the note's colour.
				if (lift[5] > 0)
				{
					for (int i = 0; i < 2; i++)
					{
						posX = 6;
						posY = 50 - i;
						if (i == 0)
						{
							graphics.setColor(255f, 255f, 255f, popupAlpha);
							graphics.setBlend(1);
						}
						if (i == 1)
						{
							graphics.setColor(popupColors[colorIndex][0], popupColors[colorIndex][1], popupColors[colorIndex][2], popupAlpha);
							graphics.setBlend(0);
						}
						game.draw(0, posX, posY, popupBaseX, popupBaseY);
					}
				}
				graphics.setColor(255f, 255f, 0f, 255f);
				// During the warning the title and a subtitle stating the coming multiplier are
				// drawn, using per-language offsets to centre them. The multiplier matches
				// update's zoneCount + 1: two for the first zone, three for the second, four for
				// the third, five after.
				if (zoneTimer < 0)
				{
					String title;
					String subtitle = null;
					if (zoneCount <= 2)
					{
						graphics.fontSize = 16;
						if (GameConfig.japanese)
						{
							title = "\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u63a5\u8fd1\u4e2d";
							value = graphics.fontSize * 9 / 2;
						}
						else if (GameConfig.korean)
						{
							title = "HELL ZONE \uc811\uadfc\uc911";
							value = graphics.fontSize * 8 / 2 + 3;
						}
						else
						{
							title = "HELL ZONE is approaching.";
							value = 99;
						}
						graphics.fontSize = 12;
						if (GameConfig.japanese)
						{
							if (zoneCount == 1)
								subtitle = "\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a22\u500d!!";
							if (zoneCount == 2)
								subtitle = "\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a23\u500d!!";
							posY = graphics.fontSize * 9 / 2;
						}
						else if (GameConfig.korean)
						{
							if (zoneCount == 1)
								subtitle = "\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 2\ubc30!!";
							if (zoneCount == 2)
								subtitle = "\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 3\ubc30!!";
							posY = graphics.fontSize * 8 / 2 + 2;
						}
						else
						{
							if (zoneCount == 1)
								subtitle = "score increases twice!!";
							if (zoneCount == 2)
								subtitle = "score increases 3 times!!";
							posY = 60;
						}
					}
					else
					{
						graphics.fontSize = 16;
						if (GameConfig.japanese)
						{
							title = "S.\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u63a5\u8fd1\u4e2d";
							value = graphics.fontSize * 10 / 2;
						}
						else if (GameConfig.korean)
						{
							title = "S.HELL ZONE \uc811\uadfc\uc911";
							value = graphics.fontSize * 9 / 2 + 3;
						}
						else
						{
							title = "S.HELL ZONE is approaching.";
							value = 106;
						}
						graphics.fontSize = 12;
						if (GameConfig.japanese)
						{
							subtitle = zoneCount == 3 ? "\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a24\u500d!!"
							        : "\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a25\u500d!!";
							posY = graphics.fontSize * 9 / 2;
						}
						else if (GameConfig.korean)
						{
							subtitle = zoneCount == 3 ? "\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 4\ubc30!!"
							        : "\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 5\ubc30!!";
							posY = graphics.fontSize * 8 / 2 + 2;
						}
						else
						{
							subtitle = zoneCount == 3 ? "score increases 4 times!!" : "score increases 5 times!!";
							posY = 60;
						}
					}
					graphics.fontSize = 16;
					game.drawText(title, GameConfig.width / 2f - value, frameRects[2][1][3] / 2 + 13, 0, 0, 0, 216.75f, 255, 255, 255, 216.75f);
					graphics.fontSize = 12;
					game.drawText(subtitle, GameConfig.width / 2f - posY, frameRects[2][1][3] / 2 + 33, 0, 0, 0, 216.75f, 255, 255, 255, 216.75f);
					// The warning sprite for the zone kind shows on 6 of every 8 frames.
					if (GameCore.frame % 8 <= 5)
					{
						graphics.setColor(255f, 255f, 255f, 204f);
						game.draw(2, zoneState, GameConfig.width / 2f - frameRects[2][1][2] / 2 / 2, 10f);
					}
				}
				graphics.fontSize = 16;
				// While a zone runs, its label is drawn at the top centre.
				if (zoneTimer > 0)
				{
					String label = null;
					if (zoneState == 1)
					{
						if (GameConfig.japanese)
						{
							label = "\u300a\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u300b";
							value = graphics.fontSize * 8 / 2;
						}
						else
						{
							label = "\u300aHELL ZONE\u300b";
							value = 60;
						}
					}
					if (zoneState == 2)
					{
						if (GameConfig.japanese)
						{
							label = "\u300aS.\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u300b";
							value = graphics.fontSize * 9 / 2;
						}
						else
						{
							label = "\u300aS.HELL ZONE\u300b";
							value = 67;
						}
					}
					game.drawText(label, GameConfig.width / 2f - value, 1, 255, 255, 0, 255, 0, 0, 0, 255);
				}
				graphics.setColor(255f, 255f, 255f, 255f);
			}
			if (GameCore.scene != 0 && GameCore.scene != 3)
			{
				// The score is right-aligned against the right edge.
				game.drawNumber(game.score, GameConfig.width + GameConfig.offsetX - 1f, 1f, 0, 0, 0, 255, "1");
				graphics.setColor(255f, 255f, 0f, 255f);
				for (int i = 0; i < length(popups); i++)
				{
					// Popups show steadily for their first 6 frames, then on two of every three
					// frames until they expire.
					if (popups[i][0] != 0 && (popups[i][0] >= 24 || popups[i][0] % 3 < 2))
					{
						game.draw(0, 6, 22, popups[i][2], popups[i][3]);
						game.drawNumber(0, 6, 12, popups[i][1], GameCore.spriteRects[6][22][2] / 2 + popups[i][2], popups[i][3], "0");
					}
				}
				graphics.setColor(255f, 255f, 0f, 255f);
				// While a zone runs, sprite zoneCount + 2 (at most 6) is drawn at the right,
				// blinking on 5 of every 8 frames.
				if (zoneTimer > 0 && GameCore.frame % 8 < 5)
				{
					posX = 2;
					posY = zoneCount + 2;
					if (posY > 6)
						posY = 6;
					game.draw(posX, posY, GameConfig.right - frameRects[posX][posY][2] / 2 - 2f, 22f);
				}
				graphics.setColor(255f, 255f, 255f, 255f);
			}
		}
		// Demo layer: the hero, the two scripted rocks with their glow, popups, a blinking sprite
		// at the top left and a per-language hint line.
		if (GameCore.scene == 1 && demoRunning[GameCore.zone] && zoneState == 0)
		{
			if (GameCore.zone == 0)
			{
				game.draw(0, 6, 45, heroAnimX - GameCore.spriteRects[6][45][2] / 2 / 2, 185f);
			}
			if (GameCore.zone == 2)
			{
				graphics.setColor(0f, 0f, 0f, 255f);
				graphics.drawLine(0f - GameConfig.offsetX, 200f, GameConfig.width + GameConfig.offsetX, 200f);
				graphics.setColor(255f, 255f, 255f, 255f);
			}
			if (GameCore.zone == 1)
			{
				drawPulseIcon();
			}
			posX = 1;
			posY = frameSeq[1][GameCore.frame % 7];
			game.draw(posX, posY, playerX, playerY);
			posX = 0;
			posY = 0;
			for (int i = 0; i < 2; i++)
			{
				value = (int) (rocks[i][0] + rocks[i][13]);
				if (value > 255)
					value = 255;
				if (GameCore.zone == 2 && value > 200)
					value = 200;
				if (GameCore.zone == 2)
					graphics.setColor(255f, 255f, 255f, value);
				else
					graphics.setColor(0f, 0f, 0f, value);
				float [] quad = { rocks[i][1], rocks[i][2], rocks[i][1], rocks[i][2] + rocks[i][5], rocks[i][1] + rocks[i][5], rocks[i][2] + rocks[i][5],
				                  rocks[i][1] + rocks[i][5], rocks[i][2] };
				GameCore.rotate(quad, rocks[i][1] + rocks[i][5] / 2f, rocks[i][2] + rocks[i][5] / 2f, rocks[i][9] * 3.1415927f / 180f);
				graphics.drawQuad(textures[posX], quad, frameRects[posX][posY][0], frameRects[posX][posY][1], frameRects[posX][posY][2], frameRects[posX][posY][3]);
			}
			graphics.setColor(255f, 255f, 0f, 255f);
			for (int i = 0; i < length(popups); i++)
			{
				if (popups[i][0] != 0 && (popups[i][0] >= 24 || popups[i][0] % 3 < 2))
				{
					game.draw(0, 6, 22, popups[i][2], popups[i][3]);
					game.drawNumber(0, 6, 12, popups[i][1], GameCore.spriteRects[6][22][2] / 2 + popups[i][2], popups[i][3], "0");
				}
			}
			graphics.setColor(255f, 255f, 255f, 255f);
			if (GameCore.frame % 8 <= 5)
			{
				game.draw(0, 6, 47, 1f - GameConfig.offsetX, 1f);
			}
			graphics.fontSize = 16;
			String line = null;
			String line2 = null;
			if (GameCore.zone == 0)
			{
				if (GameConfig.japanese)
				{
					line = "\u301c \u5ca9\u3092\u3088\u3051\u3066\u306d \u301c";
					posX = graphics.fontSize * 6 / 2;
					posY = 0;
				}
				else if (GameConfig.korean)
				{
					line = "\u2014 \ubc14\uc704\ub97c \ud53c\ud574\uc8fc\uc138\uc694 \u2014";
					posX = graphics.fontSize * 7 / 2 + 2;
					posY = 0;
				}
				else
				{
					line = "\u2014 Avoid Rocks. \u2014";
					posX = 49;
					posY = 0;
				}
			}
			if (GameCore.zone == 1)
			{
				if (GameConfig.japanese)
				{
					line = "\u301c \u30b8\u30b4\u30af\u3067\u306f\u30ae\u30ea\u30ae\u30ea\u3067\u5ca9\u3092\u3088\u3051\u308b\u3068\u30dc\u30fc\u30ca\u30b9\u304c\u5165\u308a\u307e\u3059 \u301c";
					posX = graphics.fontSize * 25 / 2;
					posY = 0;
				}
				else if (GameConfig.korean)
				{
					line = "\u2014 [HELL MODE]\uc5d0\uc11c \uac00\uae4c\uc2a4\ub85c \ubc14\uc704\ub97c \ud53c\ud558\uba74 \ubcf4\ub108\uc2a4\uac00 \ub4e4\uc5b4\uc635\ub2c8\ub2e4 \u2014";
					posX = graphics.fontSize * 26 / 2;
					posY = 0;
				}
				else
				{
					posX = 180;
					posY = -15;
					line2 = "you can get a bonus score. \u2014";
					line = "\u2014 In [HELL MODE] if you barely avoid,";
				}
			}
			if (GameCore.zone == 2)
			{
				if (GameConfig.japanese)
				{
					line = "\u301c \u6d88\u3048\u308b\u5ca9\u306f\u30ad\u30e3\u30e9\u306b\u8fd1\u3065\u304f\u3068\u898b\u3048\u308b\u3088\u3046\u306b\u306a\u308a\u307e\u3059 \u301c";
					posX = graphics.fontSize * 23 / 2;
					posY = 0;
				}
				else if (GameConfig.korean)
				{
					line = "\u2014 \uc0ac\ub77c\uc9c0\ub294 \ubc14\uc704\ub294 \uc8fc\uc778\uacf5\uc5d0 \uadfc\uc811\ud558\uba74 \ub098\ud0c0\ub0a9\ub2c8\ub2e4 \u2014";
					posX = graphics.fontSize * 19 / 2;
					posY = 0;
				}
				else
				{
					line = "\u2014 If you get closer to Vanishing Rocks, become visible. \u2014";
					posX = 202;
					posY = 0;
				}
			}
			// Line positions are per-language widths set just above, shifted left a further one
			// and a quarter font sizes.
			game.drawText(line, GameConfig.width / 2f - posX - graphics.fontSize - graphics.fontSize / 4, posY + 240, 255, 255, 255, 255, 0, 0, 0, 255);
			if (GameCore.zone == 1 && !GameConfig.japanese)
			{
				game.drawText(line2, GameConfig.width / 2f - 14f, posY + 260, 255, 255, 255, 255, 0, 0, 0, 255);
			}
			graphics.setColor(255f, 255f, 255f, 255f);
		}
		graphics.setColor(255f, 255f, 0f, 255f);
	}

	/**
	 * While a dialog is open the touch goes to the superclass; otherwise a new touch lets a state
	 * 2 rider swipe to dismount.
	 */
	@Override
	public void touchDown(int pointer, int x, int y)
	{
		if (dialogOpen)
		{ super.touchDown(pointer, x, y); }
		else
		{
			game.touchDown(x, y);
			if (lift[5] == 2)
			{ lift[5] = 1f; }
		}
	}

	@Override
	public void touchMove(int pointer, int x, int y)
	{
		if (!dialogOpen)
		{
			game.touchMove(x, y);
		}
	}

	/**
	 * A release after a touch start arms the tap dismount that update carries out.
	 */
	@Override
	public void touchUp(int pointer, int x, int y)
	{
		if (!dialogOpen)
		{
			game.touchUp(x, y);

			if (tapDismountState == 1)
			{ tapDismountState = 2; }
		}
	}

	@Override
	public void shareScore(int mode)
	{
		// mode 0, 1 and 2 share highScore, hellHighScore and superHellHighScore.
		if (GameConfig.japanese)
		{
			if (mode == 0)
			{ app.share("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff8a\uff72\uff7d\uff7a\uff71 " + game.highScore + "\u70b9]\n\n\u3072\u305f\u3059\u3089\u3088\u3051\u308b\uff01\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android"); }
			if (mode == 1)
			{ app.share("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff7c\uff9e\uff7a\uff9e\uff78 " + game.hellHighScore + "\u70b9]\n\n\u5730\u7344\u597d\u304d\u96c6\u307e\u308c\uff5e^o^\uff0f\n\u7121\u6599iPhone/Android\u30b2\u30fc\u30e0\uff01"); }
			if (mode == 2)
			{ app.share("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[S.\uff7c\uff9e\uff7a\uff9e\uff78 " + game.superHellHighScore + "\u70b9]\n\n\u907f\u3051\u30b2\u30fc\u30de\u30fc\u3078\u306e\u6311\u6226\u72b6!!\n\u7121\u6599iPhone/Android\u30b2\u30fc\u30e0!"); }
		}
		else if (GameConfig.korean)
		{
			if (mode == 0)
			{ app.share("Avoooid!Hero\n[HiScore " + game.highScore + "\uc810]\n\n\ud53c\ud574\ub77c\uc544\uc544\uc544\uc557!! \uc8fd\ub3c4\ub85d \ud53c\ud558\ub294!\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!"); }
			if (mode == 1)
			{ app.share("Avoooid!Hero\n[HELL " + game.hellHighScore + "\uc810]\n\n\uac8c\uc784 \uace0\uc218\ub4e4 \ubaa8\uc5ec\ub77c\uff5e^o^\uff0f\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!"); }
			if (mode == 2)
			{ app.share("Avoooid!Hero\n[S.HELL " + game.superHellHighScore + "\uc810]\n\n\ud53c\ud558\ub294 \uac8c\uc784\uc744 \uc0ac\ub791\ud558\ub294 \uac8c\uc774\uba38\ub4e4\uc5d0\uac8c \ubcf4\ub0b4\ub294 \ub3c4\uc804\uc7a5!!\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!"); }
		}
		else
		{
			if (mode == 0)
			{ app.share("Avoooid!Hero\n[HiScore " + game.highScore + "pts]\n\nAvoid and avoid!!\nFreeGame!iPhone/Android"); }
			if (mode == 1)
			{ app.share("Avoooid!Hero\n[HELL " + game.hellHighScore + "pts]\n\nGet together, HELL lovers!!\nFreeGame!iPhone/Android"); }
			if (mode == 2)
			{ app.share("Avoooid!Hero\n[S.HELL " + game.superHellHighScore + "pts]\n\nTher challenge to Gamers!!\nFreeGame!iPhone/Android"); }
		}
	}

	@Override
	public void onDestroy()
	{}

	@Override
	public void onResume()
	{
		if (game != null)
		{
			game.resume();
		}
	}

	@Override
	public void onStop()
	{
		if (game != null)
		{
			game.stop();
		}
	}

	@Override
	public void onRestart()
	{
		if (game != null)
		{
			game.restart();
		}
	}

	@Override
	public void onSensorChanged(float x)
	{
		if (game != null)
		{ game.sensorChanged(x); }
	}

	@Override
	public void onOptionChanged(int option, boolean value)
	{}

	/**
	 * Item and option queries are answered by the game core.
	 */
	@Override
	public boolean checkItem(String key, int code)
	{
		return game.checkItem(key, code);
	}

	@Override
	public boolean checkOption(int option, boolean defaultValue)
	{
		return game.checkOption(option, defaultValue);
	}
}
