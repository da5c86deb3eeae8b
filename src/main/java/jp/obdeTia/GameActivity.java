/*
 * Hosts the game. It wires the scene, a DateUtil, to the GameCore, loads textures, builds a view
 * with an ad banner at the bottom, and runs a main-thread loop that calls game.update() and
 * redraws about every 33 ms while resumed. Touches are mapped from screen pixels into logical
 * coordinates and handed to the scene by pointer id; lifecycle, back-button and accelerometer
 * events go to the scene as well. The loop also keeps the screen on while state.running is true.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.game.GameCore;
import net.nend.android.NendAdView;
import play_billing.purchase.Purchase;

/**
 * シーンを動かす Activity: the view, the 30-frames-a-second loop, touches, lifecycle and the ad banner
 */
public class GameActivity extends Activity implements SensorEventListener
{
	public DateUtil scene;
	public GameCore game;
	public final SceneState state = new SceneState();
	public final Purchase purchase = new Purchase();
	public GameView view;
	public NendAdView banner;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	private boolean screenOn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// scene and game must already be assigned before onCreate, since they are used here and
		// never created.
		scene.activity = this;
		scene.app = new App(this);
		scene.sound = new Sound(this);
		scene.graphics = new Graphics();
		scene.setup();
		// The texture arrays must already be sized; each slot i loads img/game<i>.png or
		// img/title<i>.png.
		for (int i = 0; i < scene.textures.length; i++)
			scene.textures[i] = new Texture(this, "img/game" + i + ".png");
		for (int i = 0; i < scene.titleTextures.length; i++)
			scene.titleTextures[i] = new Texture(this, "img/title" + i + ".png");
		scene.loadResources();
		game.loadResources();

		view = new GameView(this);
		// The banner shows from the first refreshAd() of a run on.
		banner = new NendAdView(this);
		banner.setVisibility(View.GONE);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(view);
		float density = getResources().getDisplayMetrics().density;
		// The banner is a 320x50 density-independent slot, converted to pixels and pinned to the
		// bottom centre.
		layout.addView(banner, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density),
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
	}

	/** One frame: the game's update, then a redraw. */
	void tick()
	{
		game.update();
		// invalidate only schedules onDraw, so the frame drawn shows the state this update just
		// produced.
		view.invalidate();
		// The window flag changes only when running flips, not on every frame.
		if (state.running != screenOn)
		{
			screenOn = state.running;
			if (screenOn)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The delay counts from the end of the work, so the real rate is a little under 30 frames
		// a second.
		handler.postDelayed(tick, 33);
	}

	/** Shows and reloads the banner while ads are not removed; hides it once they are. */
	public void refreshAd()
	{
		// Option 2 is "ads removed".
		if (scene.checkOption(2, false))
			banner.setVisibility(View.GONE);
		else
		{
			banner.setVisibility(View.VISIBLE);
			banner.loadAd();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		// The loop runs only between onResume and onPause, since onPause removes the pending tick.
		handler.post(tick);
		scene.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		handler.removeCallbacks(tick);
		scene.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		scene.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		scene.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		scene.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		scene.onBack();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Only the accelerometer's x axis reaches the scene.
		scene.onSensorChanged(event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/** Draws the game in logical coordinates and hands it touches in them. */
	public class GameView extends View
	{
		GameView(Context context)
		{
			super(context);
		}

		/** Screen pixels per logical pixel, and the margins that centre the logical view. */
		private float scale, left, top;

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// The largest scale that fits the logical view with its aspect ratio; a 1920x1080 view
			// gives min(4, 3.375) = 3.375, left 150 and top 0.
			scale = Math.min(w / GameConfig.viewWidth, h / GameConfig.viewHeight);
			left = (w - GameConfig.viewWidth * scale) / 2f;
			top = (h - GameConfig.viewHeight * scale) / 2f;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawColor(Color.WHITE);
			canvas.save();
			canvas.translate(left, top);
			canvas.scale(scale, scale);
			// With this shift, logical x = -offsetX lands at the left margin, which leaves room
			// for the wider screens' extra side strips.
			canvas.translate(GameConfig.offsetX, 0f);
			scene.graphics.canvas = canvas;
			game.draw();
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				int action = event.getActionMasked();
				// For a pointer going down or up, only the pointer that changed is passed on; for
				// a move, every pointer is.
				if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) && i != event.getActionIndex())
					continue;
				int id = event.getPointerId(i);
				// The inverse of onDraw's transform: remove the margin, divide by the scale, then
				// undo the offset.
				int x = (int) ((event.getX(i) - left) / scale - GameConfig.offsetX);
				int y = (int) ((event.getY(i) - top) / scale);
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
					scene.touchDown(id, x, y);
				else if (action == MotionEvent.ACTION_MOVE)
					scene.touchMove(id, x, y);
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL)
					scene.touchUp(id, x, y);
			}
			return true;
		}
	}
}
