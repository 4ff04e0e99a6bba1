package com.lanrizo.theorytest.auxiliary.fancyshowcase;

/**
 * Shape of the clear hole a showcase leaves around its target.
 */
public enum ShowcaseShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
