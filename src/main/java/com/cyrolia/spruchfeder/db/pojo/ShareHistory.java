/*
 * Records one share action: when it happened, a package name, a MIME type and a local file path,
 * plus an id.
 */
package com.cyrolia.spruchfeder.db.pojo;

public class ShareHistory {
    public int id;
    public long created;
    public String packageName;
    public String mime;
    public String localfile;

    /**
     * created is stamped with the current time in epoch milliseconds; id is left at its default of
     * 0.
     */
    public ShareHistory(String packageName, String mime, String localfile) {
        this.created = System.currentTimeMillis();
        this.packageName = packageName;
        this.mime = mime;
        this.localfile = localfile;
    }

    public ShareHistory() {
    }

    @Override
    public String toString() {
        return "ShareHistory{" +
                "id=" + id +
                ", created=" + created +
                ", packageName='" + packageName + '\'' +
                ", mime='" + mime + '\'' +
                ", localfile='" + localfile + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Every field, including id and created, takes part, so two records of the same package
        // and file made at different times are unequal; instanceof also accepts subclasses.
        if (!(o instanceof ShareHistory)) return false;

        ShareHistory that = (ShareHistory) o;

        if (id != that.id) return false;
        if (created != that.created) return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;
        if (mime != null ? !mime.equals(that.mime) : that.mime != null) return false;
        return localfile != null ? localfile.equals(that.localfile) : that.localfile == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        // Xoring with the high half folds the long into an int: created 0x100000002 gives
        // 0x100000003, which casts to 3.
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (mime != null ? mime.hashCode() : 0);
        result = 31 * result + (localfile != null ? localfile.hashCode() : 0);
        return result;
    }
}
