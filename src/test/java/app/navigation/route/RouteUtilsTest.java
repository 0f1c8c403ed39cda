/*
 * Checks the route helpers against hand-built coordinates: distance formatting, projecting a point
 * onto a segment, and collecting the coordinates of one step or of the whole route. ROUTE has two
 * legs, and its second step has no points of its own, which exercises the fallbacks.
 */
package app.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.tormerel.services.direction.MFManeuver;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

public class RouteUtilsTest {

    private static MFLocationCoordinate c(double latitude, double longitude) {
        return new MFLocationCoordinate(latitude, longitude);
    }

    private static MFRoute.Step step(MFLocationCoordinate end, MFLocationCoordinate... points) {
        // A step starts at its first point, or at its end when it has none; its numbers are zero
        // and its strings empty.
        return new MFRoute.Step(points, points.length > 0 ? points[0] : end, end, 0, 0, "", "", MFManeuver.STRAIGHT);
    }

    private static final MFRoute ROUTE = new MFRoute(new MFRoute.Leg[]{
            new MFRoute.Leg(new MFRoute.Step[]{step(c(0, 2), c(0, 0), c(0, 1)), step(c(1, 2))}, c(1, 2), 0, 0),
            new MFRoute.Leg(new MFRoute.Step[]{step(c(3, 2), c(1, 2))}, c(3, 2), 0, 0)},
            new MFRoute.Options("en", new MFWaypoint[0]), new MFLocationCoordinate[0]);

    @Test
    public void distancesAreWholeMetresBelowAKilometreAndOneDecimalAbove() {
        assertEquals("0 m", RouteUtils.formatDistance(0));
        // Negative distances read as zero.
        assertEquals("0 m", RouteUtils.formatDistance(-5));
        assertEquals("999 m", RouteUtils.formatDistance(999));
        assertEquals("1 km", RouteUtils.formatDistance(1000));
        assertEquals("2.5 km", RouteUtils.formatDistance(2500));
        // 12345 m is rounded to one decimal, 12.3 km, while a whole number of kilometres drops the
        // decimal.
        assertEquals("12.3 km", RouteUtils.formatDistance(12345));
    }

    @Test
    public void projectionIsClampedToTheSegment() {
        // (1, 1) drops straight onto the segment at (0, 1); points beyond either end are clamped
        // to that end.
        assertEquals(c(0, 1), RouteUtils.projectOntoSegment(c(1, 1), c(0, 0), c(0, 2)));
        assertEquals(c(0, 0), RouteUtils.projectOntoSegment(c(1, -1), c(0, 0), c(0, 2)));
        assertEquals(c(0, 2), RouteUtils.projectOntoSegment(c(1, 5), c(0, 0), c(0, 2)));
        // A zero-length or null segment gives back its start.
        assertEquals(c(0, 0), RouteUtils.projectOntoSegment(c(1, 1), c(0, 0), c(0, 0)));
        assertEquals(c(0, 0), RouteUtils.projectOntoSegment(c(1, 1), c(0, 0), null));
    }

    @Test
    public void stepCoordinatesFallBackWhenTheStepHasNone() {
        List<MFLocationCoordinate> fallback = Collections.singletonList(c(9, 9));
        assertEquals(Arrays.asList(c(0, 0), c(0, 1)), RouteUtils.getStepCoordinates(ROUTE, fallback, 0, 0));
        // assertSame: the fallback list itself comes back, not a copy, for a step without points
        // and for indices out of range.
        assertSame(fallback, RouteUtils.getStepCoordinates(ROUTE, fallback, 0, 1));
        assertSame(fallback, RouteUtils.getStepCoordinates(ROUTE, fallback, 0, 2));
        assertSame(fallback, RouteUtils.getStepCoordinates(ROUTE, fallback, 0, -1));
    }

    @Test
    public void routeCoordinatesJoinTheStepsAndEndAtTheLastLeg() {
        // Step ends such as (0, 2) are not added: the list is each step's own points in order,
        // then the last leg's end, (3, 2).
        assertEquals(Arrays.asList(c(0, 0), c(0, 1), c(1, 2), c(3, 2)), RouteUtils.getRouteCoordinates(ROUTE));
        assertTrue(RouteUtils.getRouteCoordinates(null).isEmpty());
    }
}
