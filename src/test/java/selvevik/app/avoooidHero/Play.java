/*
 * Test driver that builds MainActivity through Robolectric and steps the main looper in 33 ms
 * slices, one per frame, so tests advance the game by frames. Touches are given in logical
 * coordinates. Each is mapped to view pixels using the largest uniform scale that fits the logical
 * view, centred in the view, with the side margin offsetX added. Other helpers place rocks, read
 * the hero's hit point and capture the window as a bitmap.
 */
package selvevik.app.avoooidHero;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.game.GameCore;
import jp.obdeTia.GameConfig;

/** Drives MainActivity as a player would: frames of the loop, touches in logical coordinates, the screen. */
class Play
{
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final GameScene scene;
	final GameCore game;

	Play()
	{
		// Robolectric's MediaPlayer plays nothing unless it is told the media's length first. An hour, longer
		// than any run: a looping player queues one more completion each time it reaches the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// setup runs create, start and resume, so the frame loop is already posting when the
		// constructor returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		scene = (GameScene) activity.scene;
		game = activity.game;
	}

	/** Runs n frames of the activity's 30-frames-a-second loop. */
	Play frames(int n)
	{
		// Every looper message due within n × 33 ms runs, so 30 frames advance the clock by 990
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
		return this;
	}

	/** A touch event at logical (x, y), given to the view in screen pixels. */
	Play touch(int action, float x, float y)
	{
		View view = activity.view;
		// For example, a 960 by 640 view over a 480 by 320 logical view with offsetX 0 gives s =
		// 2, so logical (240, 160) lands at pixel (480, 320).
		float s = Math.min(view.getWidth() / GameConfig.viewWidth, view.getHeight() / GameConfig.viewHeight);
		// The logical left edge is -offsetX, so offsetX is added before scaling.
		float sx = (view.getWidth() - GameConfig.viewWidth * s) / 2f + (x + GameConfig.offsetX) * s;
		float sy = (view.getHeight() - GameConfig.viewHeight * s) / 2f + y * s;
		// Event times of 0 are enough for dispatch. The event is recycled once it has been
		// handled.
		MotionEvent event = MotionEvent.obtain(0L, 0L, action, sx, sy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		return this;
	}

	/** Down, one frame, up. */
	Play tap(float x, float y)
	{
		return touch(MotionEvent.ACTION_DOWN, x, y).frames(1).touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the title plate to start a run, then ends the demo with a second touch. */
	Play run()
	{
		// The first tap opens the run with its demo. Twenty frames later, a second touch is past
		// the 15-frame wait and ends the demo.
		tap(240, 250).frames(20).touch(MotionEvent.ACTION_DOWN, 240, 160).frames(1);
		return touch(MotionEvent.ACTION_UP, 240, 160);
	}

	/** Puts a still rock of the given size with its centre at (x, y). */
	void rock(int slot, float x, float y, float size)
	{
		// A fresh 15-slot array replaces any rock in the slot. Index 0 gets 255, indexes 1 and 2
		// the top-left corner, index 5 the size and index 11 gets 1. Every other index stays 0.
		scene.rocks[slot] = new float[15];
		scene.rocks[slot][0] = 255f;
		scene.rocks[slot][1] = x - size / 2f;
		scene.rocks[slot][2] = y - size / 2f;
		scene.rocks[slot][5] = size;
		scene.rocks[slot][11] = 1f;
	}

	/** The hero's hit point. */
	float heroX()
	{
		return scene.playerX + scene.playerOffsetX;
	}

	float heroY()
	{
		return scene.playerY + scene.playerOffsetY;
	}

	Bitmap screen()
	{
		// The decor view is drawn, so the capture covers the whole window and not just the game
		// view.
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	void save(String path) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
