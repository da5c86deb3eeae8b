/*
 * Holds whether a run is active, plus a static score-boost flag.
 */
package jp.obdeTia;

/**
 * シーンの状態
 */
public class SceneState
{
	/** true in a run; the activity keeps the screen on while it is set */
	public boolean running;
	public static boolean scoreBoost = false;
}
