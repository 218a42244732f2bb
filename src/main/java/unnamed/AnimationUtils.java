/*
 * Holds reusable animation timing curves and linear interpolation helpers. The five interpolators
 * are static fields created once when the class loads, so any animator can share them. The three
 * ease variants are built from cubic Bézier control points. Each of them hands every input to a
 * path interpolator made from those points.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils	{

	public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
	public static final TimeInterpolator easeInterpolator = new EaseInterpolator();
	public static final TimeInterpolator easeInInterpolator = new EaseInInterpolator();
	public static final TimeInterpolator easeInOutInterpolator = new EaseInOutInterpolator();
	public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

	/**
	 * Gives start when percent is 0 and end when it is 1. Values outside 0..1 extrapolate:
	 * lerp(10, 20, 1.5f) gives 10 + 1.5 × 10 = 25.
	 */
	public static float lerp(float start, float end, float percent)	{
		return start + percent * (end - start);
	}
	public static int lerp(int start, int end, float percent)	{
		// Only the offset is rounded, so lerp(0, 3, 0.5f) gives 0 + round(1.5) = 2, and the result
		// always lands on a whole number.
		return start + Math.round(percent * (end - start));
	}

	/**
	 * The CSS timing curves: ease (0.25, 0.1, 0.25, 1), ease-in (0.42, 0, 1, 1) and ease-in-out
	 * (0.42, 0, 0.58, 1) as cubic Bézier curves.
	 */
	private static class EaseInterpolator implements TimeInterpolator	{
		private final TimeInterpolator curve;

		EaseInterpolator()	{
			this(0.25f, 0.1f, 0.25f, 1f);
		}

		/**
		 * Subclasses pass their own control points here. The curve is built once and then reused
		 * for every frame.
		 */
		EaseInterpolator(float x1, float y1, float x2, float y2)	{
			curve = PathInterpolatorCompat.create(x1, y1, x2, y2);
		}

		@Override
		public float getInterpolation(float input)	{
			return curve.getInterpolation(input);
		}
	}

	private static class EaseInInterpolator extends EaseInterpolator	{
		EaseInInterpolator()	{
			super(0.42f, 0f, 1f, 1f);
		}
	}

	private static class EaseInOutInterpolator extends EaseInterpolator	{
		EaseInOutInterpolator()	{
			super(0.42f, 0f, 0.58f, 1f);
		}
	}
}
