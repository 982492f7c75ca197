/*
 * Command-line demo: finds the engine class whose simple name equals args[0], builds it
 * reflectively with args[1] as milliseconds, prints each begin, fraction and end, and blocks in
 * waitFor before exiting with 0; any other arguments print usage and exit with 1.
 */
package core.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/** The README's example, not a test: plays the engine named by args[0] for args[1] ms and prints what a target hears. */
public class AnimationExample {
	public static void main(String[] args) throws Exception {
		Class<?>[] engines = { FastAnimationEngine.class, SlowInAnimationEngine.class, SlowOutAnimationEngine.class,
				SlowInSlowOutAnimationEngine.class, FastInSlowOutAnimationEngine.class };
		for (Class<?> type : engines) {
			if (args.length == 2 && type.getSimpleName().equals(args[0])) {
				// getConstructor needs a public (long, TimeUnit) constructor on each listed class;
				// a non-numeric args[1] makes parseLong throw NumberFormatException out of main.
				IAnimationEngine engine = (IAnimationEngine) type.getConstructor(long.class, TimeUnit.class)
						.newInstance(Long.parseLong(args[1]), TimeUnit.MILLISECONDS);
				engine.addTimingTarget(new TimingTargetAdapter() {
					@Override
					public void begin(Animator source) {
						System.out.println("begin");
					}

					@Override
					public void timingEvent(Animator source, double fraction) {
						System.out.printf("%.3f%n", fraction);
					}

					@Override
					public void end(Animator source) {
						System.out.println("end");
					}
				});
				engine.start();
				engine.waitFor();
				System.out.println("done");
				// Exiting here means a match never falls through to the usage message below.
				System.exit(0);
			}
		}
		System.err.println("usage: AnimationExample <engine> <milliseconds>, engine one of:");
		for (Class<?> type : engines) {
			System.err.println("  " + type.getSimpleName());
		}
		System.exit(1);
	}
}
