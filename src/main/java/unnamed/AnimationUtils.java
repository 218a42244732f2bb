package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils	{

	public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
	public static final TimeInterpolator easeInterpolator = new EaseInterpolator();
	public static final TimeInterpolator easeInInterpolator = new EaseInInterpolator();
	public static final TimeInterpolator easeInOutInterpolator = new EaseInOutInterpolator();
	public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

	/**
	 * percent is not clamped: lerp(10f, 20f, 0.25f) is 12.5, and 1.5f overshoots to 25.
	 */
	public static float lerp(float values, float values2, float percent)	{
		return values + percent * (values2 - values);
	}
	/**
	 * Rounds the step: lerp(0, 5, 0.5f) gives Math.round(2.5f) = 3.
	 */
	public static int lerp(int values, int values2, float percent)	{
		return values + Math.round(percent * (values2 - values));
	}
}
