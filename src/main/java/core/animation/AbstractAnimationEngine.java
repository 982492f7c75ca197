/*
 * Wraps a timing-framework Animator with settings that can change at any time. Each setter stores
 * its value and, only when it differs, calls invalidate, which stops and discards the current
 * Animator and schedules its Swing timer for disposal. getAnimator then lazily builds a fresh
 * Animator and timer from the stored settings and targets on the next use. So the state methods
 * (start, pause, isRunning and the rest) always act on an Animator that reflects the latest
 * configuration.
 */
package core.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Interpolator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

public abstract class AbstractAnimationEngine
		implements IAnimationEngine {
	/**
	 * Held only by waitFor, so that at most one thread at a time blocks in the Animator's await.
	 */
	private ReentrantLock lckWait;

	public AbstractAnimationEngine(long duration, TimeUnit unit) {
		targets = new ArrayList<TimingTarget>(25);
		this.lckWait = new ReentrantLock();
		// The animator is still null here, so the invalidate this may trigger does nothing.
		this.setDuration(duration, unit);
	}

	public void setInterpolator(Interpolator value) {
		if (value != interpolator) {
			interpolator = value;
			this.invalidate();
		}
	}

	@Override
	public void addTimingTarget(TimingTarget timingTarget) {
		// Duplicates are ignored, so a target is added to the built Animator at most once.
		if (!targets.contains(timingTarget)) {
			targets.add(timingTarget);
			this.invalidate();
		}
	}

	@Override
	public void removeTimingTarget(TimingTarget timingTarget) {
		// Invalidates even when the target was not in the list, so the next use always rebuilds
		// the Animator.
		targets.remove(timingTarget);
		this.invalidate();
	}

	public long getDuration() {
		return this.duration;
	}

	public TimeUnit getDurationUnit() {
		return this.durationUnit;
	}

	public Animator.EndBehavior getEndBehavior() {
		return this.endBehavior;
	}

	public Animator.Direction getStartDirection() {
		return this.startDirection;
	}

	public void setStartDirection(Animator.Direction direction) {
		if (this.startDirection != direction) {
			this.startDirection = direction;
			this.invalidate();
		}
	}

	@Override
	public Interpolator getInterpolator() {
		return interpolator;
	}

	@Override
	public Animator.RepeatBehavior getRepeatBehavior() {
		return this.repeatBehavior;
	}

	public long getRepeatCount() {
		return this.repeatCount;
	}

	public void setRepeatCount(long value) {
		if (value != this.repeatCount) {
			this.repeatCount = value;
			this.invalidate();
		}
	}

	/**
	 * If already running and not paused, nothing happens; a paused animation is resumed rather
	 * than restarted.
	 */
	public synchronized void start() {
		if (!this.isRunning() && !this.isPaused()) {
			this.getAnimator().start();
		} else if (this.isPaused()) {
			this.resume();
		}
	}

	public void setPaused(boolean value) {
		// Acts only on a change of state, so pausing twice or resuming a running animation calls
		// nothing on the Animator.
		if (this.getAnimator().isPaused() && !value) {
			this.getAnimator().resume();
		} else if (!this.getAnimator().isPaused() && value) {
			this.getAnimator().pause();
		}
	}

	public synchronized void pause() {
		this.setPaused(true);
	}

	public boolean isPaused() {
		return this.getAnimator().isPaused();
	}

	public synchronized void resume() {
		this.getAnimator().resume();
	}

	public boolean isRunning() {
		return this.getAnimator().isRunning();
	}

	public void setDuration(long value, TimeUnit unit) {
		if (value != this.duration || unit != this.durationUnit) {
			this.duration = value;
			this.durationUnit = unit;
			this.invalidate();
		}
	}

	public void setEndBehavior(Animator.EndBehavior value) {
		if (this.endBehavior != value) {
			this.endBehavior = value;
			this.invalidate();
		}
	}

	public void setRepeatBehavior(Animator.RepeatBehavior value) {
		if (this.repeatBehavior != value) {
			this.repeatBehavior = value;
			this.invalidate();
		}
	}

	/**
	 * Needed after every setting change, because the built Animator keeps the values it was built
	 * with. Disposal is submitted to the timing source rather than called directly, so the timer
	 * is shut down on its own thread after the stop.
	 */
	public void invalidate() {
		if (this.animator != null) {
			final TimingSource source = this.animator.getTimingSource();
			if (this.isRunning() || this.isPaused()) {
				this.animator.stop();
			}
			source.submit(new Runnable() {
				public void run() {
					source.dispose();
				}
			});
			// Clearing the field makes the next getAnimator call build a new Animator with a new
			// timer.
			this.animator = null;
		}
	}

	/**
	 * Built lazily by getAnimator and cleared by invalidate; null means no live Animator.
	 */
	private Animator animator;
	private long duration;
	private TimeUnit durationUnit;
	private List<TimingTarget> targets;
	private Animator.EndBehavior endBehavior = Animator.EndBehavior.HOLD;
	private Interpolator interpolator;
	private Animator.RepeatBehavior repeatBehavior = Animator.RepeatBehavior.LOOP;
	private long repeatCount = 1;
	private Animator.Direction startDirection;

	/**
	 * Also called by the query methods such as isRunning and isPaused, so even a status check
	 * after a change builds a new Animator.
	 */
	public Animator getAnimator() {
		if (this.animator == null) {
			SwingTimerTimingSource timer = new SwingTimerTimingSource();
			// The timer is initialised before it is given to the builder.
			timer.init();

			Animator.Builder builder = new Animator.Builder(timer);
			builder.setInterpolator(this.getInterpolator());
			builder.setDuration(this.getDuration(), this.getDurationUnit());
			builder.setStartDirection(this.getStartDirection());
			builder.setEndBehavior(this.getEndBehavior());
			builder.setRepeatBehavior(this.getRepeatBehavior());
			builder.setRepeatCount(this.getRepeatCount());
			for (TimingTarget target : this.targets) {
				builder.addTarget(target);
			}

			this.animator = builder.build();
		}
		return this.animator;
	}

	public void stop() {
		if (this.isRunning() || this.isPaused()) {
			this.getAnimator().stop();
			// After stopping, the Animator is discarded so that a later start begins from a
			// freshly built one.
			this.invalidate();
		}
	}

	public void waitFor() {
		// Returns at once when nothing is running, so it never waits on an Animator that has not
		// started.
		if (this.isRunning()) {
			this.lckWait.lock();
			try {
				// An interrupt is swallowed and simply ends the wait early; the lock is always
				// released in finally.
				this.getAnimator().await();
			} catch (InterruptedException e) {
			} finally {
				this.lckWait.unlock();
			}
		}
	}
}
