/*
 * Counts the uses of a template and stamps the time of the latest use. equals and hashCode cover
 * both fields, so the same count at different times is unequal.
 */
package com.cyrolia.spruchfeder.pojo;

/**
 * How often a template was used (cntr) and when it was last used (last, epoch milliseconds).
 */
public class Usage {
    public int cntr;
    public long last;

    /**
     * Leaves cntr and last at 0, which reads as never used and no time.
     */
    public Usage() {
    }

    public Usage(int cntr) {
        this.cntr = cntr;
        // The time is stamped only here; nothing else in this class moves last forward.
        this.last = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Usage that = (Usage) o;

        if (cntr != that.cntr) return false;
        return last == that.last;
    }

    @Override
    public int hashCode() {
        int result = cntr;
        result = 31 * result + (int) (last ^ (last >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Usage{" +
                "cntr=" + cntr +
                ", last=" + last +
                '}';
    }
}
