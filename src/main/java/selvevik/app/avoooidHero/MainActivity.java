/*
 * Builds the game scene and its core and links them both ways, all before the base onCreate runs.
 * It then schedules the two notification alarms.
 */
package selvevik.app.avoooidHero;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import jp.game.GameCore;
import jp.lorvirio.EvDayAlarm;
import jp.lorvirio.SundayAlarm;
import jp.obdeTia.AlarmReceiver;
import jp.obdeTia.GameActivity;

/**
 * 起動 Activity: runs GameScene inside GameCore and sets the two alarms
 */
public class MainActivity extends GameActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		GameScene gameScene = new GameScene();
		scene = gameScene;
		game = new GameCore(this, gameScene);
		gameScene.game = game;
		super.onCreate(savedInstanceState);
		new SundayAlarm(this, MainActivity.class, AlarmReceiver.class).set();
		new EvDayAlarm(this, MainActivity.class, AlarmReceiver.class).set();
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
		// request.
		if (Build.VERSION.SDK_INT >= 33)
			requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
	}
}
