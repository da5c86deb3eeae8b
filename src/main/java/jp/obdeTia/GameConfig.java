/*
 * Holds the logical screen size and layout values shared by drawing and touch mapping, and the
 * language flags that choose the dialog text; all are mutable statics with 480x320 defaults.
 */
package jp.obdeTia;

/**
 * 論理画面の設定 (480 x 320, plus offsetX on each side on wider screens)
 */
public class GameConfig
{
	public static float width = 480f;
	public static float height = 320f;
	public static float offsetX = 0f;
	public static float left = 0f;
	public static float right = 480f;
	public static float top = 0f;
	public static float viewWidth = 480f;
	public static float viewHeight = 320f;
	public static boolean japanese;
	public static boolean korean;
}
