/*
 * Base class for the game scene that GameActivity drives. The activity fills in app, sound,
 * graphics and the texture arrays and forwards lifecycle, touch and sensor events, while GameCore
 * calls start, update, draw and the rectangle lookups. The class itself runs the purchase dialog:
 * openDialog stores the product key, drawDialog paints it over everything, and the next touchDown
 * either buys the product or closes the dialog. Static math, array-length, string and date helpers
 * go with it.
 */
package jp.obdeTia;

import java.time.LocalDate;

import play_billing.purchase.Purchase;

/**
 * シーンの基底クラス, with the date and array helpers as statics
 */
public abstract class DateUtil
{
	/** The purchase dialog's box, in logical coordinates: left, top, right, bottom. */
	static final float[] dialogBox = { 60f, 60f, 420f, 260f };

	public GameActivity activity;
	public App app;
	public Sound sound;
	public Graphics graphics;
	public Texture[] textures;
	public Texture[] titleTextures;
	public boolean dialogOpen;
	public boolean titleCovered;
	/** The key of the product that the open dialog offers. */
	public String dialogItem;

	public int value, posX, posY, attempts, targetX, targetY, lastHitX, lastHitY;
	public float ratio, x1, y1, x2, y2, angle1, angle2;

	public void setup()
	{
		dialogOpen = false;
	}

	public abstract void loadResources();
	public abstract void start();
	public abstract void update();
	public abstract void draw();
	public abstract void touchMove(int pointer, int x, int y);
	public abstract void touchUp(int pointer, int x, int y);
	public abstract void shareScore(int mode);
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onStop();
	public abstract void onRestart();
	public abstract void onDestroy();
	public abstract void onBack();
	public abstract void onSensorChanged(float x);
	public abstract void onOptionChanged(int option, boolean value);
	public abstract boolean checkItem(String key, int code);
	public abstract boolean checkOption(int option, boolean defaultValue);
	public abstract void onItemEvent(String key, int code);
	public abstract int frameRect(int set, int index, int field);
	public abstract int zoneRect(int set, int index, int field);

	/** While the dialog is open: a tap on the box buys its product, a tap outside closes it. */
	public void touchDown(int pointer, int x, int y)
	{
		if (!dialogOpen)
			return;
		// Any touch closes the dialog, whether or not it lands on the box.
		dialogOpen = false;
		if (x >= dialogBox[0] && x <= dialogBox[2] && y >= dialogBox[1] && y <= dialogBox[3])
			activity.purchase.buy(this, dialogItem);
	}

	public void openDialog(String key)
	{
		dialogItem = key;
		dialogOpen = true;
	}

	/** Draws the open dialog: the product's title and three lines in the player's language. */
	public void drawDialog()
	{
		if (!dialogOpen)
			return;
		// dialogItem must be a key in purchase.items, as offer ensures, and its texts need twelve
		// entries.
		Purchase.PurchaseData item = activity.purchase.items.get(dialogItem);
		// The texts come in blocks of four (title then three lines): 0-3 by default, 4-7 Japanese,
		// 8-11 Korean; Japanese wins when both flags are set.
		int first = GameConfig.japanese ? 4 : GameConfig.korean ? 8 : 0;
		graphics.setBlend(0);
		graphics.setColor(0f, 0f, 0f, 160f);
		graphics.fillRect(new float[] { GameConfig.left, 0f, GameConfig.right, GameConfig.height });
		graphics.setColor(40f, 40f, 90f, 255f);
		float[] b = dialogBox;
		graphics.fillRect(b);
		graphics.setColor(255f, 255f, 255f, 255f);
		for (int i = 0; i < 4; i++)
		{
			graphics.fontSize = i == 0 ? 18 : 13;
			String line = item.texts[first + i];
			// Rows are 34 pixels apart from 16 below the box's top, each one centred on the
			// logical width.
			graphics.drawText(line, GameConfig.width / 2f - graphics.textWidth(line) / 2f, b[1] + 16f + i * 34f, false);
		}
		graphics.setColor(255f, 255f, 0f, 255f);
		graphics.fontSize = 18;
		graphics.drawText("BUY", GameConfig.width / 2f - graphics.textWidth("BUY") / 2f, b[3] - 34f, false);
		graphics.setColor(255f, 255f, 255f, 255f);
	}

	/** Draws rect {x, y, w, h} of the texture at half size. */
	public void drawSprite(Texture texture, int[] rect, float x, float y)
	{
		graphics.drawImage(texture, x, y, rect[2] / 2f, rect[3] / 2f, rect[0], rect[1], rect[2], rect[3]);
	}

	/** The slope angle of a segment given as start minus end: atan(y / x). */
	public static float angleOf(float x, float y)
	{
		// atan returns values in (-π/2, π/2), so opposite directions give the same angle: (1, 1)
		// and (-1, -1) both give π/4, and x = 0 gives ±π/2, or NaN when y is 0 too.
		return (float) Math.atan(y / x);
	}

	public static float abs(float v)
	{
		return Math.abs(v);
	}

	public static float sqrt(float v)
	{
		return (float) Math.sqrt(v);
	}

	public static float sin(float v)
	{
		return (float) Math.sin(v);
	}

	public static int length(int[] array)
	{
		return array.length;
	}

	public static int length(Object[] array)
	{
		return array.length;
	}

	public static int arrayLength(int[] array)
	{
		return array.length;
	}

	public static String concat(Object... parts)
	{
		StringBuilder text = new StringBuilder();
		for (Object part : parts)
			text.append(part);
		return text.toString();
	}

	/** 0 Sunday .. 6 Saturday; month 1-12. */
	public static int dayOfWeek(int year, int month, int day)
	{
		// LocalDate counts Monday 1 to Sunday 7, so % 7 turns Sunday into 0.
		return LocalDate.of(year, month, day).getDayOfWeek().getValue() % 7;
	}

	/** Adds to {year, month, day} in place. */
	public static void addDate(int[] ymd, int years, int months, int days)
	{
		// Years, then months, then days are added; a month step clamps to the month's end, so
		// January 31 plus one month gives the last day of February before the days are added.
		LocalDate date = LocalDate.of(ymd[0], ymd[1], ymd[2]).plusYears(years).plusMonths(months).plusDays(days);
		ymd[0] = date.getYear();
		ymd[1] = date.getMonthValue();
		ymd[2] = date.getDayOfMonth();
	}

	/** Days from the first date to the second. */
	public static int daysBetween(int year1, int month1, int day1, int year2, int month2, int day2)
	{
		// The result is negative when the first date is later; an invalid date throws
		// DateTimeException.
		return (int) (LocalDate.of(year2, month2, day2).toEpochDay() - LocalDate.of(year1, month1, day1).toEpochDay());
	}
}
