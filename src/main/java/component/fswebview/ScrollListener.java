/*
 * Marker type for FSWebView's scroll listener, which FSWebView casts to EasyBrowser.
 */
package component.fswebview;

public interface ScrollListener {

}
