/*
 * Stores where a canvas item sits and how large and how turned it is, as plain public fields.
 * clone is a full copy because every field is a primitive. equals and hashCode cover all five
 * fields, so two positions are equal only when margins, size and rotation all match.
 */
package com.cyrolia.spruchfeder.pojo;

/**
 * Place of a canvas item in its parent: margins and size in px, rotation in degrees.
 */
public class Position implements Cloneable {
    public int marginLeft;
    public int marginTop;
    public int width;
    public int height;
    public float rotation;

    @Override
    public Position clone() {
        try {
            return (Position) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Position that = (Position) o;

        if (marginLeft != that.marginLeft) return false;
        if (marginTop != that.marginTop) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        // Float.compare makes 0.0 and -0.0 degrees unequal and makes NaN equal to NaN.
        return Float.compare(that.rotation, rotation) == 0;
    }

    @Override
    public int hashCode() {
        int result = marginLeft;
        result = 31 * result + marginTop;
        result = 31 * result + width;
        result = 31 * result + height;
        // -0.0f fails the != +0.0f test just as +0.0f does, so both zeros hash to 0.
        result = 31 * result + (rotation != +0.0f ? Float.floatToIntBits(rotation) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Position{" +
                "marginLeft=" + marginLeft +
                ", marginTop=" + marginTop +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                '}';
    }
}
