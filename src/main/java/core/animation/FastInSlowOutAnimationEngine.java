/*
 * Animation engine whose cubic spline has its first control point at (0,1) and second at (1,1).
 * The curve therefore rises steeply at the start and flattens towards the end.
 */
package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.interpolators.SplineInterpolator;

public class FastInSlowOutAnimationEngine
		extends AbstractAnimationEngine {
	public FastInSlowOutAnimationEngine(long duration,
			TimeUnit unit) {
		super(duration,
				unit);
		this.setInterpolator(new SplineInterpolator(0,
				1,
				1,
				1));
	}
}
