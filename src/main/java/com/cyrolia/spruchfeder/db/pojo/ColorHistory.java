/*
 * Holds one remembered color as an int, with an id.
 */
package com.cyrolia.spruchfeder.db.pojo;

public class ColorHistory {
    public int id;
    public int color;

    public ColorHistory(int color) {
        this.color = color;
    }

    public ColorHistory() {
    }

    @Override
    public String toString() {
        return "ColorHistory{" +
                "id=" + id +
                ", color=" + color +
                '}';
    }

    /**
     * Both equality and the hash include the id as well as the color, so two entries with the same
     * color but different ids are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorHistory that = (ColorHistory) o;

        if (id != that.id) return false;
        return color == that.color;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + color;
        return result;
    }
}
