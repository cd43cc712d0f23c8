/*
 * Supplies the web view's scrollable distance: content range minus visible extent, e.g. 5000 - 800
 * = 4200 pixels.
 */
package component.fswebview;

final class ViewScrollHost extends ScrollHost {
	final FSWebView webView2;
	
	ViewScrollHost(FSWebView webView) {
		super(webView);
		this.webView2 = webView;
	}
	
	@Override public final int getScrollRange() {
		return webView.computeVerticalScrollRange() - webView.computeVerticalScrollExtent();
	}
}
