/*
 * Inherits AppBarLayout's scrolling-view behaviour unchanged, so the page view is placed under the
 * app bar and moves with it.
 */
package main;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The scrolling behaviour of swipe_container: keeps the page area below the app bar.
 * EasyBrowser.updateAppBar asks it to lay the page out again against the app bar.
 */
public final class PageScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {
    PageScrollingBehavior(EasyBrowser browser) {
    }
}
