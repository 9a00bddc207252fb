package com.ironsource.mediationsdk.model;

/**
 * Stand-in for IronSource's Placement (the SDK can't be had here): the named place in the game that
 * shows an ad.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
