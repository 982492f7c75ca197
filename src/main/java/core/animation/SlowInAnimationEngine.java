/*
 * Animation engine whose cubic spline has control points (1,0) and (1,1). The curve starts flat,
 * so motion begins slowly and ends at full speed.
 */
package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.interpolators.SplineInterpolator;

public class SlowInAnimationEngine
		extends AbstractAnimationEngine {
	public SlowInAnimationEngine(long duration,
			TimeUnit unit) {
		super(duration,
				unit);
		this.setInterpolator(new SplineInterpolator(1,
				0,
				1,
				1));
	}
}
