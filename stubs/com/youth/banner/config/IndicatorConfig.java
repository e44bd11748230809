/*
 * Stand-in for IndicatorConfig of the youth Banner library (2.x style): the numbers an indicator
 * draws from - page count, current page, colours and sizes in pixels. The Banner writes them,
 * the indicator reads them.
 */
package com.youth.banner.config;

/**
 * Each value here starts at 0 until a setter sets it, so a fresh config means zero sizes and
 * colour 0; the library's own IndicatorConfig starts sizes, spacing and colours at its default
 * values instead.
 */
public class IndicatorConfig {

    private int indicatorSize;
    private int currentPosition;
    private int normalColor;
    private int selectedColor;
    private int normalWidth;
    private int height;
    private int indicatorSpace;
    private int radius;

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public IndicatorConfig setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public IndicatorConfig setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public IndicatorConfig setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public IndicatorConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public int getNormalWidth() {
        return normalWidth;
    }

    public IndicatorConfig setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public IndicatorConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getIndicatorSpace() {
        return indicatorSpace;
    }

    public IndicatorConfig setIndicatorSpace(int indicatorSpace) {
        this.indicatorSpace = indicatorSpace;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public IndicatorConfig setRadius(int radius) {
        this.radius = radius;
        return this;
    }
}
