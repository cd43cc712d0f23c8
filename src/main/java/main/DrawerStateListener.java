/*
 * Reacts to the reading drawer's open and close events by calling back into the EasyBrowser it was
 * built with; slide and drag-state events are ignored.
 */
package main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The reading drawer: opening it shows the current article; the toolbar's mode buttons follow
 * whether it is open.
 */
public final class DrawerStateListener implements DrawerLayout.DrawerListener {
    final EasyBrowser browser;

    DrawerStateListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Only opening refreshes the article view; closing just updates the navigation state.
        browser.updateReadingView();
        browser.updateNavigationState();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        browser.updateNavigationState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
