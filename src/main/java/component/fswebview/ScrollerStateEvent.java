package component.fswebview;

// Event posted whenever the fast scroller changes state.
public final class ScrollerStateEvent {
	/**
	 * Carries no data, so receivers learn only that the state changed. Only this package can
	 * create it.
	 */
	ScrollerStateEvent() {}
}
