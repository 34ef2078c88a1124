package com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview.transform;

import android.view.View;

/**
 * Full size at the centre, shrinking linearly to the minimum scale one item away and beyond.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float minScale = 0.8f;

    @Override
    public void transformItem(View view, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
