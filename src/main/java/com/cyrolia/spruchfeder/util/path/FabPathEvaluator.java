/*
 * The animator calls evaluate with a fraction t from 0 to 1 and the two points around it, and gets
 * back a new MOVE point each time, leaving both inputs untouched.
 */
package com.cyrolia.spruchfeder.util.path;

import android.animation.TypeEvaluator;

/**
 * Evaluates the path between two of its points: along the cubic Bézier for a CURVE end point,
 * otherwise it jumps to the end point.
 */
public class FabPathEvaluator implements TypeEvaluator<FabLocation> {

    @Override
    public FabLocation evaluate(float t, FabLocation start, FabLocation end) {
        if (end.operation != FabLocation.CURVE) {
            return new FabLocation(FabLocation.MOVE, end.x, end.y);
        }
        float u = 1 - t;
        // Cubic Bézier weights: at t = 0 all weight is on start and at t = 1 all is on end, while
        // at t = 0.5 the four points get 1/8, 3/8, 3/8 and 1/8.
        float x = u * u * u * start.x + 3 * u * u * t * end.control0X + 3 * u * t * t * end.control1X + t * t * t * end.x;
        float y = u * u * u * start.y + 3 * u * u * t * end.control0Y + 3 * u * t * t * end.control1Y + t * t * t * end.y;
        return new FabLocation(FabLocation.MOVE, x, y);
    }
}
