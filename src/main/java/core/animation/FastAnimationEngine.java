/*
 * Animation engine that keeps the default settings and sets no interpolator, so the builder gets
 * the initial null.
 */
package core.animation;

import java.util.concurrent.TimeUnit;

public class FastAnimationEngine
		extends AbstractAnimationEngine {
	public FastAnimationEngine(long duration,
			TimeUnit unit) {
		super(duration,
				unit);
	}
}
