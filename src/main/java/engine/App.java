package engine;

import android.content.Context;

/**
 * Globals the screens fill before a renderer is made: the application context, the screen size in
 * pixels and the GL view's half width (aspect) and half height.
 */
public class App {
	public static Context context;
	public static float screenWidth;
	public static float screenHeight;
	public static float aspect = 1;
	public static float halfHeight = 1;
}
