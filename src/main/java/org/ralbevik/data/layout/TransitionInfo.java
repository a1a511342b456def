/*
 * Stores a transition as an int code, which defaults to 3, equal to TRANSITION_MEDIUM.
 */
package org.ralbevik.data.layout;

public class TransitionInfo {
	public static final int TRANSITION_NONE = 0;

	public static final int TRANSITION_FAST = 2;

	public static final int TRANSITION_MEDIUM = 3;

	/**
	 * The numeric codes do not follow speed order: slow is 1, fast 2 and medium 3.
	 */
	public static final int TRANSITION_SLOW = 1;

	private int transition = 3;

	public TransitionInfo() {
	}

	public TransitionInfo(int transition) {
		this();
		// Overrides the default of 3 with the given value.
		this.transition = transition;
	}

	/**
	 * @return Returns the transition.
	 */
	public int getTransition() {
		return transition;
	}

	/**
	 * @param transition
	 *            The transition to set.
	 */
	public void setTransition(int transition) {
		this.transition = transition;
	}
}
