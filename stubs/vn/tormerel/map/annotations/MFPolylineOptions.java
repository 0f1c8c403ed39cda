// Stand-in for the map SDK, which can't be had: keeps the polyline settings.
package vn.tormerel.map.annotations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.tormerel.types.MFLocationCoordinate;

public class MFPolylineOptions {

    private final List<MFLocationCoordinate> points = new ArrayList<>();
    private String color;
    private float width;
    private float alpha = 1f;
    private float zIndex;

    public MFPolylineOptions add(MFLocationCoordinate... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public MFPolylineOptions color(String color) {
        this.color = color;
        return this;
    }

    public MFPolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public MFPolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MFPolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<MFLocationCoordinate> getPoints() {
        return points;
    }

    public float getAlpha() {
        return alpha;
    }
}
