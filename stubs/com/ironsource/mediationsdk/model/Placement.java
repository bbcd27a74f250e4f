// Stand-in for IronSource (an ad service): a named placement of rewarded videos.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Placement(" + name + ")";
    }
}
