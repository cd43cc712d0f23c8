package component.fswebview;

/**
 * Links FastScroller to its web view. It gives the scroll range and turns handle-relative
 * rectangles into invalidations.
 */
public abstract class ScrollHost {
	final FSWebView webView;
	
	protected ScrollHost(FSWebView webView) {this.webView = webView;}
	
	public abstract int getScrollRange();
	
	/**
	 * Requests the <var>l</var>eft, <var>t</var>op, <var>r</var>ight, and <var>b</var>ottom
	 * coordinates that should be repainted soon.
	 *
	 * @param l the left edge that needs repainting
	 * @param t the top edge that needs repainting
	 * @param r the right edge that needs repainting
	 * @param b the bottom edge that needs repainting
	 */
	public final void invalidateRegion(int l, int t, int r, int b) {
		// Adds the scroll offset and removes getTop(), the same transform dispatchDraw uses, so
		// the repainted area matches the drawn handle.
		webView.invalidate(webView.getScrollX() + l,
						   webView.getScrollY() + t - webView.getTop(),
						   webView.getScrollX() + r,
						   webView.getScrollY() + b - webView.getTop());
	}
}
