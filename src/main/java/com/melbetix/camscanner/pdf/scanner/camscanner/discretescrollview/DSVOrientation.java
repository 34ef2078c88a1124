package com.melbetix.camscanner.pdf.scanner.camscanner.discretescrollview;

/**
 * The direction in which DiscreteScrollView lays out its items.
 */
public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
