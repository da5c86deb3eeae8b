/*
 * Robolectric tests that start the game in a 640 by 320 dp landscape window with native graphics
 * and drive it through Play. They then check GameCore's and GameConfig's static state, the scene's
 * and game's bitmaps, and the pixels of a captured screen.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.game.GameCore;
import jp.obdeTia.GameConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h320dp-land")
public class StartTest
{
	@Test
	public void startReachesTheTitleWithItsArtOnAWiderScreen()
	{
		Play play = new Play().frames(10);
		assertEquals(0, GameCore.scene);
		// Logical x 0 sits 80 in from the left edge, so the visible area starts at logical -80 and
		// spans the whole 640.
		assertEquals(80f, GameConfig.offsetX, 0.01f);
		assertEquals(-80f, GameConfig.left, 0.01f);
		assertEquals(640f, GameConfig.viewWidth, 0.01f);
		assertNotNull(play.scene.textures[2].bitmap);
		assertNotNull(play.scene.titleTextures[0].bitmap);
		assertNotNull(play.game.textures[6].bitmap);
		Bitmap screen = play.screen();
		// The title backdrop at the left edge, the NORMAL plate below the centre.
		assertNotEquals(Color.WHITE, screen.getPixel(5, 200));
		int plate = screen.getPixel(250, 210);
		// The colour in hex is the failure message, so a miss shows what was drawn.
		assertTrue(Integer.toHexString(plate), Color.blue(plate) > 200 && Color.red(plate) < 100);
	}

	@Test
	@Config(qualifiers = "w640dp-h320dp-land-xhdpi")
	public void touchesAreScaledToLogicalCoordinates()
	{
		Play play = new Play();
		// 1280 x 640 pixels: scale 2, and the logical x 0 lies 80 logical pixels in.
		long now = SystemClock.uptimeMillis();
		play.activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360f, 100f, 0));
		assertTrue(play.game.touching);
		// At xhdpi the screen is 1280 by 640 pixels, so x is 360 / 2 - 80 = 100 and y is 100 / 2 =
		// 50.
		assertEquals(100f, play.game.touchX, 0.01f);
		assertEquals(50f, play.game.touchY, 0.01f);
	}

	@Test
	public void aRunKeepsTheScreenOn()
	{
		Play play = new Play().run().frames(2);
		assertTrue(play.activity.state.running);
		assertTrue((play.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
