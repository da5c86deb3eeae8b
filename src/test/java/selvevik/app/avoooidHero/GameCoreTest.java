/*
 * Plays MainActivity through Play and checks the game's rules end to end: title taps and mode
 * changes, the demo before each run, hits, continues, sharing the best score, the zones and their
 * music, near-miss bonuses, the lift, and the lifecycle. Each test sets up its case by writing
 * GameScene and GameCore fields directly, for example long invulnerability or a zero next-zone
 * score. It then advances whole frames and reads the fields back. Touches use the logical
 * coordinates of the 480 by 320 test screen.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.game.GameCore;
import jp.obdeTia.Sound;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameCoreTest
{
	@Test
	public void theTitleChangesModeAndStartsTheDemo()
	{
		Play play = new Play();
		// Tapping the plate at x 420 moves the mode forward: 0, then 1, then 2, then back to 0.
		play.tap(420, 250);
		assertEquals(1, play.game.mode);
		play.tap(420, 250).tap(420, 250);
		assertEquals(0, play.game.mode);
		// Tapping at x 40 moves the mode back, from 0 to 2.
		play.tap(40, 250);
		assertEquals(2, play.game.mode);
		// Moving forward to mode 0 and tapping the centre plate opens scene 1 with a zero score
		// and that mode's demo running.
		play.tap(420, 250).tap(240, 250);
		assertEquals(1, GameCore.scene);
		assertEquals(0, play.game.score);
		assertTrue(play.scene.demoRunning[0]);
	}

	@Test
	public void aRunInEachModeStartsAfterItsDemo()
	{
		Play play = new Play();
		// Both states are set to 101 so that modes 1 and 2 can be started from the plate.
		play.game.hellState = play.game.superHellState = 101;
		for (int mode = 0; mode < 3; mode++)
		{
			play.game.mode = mode;
			play.tap(240, 250).frames(5).touch(MotionEvent.ACTION_DOWN, 240, 160).frames(1);
			// A touch held for one frame counts as one touch frame and sets touchStarted, which
			// clears on the next frame.
			assertEquals(1, play.game.touchFrames);
			assertTrue(GameCore.touchStarted);
			// A touch only five frames into the demo does not end it.
			assertTrue("no start before frame 15", play.scene.demoRunning[mode]);
			play.frames(1);
			assertFalse(GameCore.touchStarted);
			// After 15 more frames, a new touch ends the demo and enters the zone that matches the
			// mode, with the intro running.
			play.touch(MotionEvent.ACTION_UP, 240, 160).frames(15).touch(MotionEvent.ACTION_DOWN, 240, 160).frames(1);
			assertFalse(play.scene.demoRunning[mode]);
			assertEquals(mode, GameCore.zone);
			assertTrue(play.scene.introActive);
			// The intro is over within 40 frames.
			play.touch(MotionEvent.ACTION_UP, 240, 160).frames(40);
			assertFalse(play.scene.introActive);
			// Back returns to the title, ready for the next mode.
			play.activity.onBackPressed();
		}
	}

	@Test
	public void aHitEndsTheRunAndTheBestIsKept()
	{
		Play play = new Play().run().frames(40);
		play.game.score = 3000;
		// A still 40-unit rock centred on the hero's hit point forces a hit on the next frame.
		play.rock(0, play.heroX(), play.heroY(), 40);
		play.frames(1);
		assertEquals(1, GameCore.gameOver);
		// The hit ends the run on that frame and clears the activity's running flag.
		assertFalse(play.activity.state.running);
		// Scene 1 stays for 44 frames after the hit before the result scene 2 appears.
		play.frames(43);
		assertEquals(1, GameCore.scene);
		play.frames(1);
		assertEquals(2, GameCore.scene);
		int score = play.game.score;
		assertEquals(score, play.game.highScore);
		assertEquals(2, play.game.rank);
		assertEquals(1, play.game.playCount);
		// A new Play reads the best score and the play count back from storage.
		Play again = new Play();
		assertEquals(score, again.game.highScore);
		assertEquals(1, again.game.playCount);
	}

	@Test
	public void aContinueResumesTheSameRunOnce()
	{
		// purchased3 is written before the activity starts, so this run offers a continue.
		RuntimeEnvironment.getApplication().getSharedPreferences("game", 0).edit().putInt("purchased3", 1).commit();
		Play play = new Play().run().frames(40);
		play.rock(0, play.heroX(), play.heroY(), 40);
		play.frames(50);
		// After the hit, scene 3 appears in place of the result.
		assertEquals(3, GameCore.scene);
		int score = play.game.score;
		float ground = play.scene.walls[0][1];
		play.tap(240, 160);
		assertEquals(1, GameCore.scene);
		assertEquals(0, GameCore.gameOver);
		// Resuming gives 60 invulnerable frames and leaves the score and walls[0][1] unchanged.
		assertEquals(60, play.scene.invulnFrames);
		assertEquals(score, play.game.score);
		assertEquals(ground, play.scene.walls[0][1], 0f);
		// 61 frames outlast the invulnerability, so the second hit counts. With the continue
		// already used, the result scene 2 follows.
		play.frames(61);
		play.rock(0, play.heroX(), play.heroY(), 40);
		play.frames(50);
		assertEquals(2, GameCore.scene);
	}

	@Test
	public void theResultSharesTheModesBestInThePlayersLanguage()
	{
		Play play = new Play().run().frames(40);
		play.rock(0, play.heroX(), play.heroY(), 40);
		// The tap at y 244 on the result scene starts a chooser. The shared text is read from the
		// intent wrapped in its EXTRA_INTENT.
		play.frames(50).tap(240, 244);
		Intent shared = shadowOf(play.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("[HiScore " + play.game.highScore + "pts]"));
		// A tap at y 100 returns to the title.
		play.tap(240, 100);
		assertEquals(0, GameCore.scene);

		// Each pair is a locale and the text that the shared message for mode 1 or mode 2 must
		// contain.
		String[][] languages = { { "ja", "[\uff7c\uff9e\uff7a\uff9e\uff78 4321\u70b9]" }, { "ko", "[S.HELL 4321\uc810]" } };
		for (int mode = 1; mode <= 2; mode++)
		{
			// The qualifiers change before the new Play is built, so the activity is set up under
			// that locale.
			RuntimeEnvironment.setQualifiers(languages[mode - 1][0]);
			play = new Play();
			play.game.hellHighScore = play.game.superHellHighScore = 4321;
			play.scene.shareScore(mode);
			shared = shadowOf(play.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(languages[mode - 1][1]));
		}
	}

	@Test
	public void theHellZoneComesWithAWarningMultipliesTheScoreAndFlashesBack()
	{
		Play play = new Play().run().frames(30);
		play.scene.invulnFrames = 100000;
		// A next-zone score of zero makes the zone change on the next frame.
		play.scene.nextZoneScore = 0;
		play.frames(1);
		assertEquals(1, play.scene.zoneState);
		// The timer starts negative, giving a 120-frame warning before zone 1 begins.
		assertTrue(play.scene.zoneTimer < 0);
		assertEquals(0, GameCore.zone);
		play.frames(119);
		assertEquals(1, GameCore.zone);
		// The timer then counts down from 449, so the zone ends 450 frames later.
		assertEquals(449, play.scene.zoneTimer);
		play.scene.lift[0] = 1000f;
		int score = play.game.score;
		play.frames(1);
		// In zone 1, one frame's score gain is twice element 6 of the current rock pattern.
		assertEquals(2 * play.scene.rockPatterns[play.scene.patternIndex][6], play.game.score - score);
		play.frames(450);
		assertEquals(0, GameCore.zone);
		// Returning to zone 0 leaves a positive flashAlpha.
		assertTrue(play.scene.flashAlpha > 0);
	}

	@Test
	public void nearMissesPayARisingBonusInHellMode()
	{
		Play play = new Play();
		play.game.hellState = 101;
		play.game.mode = 1;
		play.run().frames(40);
		play.scene.invulnFrames = 100000;
		// A rock 60 above the hit point gives no combo. Rocks 30 above it and 30 beside it raise
		// the combo to 2 and set popups[1][1] to 110.
		play.rock(0, play.heroX(), play.heroY() - 60, 40);
		play.frames(1);
		assertEquals(0, play.scene.bonusCombo);
		play.rock(0, play.heroX(), play.heroY() - 30, 40);
		play.rock(1, play.heroX() + 30, play.heroY(), 40);
		play.frames(1);
		assertEquals(2, play.scene.bonusCombo);
		assertEquals(110, play.scene.popups[1][1]);
	}

	/** Puts the lift under the hero, on a ground segment that holds it. */
	static void lift(Play play)
	{
		GameScene scene = play.scene;
		for (float[] wall : scene.walls)
		{
			if (wall[0] != 0 && wall[1] > 60 && wall[3] < 420)
			{
				float centre = (wall[1] + wall[3]) / 2f;
				scene.playerX = centre - scene.heroWidth / 2;
				scene.lift[0] = -1f;
				scene.lift[1] = centre - 20f;
				scene.lift[3] = 40f;
				play.frames(1);
				return;
			}
		}
		fail("no ground segment for the lift");
	}

	@Test
	public void theLiftIsLeftBySwipeOrTap()
	{
		Play play = new Play().run().frames(40);
		play.scene.invulnFrames = 100000;
		lift(play);
		// lift[5] reads 2 once the hero is on the lift.
		assertEquals(2f, play.scene.lift[5], 0f);
		float x = play.scene.playerX;
		// A 20-unit swipe to the right clears lift[5] and leaves lift[6] positive.
		play.touch(MotionEvent.ACTION_DOWN, x, 160).frames(1).touch(MotionEvent.ACTION_MOVE, x + 20, 160).frames(1);
		assertEquals(0f, play.scene.lift[5], 0f);
		assertTrue(play.scene.lift[6] > 0);
		play.touch(MotionEvent.ACTION_UP, x + 20, 160).frames(10);

		lift(play);
		assertTrue(play.scene.lift[5] > 0);
		// A tap 50 units to the left does the same, but leaves lift[6] negative.
		play.tap(play.scene.playerX - 50, 160).frames(1);
		assertEquals(0f, play.scene.lift[5], 0f);
		assertTrue(play.scene.lift[6] < 0);
	}

	@Test
	public void eachWaitInTheSuperHellZoneEndsWithALift()
	{
		Play play = new Play();
		play.game.superHellState = 101;
		play.game.mode = 2;
		play.run().frames(40);
		play.scene.invulnFrames = 100000;
		// Each round forces a lift at once and waits the frames left in lift[0], rounded up. It
		// then expects one more lift, still in zone 2.
		for (int i = 0; i < 10; i++)
		{
			int lifts = play.scene.liftCount;
			play.scene.lift[0] = -1f;
			play.scene.lift[1] = -200f;
			play.frames(1);
			play.frames((int) Math.ceil(play.scene.lift[0]));
			assertEquals(2, GameCore.zone);
			assertEquals(lifts + 1, play.scene.liftCount);
		}
	}

	@Test
	public void theSuperHellZoneCrossfadesTheMusic()
	{
		Play play = new Play().run().frames(30);
		play.scene.invulnFrames = 100000;
		// With zoneCount at 2, the next zone change goes to zone state 2.
		play.scene.zoneCount = 2;
		play.scene.nextZoneScore = 0;
		play.frames(1);
		assertEquals(2, play.scene.zoneState);
		// musicState 1 fades out over 120 frames to a volume of 0 in state 2. Within 101 more
		// frames, state 3 is reached at full volume.
		assertEquals(1, play.scene.musicState);
		play.frames(120);
		assertEquals(2, play.scene.musicState);
		assertEquals(0, play.scene.musicVolume);
		play.frames(101);
		assertEquals(3, play.scene.musicState);
		assertEquals(100, play.scene.musicVolume);
	}

	@SuppressWarnings("unchecked")
	static boolean musicPlaying(Play play) throws Exception
	{
		// Reads Sound's private music map by reflection and checks the player under id 1000.
		Field music = Sound.class.getDeclaredField("music");
		music.setAccessible(true);
		return ((Map<Integer, MediaPlayer>) music.get(play.scene.sound)).get(1000).isPlaying();
	}

	@Test
	public void backLifecycleAndMusic() throws Exception
	{
		Play play = new Play().run().frames(5);
		assertTrue(musicPlaying(play));
		// Pausing the activity pauses the music, and resuming plays it again.
		play.controller.pause();
		assertFalse(musicPlaying(play));
		play.controller.resume();
		assertTrue(musicPlaying(play));
		play.game.highScore = 777;
		play.touch(MotionEvent.ACTION_DOWN, 240, 160);
		// Stopping while a touch is held writes the best score to the game preferences.
		play.controller.pause().stop();
		assertEquals(777, play.activity.getSharedPreferences("game", 0).getInt("highScore", 0));
		play.controller.restart();
		// Restarting clears the held touch.
		assertFalse(play.game.touching);
		play.controller.start().resume();
		// The first back press leaves the run for the title and stops the music. Only a second
		// press at the title finishes the activity.
		play.activity.onBackPressed();
		assertEquals(0, GameCore.scene);
		assertFalse(musicPlaying(play));
		assertFalse(play.activity.isFinishing());
		play.activity.onBackPressed();
		assertTrue(play.activity.isFinishing());
	}
}
