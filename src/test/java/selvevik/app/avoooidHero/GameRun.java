/*
 * Lets a person try the game from the command line. It steps the number of frames set in the
 * frames property, and before each frame it sends every touch whose frame number matches. At the
 * end it saves the screen to a PNG and prints the last frame, the scene and the score.
 */
package selvevik.app.avoooidHero;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game on a landscape screen and plays it: -Dframes=N, -Dtouches="down:FRAME:X:Y move:... up:..."
 * (logical coordinates), -Dpng=PATH for the screen after the last frame. Run with
 * mvn test -Dtest=GameRun -Dframes=60 -Dtouches="down:1:240:250 up:2:240:250"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h320dp-land")
public class GameRun
{
	@Test
	public void run() throws Exception
	{
		Play play = new Play();
		// An empty touches property splits into a single empty entry, which the length check below
		// skips.
		String[] touches = System.getProperty("touches", "").trim().split("\\s+");
		int frames = Integer.parseInt(System.getProperty("frames", "1"));
		for (int frame = 1; frame <= frames; frame++)
		{
			for (String touch : touches)
			{
				String[] part = touch.split(":");
				// Entries that do not have exactly four parts are skipped. Any action word other
				// than down or move is sent as up.
				if (part.length == 4 && Integer.parseInt(part[1]) == frame)
				{
					int action = part[0].equals("down") ? MotionEvent.ACTION_DOWN
						: part[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
					play.touch(action, Float.parseFloat(part[2]), Float.parseFloat(part[3]));
				}
			}
			play.frames(1);
		}
		String png = System.getProperty("png", "target/screen.png");
		play.save(png);
		System.out.println("saved " + png + " at frame " + frames + ", scene " + jp.game.GameCore.scene
			+ ", score " + play.game.score);
	}
}
