/*
 * Plain holder for one ad placement's type, id, label, size and loaded flag.
 */
package com.lannotro.ftt;

public final class PlacementInfo {
    public int type;
    public String id;
    public String label;
    public int width;
    public int height;
    public boolean loaded;
}
