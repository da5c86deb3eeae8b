/*
 * Fits the fixed logical game area to the display by widening it equally on both sides. It also
 * sets the language flags and the title layout from the default locale.
 */
package selvevik.app.avoooidHero;

import android.util.DisplayMetrics;

import java.util.Locale;

import jp.game.GameCore;
import jp.obdeTia.GameActivity;
import jp.obdeTia.GameConfig;

/**
 * このゲームの設定: the logical screen from the display and the locale, the title art, the products
 */
public class SceneSetup
{
	public static void apply(GameActivity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The longer side is always taken as width, so the fit is for landscape whatever the
		// current orientation.
		float w = Math.max(metrics.widthPixels, metrics.heightPixels);
		float h = Math.min(metrics.widthPixels, metrics.heightPixels);
		// For example, with a 1920 by 1080 display and a 480 by 320 area: 1920 × 320 / 1080 is
		// about 568.9, minus 480 is 88.9, and halving gives about 44.4 units per side. A display
		// narrower than the area gives 0.
		GameConfig.offsetX = Math.max(0f, (w * GameConfig.height / h - GameConfig.width) / 2f);
		GameConfig.left = -GameConfig.offsetX;
		GameConfig.right = GameConfig.width + GameConfig.offsetX;
		GameConfig.viewWidth = GameConfig.width + GameConfig.offsetX * 2f;
		GameConfig.viewHeight = GameConfig.height;
		String language = Locale.getDefault().getLanguage();
		GameConfig.japanese = language.equals("ja");
		GameConfig.korean = language.equals("ko");
		GameCore.titleLayout = GameConfig.japanese ? 1 : 0;
		activity.purchase.itemCount = 16;
	}
}
