// Stand-in for the map SDK, which can't be had: keeps a polyline's state, draws nothing.
package vn.tormerel.map.annotations;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map.core.Map4D;
import vn.tormerel.types.MFLocationCoordinate;

public class MFPolyline {

    private final Map4D map;
    private final List<MFLocationCoordinate> points;
    private float alpha;

    /**
     * Made by Map4D.addPolyline.
     */
    public MFPolyline(Map4D map, MFPolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.alpha = options.getAlpha();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public List<MFLocationCoordinate> getPoints() {
        return points;
    }

    public void remove() {
        map.getPolylines().remove(this);
    }
}
