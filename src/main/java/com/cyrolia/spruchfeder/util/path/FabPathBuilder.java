/*
 * Appends MOVE and CURVE points to one list in call order, and getPoints returns that same list
 * rather than a copy, so later calls still change a collection already handed out.
 */
package com.cyrolia.spruchfeder.util.path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects the points of a path for an ObjectAnimator with a FabPathEvaluator.
 */
public class FabPathBuilder {

    private final List<FabLocation> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(new FabLocation(FabLocation.MOVE, x, y));
    }

    /**
     * The start of this curve is whatever point comes before it in the list, since the evaluator
     * takes the start's x and y as the first Bézier point.
     */
    public void curveTo(float control0X, float control0Y, float control1X, float control1Y, float x, float y) {
        FabLocation point = new FabLocation(FabLocation.CURVE, x, y);
        point.control0X = control0X;
        point.control0Y = control0Y;
        point.control1X = control1X;
        point.control1Y = control1Y;
        points.add(point);
    }

    public Collection<FabLocation> getPoints() {
        return points;
    }
}
