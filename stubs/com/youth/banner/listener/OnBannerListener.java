/*
 * Stand-in for OnBannerListener of the youth Banner library (2.x style): told which page of a
 * Banner was tapped, with that page's data and its index in the adapter's list.
 */
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
