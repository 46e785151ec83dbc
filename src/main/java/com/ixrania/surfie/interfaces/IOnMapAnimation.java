package com.ixrania.surfie.interfaces;

/**
 * Ends of the map reveal animation.
 */
public interface IOnMapAnimation {
    void onMapIncreased();

    void onMapDecreased();
}
