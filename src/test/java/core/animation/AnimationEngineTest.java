/*
 * Drives each engine subclass through a real timed run and checks the callbacks a Recorder
 * collects, so assertions rest on event order and fraction values rather than on wall-clock times.
 * The helpers started and play are the shared entry points: they attach a Recorder, start the
 * engine and poll until the recorder has heard a fraction or an end. Each polling loop sleeps in
 * 10 ms steps up to 500 times, about five seconds, before its assertion fails. Each test builds
 * its own engines, so no state is shared between tests.
 */
package core.animation;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.junit.Test;

/** Plays the engines as a caller uses them; asserts the events targets hear, never a time. */
public class AnimationEngineTest {
	/** Records what a target hears: "begin", "repeat", "end" and each fraction. */
	static class Recorder extends TimingTargetAdapter {
		/**
		 * The list is synchronized because the engine calls back on its own thread while the test
		 * thread reads it; readers copy it before iterating, since iterating a synchronized list
		 * directly needs external locking.
		 */
		final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

		@Override
		public void begin(Animator source) {
			this.events.add("begin");
		}

		@Override
		public void repeat(Animator source) {
			this.events.add("repeat");
		}

		@Override
		public void end(Animator source) {
			this.events.add("end");
		}

		@Override
		public void timingEvent(Animator source, double fraction) {
			this.events.add(fraction);
		}

		int count(Object event) {
			// Counts on a copy so a callback arriving mid-count cannot disturb the iteration;
			// strings compare by equals, so "end" matches each recorded "end".
			return Collections.frequency(new ArrayList<Object>(this.events), event);
		}

		List<Double> fractions() {
			List<Double> fractions = new ArrayList<Double>();
			// Only Double events are fractions; the callback strings are skipped and arrival order
			// is kept.
			for (Object event : new ArrayList<Object>(this.events)) {
				if (event instanceof Double) {
					fractions.add((Double) event);
				}
			}
			return fractions;
		}

		double lastFraction() {
			List<Double> fractions = this.fractions();
			// Throws IndexOutOfBoundsException when no fraction has been heard, so callers reach
			// it only after awaitFraction or awaitEnds.
			return fractions.get(fractions.size() - 1);
		}

		/** Waits, generously, until the target has heard a fraction. */
		void awaitFraction() throws InterruptedException {
			for (int i = 0; i < 500 && this.fractions().isEmpty(); i++) {
				Thread.sleep(10);
			}
			assertFalse("no fraction heard", this.fractions().isEmpty());
		}

		void awaitEnds(int ends) throws InterruptedException {
			// Waits for at least the given number of ends; the assertEquals below also fails if
			// more ends than expected arrived.
			for (int i = 0; i < 500 && this.count("end") < ends; i++) {
				Thread.sleep(10);
			}
			assertEquals(ends, this.count("end"));
		}

		/** begin, fractions from first to last, end. */
		void assertRun(double first, double last) {
			List<Object> events = new ArrayList<Object>(this.events);
			List<Double> fractions = this.fractions();
			assertEquals("begin", events.get(0));
			assertEquals("end", events.get(events.size() - 1));
			// At least two fractions are needed for the ordering loop to check anything.
			assertTrue(fractions.size() >= 2);
			for (int i = 1; i < fractions.size(); i++) {
				// The direction comes from first and last: for assertRun(0, 1) each fraction must
				// be no smaller than the one before, for assertRun(1, 0) no larger; equal
				// neighbours pass, and the whole event list is the failure message.
				assertTrue(events.toString(), first < last
						? fractions.get(i - 1) <= fractions.get(i)
						: fractions.get(i - 1) >= fractions.get(i));
			}
			// Only the final fraction is compared, within 0.001; first is used solely to pick the
			// direction.
			assertEquals(last, this.lastFraction(), 0.001);
		}
	}

	/** Adds a recorder, starts the engine and waits until the recorder hears a fraction. */
	static Recorder started(AbstractAnimationEngine engine) throws InterruptedException {
		Recorder recorder = new Recorder();
		engine.addTimingTarget(recorder);
		engine.start();
		// Waiting for a fraction makes sure the run is under way before a test pauses, stops or
		// reconfigures it.
		recorder.awaitFraction();
		return recorder;
	}

	static Recorder play(AbstractAnimationEngine engine) throws InterruptedException {
		Recorder recorder = started(engine);
		recorder.awaitEnds(1);
		assertFalse(engine.isRunning());
		return recorder;
	}

	@Test
	public void eachCurvePlaysFromBeginToEnd() throws Exception {
		for (AbstractAnimationEngine engine : Arrays.asList(new FastAnimationEngine(200, MILLISECONDS),
				new SlowInAnimationEngine(200, MILLISECONDS), new SlowOutAnimationEngine(200, MILLISECONDS),
				new SlowInSlowOutAnimationEngine(200, MILLISECONDS),
				new FastInSlowOutAnimationEngine(200, MILLISECONDS))) {
			// Each curve is checked only for order and end value here; the lines below check its
			// shape at the midpoint, slow-in below 0.5, slow-out and fast-in-slow-out above.
			play(engine).assertRun(0, 1);
		}
		assertTrue(new SlowInAnimationEngine(200, MILLISECONDS).getAnimator().getInterpolator().interpolate(0.5) < 0.5);
		assertTrue(new SlowOutAnimationEngine(200, MILLISECONDS).getAnimator().getInterpolator().interpolate(0.5) > 0.5);
		assertTrue(new FastInSlowOutAnimationEngine(200, MILLISECONDS).getAnimator().getInterpolator()
				.interpolate(0.5) > 0.5);
	}

	@Test
	public void pauseHoldsTheFractionsUntilResumed() throws Exception {
		FastAnimationEngine engine = new FastAnimationEngine(400, MILLISECONDS);
		Recorder recorder = started(engine);
		engine.pause();
		assertHeldWhilePaused(engine, recorder);
		// Calling start on a paused engine is expected to resume it, as isPaused is false right
		// after.
		engine.start();
		assertFalse(engine.isPaused());
		engine.setPaused(true);
		assertHeldWhilePaused(engine, recorder);
		engine.setPaused(false);
		recorder.awaitEnds(1);
		recorder.assertRun(0, 1);
	}

	static void assertHeldWhilePaused(AbstractAnimationEngine engine, Recorder recorder) throws InterruptedException {
		assertTrue(engine.isPaused());
		// The first sleep lets any callback already in flight land before the count is taken; the
		// following 200 ms must add no events.
		Thread.sleep(100);
		int heard = recorder.events.size();
		Thread.sleep(200);
		assertEquals(heard, recorder.events.size());
	}

	@Test
	public void stopEndsTheRunAndStartRunsAnew() throws Exception {
		FastAnimationEngine engine = new FastAnimationEngine(300, MILLISECONDS);
		Recorder recorder = started(engine);
		engine.stop();
		recorder.awaitEnds(1);
		assertFalse(engine.isRunning());
		// Clearing drops the first run's events so assertRun sees only the second run, from begin
		// to end.
		recorder.events.clear();
		engine.start();
		recorder.awaitEnds(1);
		recorder.assertRun(0, 1);
	}

	@Test(timeout = 10000)
	public void waitForReturnsWhenTheRunEndsOrIsStopped() throws Exception {
		final SlowOutAnimationEngine engine = new SlowOutAnimationEngine(300, MILLISECONDS);
		// waitFor on an engine never started must return at once; the 10 s test timeout catches a
		// hang.
		engine.waitFor();
		Recorder recorder = new Recorder();
		engine.addTimingTarget(recorder);
		engine.start();
		engine.waitFor();
		recorder.assertRun(0, 1);

		// A 5 s duration keeps the second run going until the helper thread stops it after 200 ms,
		// so waitFor returns on stop well before the run would finish.
		engine.setDuration(5000, MILLISECONDS);
		engine.start();
		recorder.awaitFraction();
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				engine.stop();
			}
		}.start();
		engine.waitFor();
		assertFalse(engine.isRunning());
		// Two ends in total: one from the first run, whose events were not cleared, and one from
		// the stopped run.
		recorder.awaitEnds(2);
	}

	@Test
	public void settingsReachTheNextRun() throws Exception {
		FastAnimationEngine engine = new FastAnimationEngine(200, MILLISECONDS);
		engine.setRepeatCount(2);
		engine.setRepeatBehavior(Animator.RepeatBehavior.REVERSE);
		Recorder recorder = play(engine);
		// Repeat count 2 with REVERSE gives one repeat between two passes; the second pass runs
		// backward, so the last fraction is 0.
		assertEquals(1, recorder.count("repeat"));
		assertEquals(0, recorder.lastFraction(), 0);

		engine = new FastAnimationEngine(200, MILLISECONDS);
		engine.setStartDirection(Animator.Direction.BACKWARD);
		play(engine).assertRun(1, 0);

		engine = new FastAnimationEngine(200, MILLISECONDS);
		engine.setEndBehavior(Animator.EndBehavior.RESET);
		recorder = play(engine);
		assertEquals(0, recorder.lastFraction(), 0);

		// Keeps the finished run's timing source; changing the duration is expected to dispose of
		// it, polled for up to about 5 s.
		TimingSource finished = engine.getAnimator().getTimingSource();
		engine.setDuration(250, MILLISECONDS);
		assertEquals(250, engine.getAnimator().getDuration());
		for (int i = 0; i < 500 && !finished.isDisposed(); i++) {
			Thread.sleep(10);
		}
		assertTrue("the finished run's timer is disposed", finished.isDisposed());
	}

	@Test
	public void aSettingChangedMidRunStopsThatRun() throws Exception {
		FastAnimationEngine engine = new FastAnimationEngine(2000, MILLISECONDS);
		Recorder recorder = started(engine);
		// The test expects this change to end the 2 s run, and the new count still to be applied
		// to the animator afterwards.
		engine.setRepeatCount(3);
		recorder.awaitEnds(1);
		assertFalse(engine.isRunning());
		assertEquals(3, engine.getAnimator().getRepeatCount());
	}

	@Test
	public void targetsHearOnlyWhileAddedAndOnce() throws Exception {
		FastAnimationEngine engine = new FastAnimationEngine(200, MILLISECONDS);
		Recorder removed = new Recorder();
		engine.addTimingTarget(removed);
		// A target removed before start must hear nothing, and a target added twice must hear each
		// event once, checked by a single "begin".
		engine.removeTimingTarget(removed);
		Recorder twice = new Recorder();
		engine.addTimingTarget(twice);
		engine.addTimingTarget(twice);
		engine.start();
		twice.awaitEnds(1);
		twice.assertRun(0, 1);
		assertEquals(1, twice.count("begin"));
		assertTrue(removed.events.isEmpty());
	}
}
