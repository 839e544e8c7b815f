package com.mx.selrebex.elements;

/**
 * Marks the object that a scroll view reports to; MXUIScrollView is its own delegate.
 */
public interface UIScrollViewDelegate {
}
