/*
 * Contract for a configurable, serializable animation that can be started, paused, resumed,
 * stopped and waited on. It exposes the underlying Animator and its timing targets. It also covers
 * its duration, end and repeat behaviour, start direction, repeat count and interpolator. The
 * abstract engine implements it by rebuilding its Animator whenever a setting changes.
 */
package core.animation;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Interpolator;
import org.jdesktop.core.animation.timing.TimingTarget;

public interface IAnimationEngine extends Serializable {

	public void start();

	public void pause();

	public boolean isPaused();

	public void resume();

	public boolean isRunning();

	public Animator getAnimator();

	public void stop();

	public void waitFor();

	public void addTimingTarget(TimingTarget timingTarget);

	public void removeTimingTarget(TimingTarget timingTarget);

	public long getDuration();

	public TimeUnit getDurationUnit();

	public Animator.EndBehavior getEndBehavior();

	public Animator.RepeatBehavior getRepeatBehavior();

	public Animator.Direction getStartDirection();

	public Interpolator getInterpolator();

	public long getRepeatCount();

	public void setDuration(long value, TimeUnit unit);

	public void setEndBehavior(Animator.EndBehavior value);

	public void setRepeatBehavior(Animator.RepeatBehavior value);

	public void setStartDirection(Animator.Direction startDirection);

	public void setRepeatCount(long value);

}
