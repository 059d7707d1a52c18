// Stand-in for FillableLoaderBuilder (com.github.jorgecastillo, not served): collects the settings,
// builds a FillableLoader and adds it to the parent view.
package com.github.jorgecastillo;

import android.graphics.Color;
import android.view.ViewGroup;

import com.github.jorgecastillo.clippingtransforms.ClippingTransform;

public class FillableLoaderBuilder {

    private ViewGroup parentView;
    private ViewGroup.LayoutParams params;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    private int strokeWidth = 2;
    private int originalWidth;
    private int originalHeight;
    private int strokeDrawingDuration = 1000;
    private int fillDuration = 1000;
    private ClippingTransform clippingTransform;
    private String svgPath;

    public FillableLoaderBuilder parentView(ViewGroup parentView) {
        this.parentView = parentView;
        return this;
    }

    public FillableLoaderBuilder layoutParams(ViewGroup.LayoutParams params) {
        this.params = params;
        return this;
    }

    public FillableLoaderBuilder strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public FillableLoaderBuilder fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public FillableLoaderBuilder strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public FillableLoaderBuilder originalDimensions(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        return this;
    }

    public FillableLoaderBuilder strokeDrawingDuration(int strokeDrawingDuration) {
        this.strokeDrawingDuration = strokeDrawingDuration;
        return this;
    }

    public FillableLoaderBuilder fillDuration(int fillDuration) {
        this.fillDuration = fillDuration;
        return this;
    }

    public FillableLoaderBuilder clippingTransform(ClippingTransform clippingTransform) {
        this.clippingTransform = clippingTransform;
        return this;
    }

    public FillableLoaderBuilder svgPath(String svgPath) {
        this.svgPath = svgPath;
        return this;
    }

    public FillableLoader build() {
        if (parentView == null) {
            throw new IllegalArgumentException("You must provide a parent view in order to draw the view properly.");
        }
        if (svgPath == null) {
            throw new IllegalArgumentException("You must provide an svg path in order to draw the view properly.");
        }
        FillableLoader loader = new FillableLoader(parentView.getContext());
        loader.setStrokeColor(strokeColor);
        loader.setFillColor(fillColor);
        loader.setStrokeWidth(strokeWidth);
        loader.setOriginalDimensions(originalWidth, originalHeight);
        loader.setStrokeDrawingDuration(strokeDrawingDuration);
        loader.setFillDuration(fillDuration);
        loader.setClippingTransform(clippingTransform);
        loader.setSvgPath(svgPath);
        if (params != null) {
            parentView.addView(loader, params);
        } else {
            parentView.addView(loader);
        }
        return loader;
    }
}
