/*
 * Gives a value of type T for the start, the target and any fraction of an animation between them.
 */
package core.animation;

public interface IAnimationBounds<T> {
	public T getStartBounds();

	public T getTargetBounds();

	public T getAnimationBounds(float fraction);

}
