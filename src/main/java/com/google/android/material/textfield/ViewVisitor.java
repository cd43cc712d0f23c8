package com.google.android.material.textfield;

/**
 * The view visitor utils.WebViewUtils.traverseViews passes down its walk (R8 put it in this
 * package); the walk itself never calls it.
 */
public interface ViewVisitor {
}
