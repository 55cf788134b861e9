/*
 * Holds one point of a path: a MOVE point uses only x and y, while a CURVE point also carries the
 * two control points that FabPathEvaluator reads from the end point.
 */
package com.cyrolia.spruchfeder.util.path;

/**
 * One point of the fab's path. A CURVE point ends a cubic Bézier from the point before it, with
 * the two control points stored here.
 */
public class FabLocation {
    static final int MOVE = 0;
    static final int CURVE = 1;

    public float x, y;
    float control0X, control0Y, control1X, control1Y;
    /**
     * Fixed at creation and read by the evaluator to choose between jumping and following the
     * curve.
     */
    final int operation;

    FabLocation(int operation, float x, float y) {
        this.operation = operation;
        this.x = x;
        this.y = y;
    }
}
