/*
 * Immutable holder of OS release, code name and rooted flag, returned by c(), b() and a(), with
 * value equality over all three.
 */
package app.model;

import java.util.Objects;

public final class OsData extends x5.c0_2.c_2 {
    public final boolean isRooted;
    public final String osCodeName;
    public final String osRelease;

    public OsData(String osRelease, String osCodeName, boolean isRooted) {
        // A null string fails construction with a NullPointerException naming the field, so equals
        // and hashCode can call methods on both strings directly.
        Objects.requireNonNull(osRelease, "Null osRelease");
        this.osRelease = osRelease;
        Objects.requireNonNull(osCodeName, "Null osCodeName");
        this.osCodeName = osCodeName;
        this.isRooted = isRooted;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof x5.c0_2.c_2) {
            x5.c0_2.c_2 osData = (x5.c0_2.c_2) obj;
            // Accepts any instance of the supertype, comparing release, code name and flag through
            // its accessors.
            return this.osRelease.equals(osData.c()) && this.osCodeName.equals(osData.b()) && this.isRooted == osData.a();
        }
        return false;
    }

    @Override
    public String b() {
        return this.osCodeName;
    }

    @Override
    public String c() {
        return this.osRelease;
    }

    public int hashCode() {
        // Release hash XOR 1000003, times 1000003, XOR the code-name hash, times 1000003, then XOR
        // 1231 for true or 1237 for false.
        return ((((this.osRelease.hashCode() ^ 1000003) * 1000003) ^ this.osCodeName.hashCode()) * 1000003) ^ (this.isRooted ? 1231 : 1237);
    }

    @Override
    public boolean a() {
        return this.isRooted;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("OsData{osRelease=");
        sb.append(this.osRelease);
        sb.append(", osCodeName=");
        sb.append(this.osCodeName);
        sb.append(", isRooted=");
        sb.append(this.isRooted);
        sb.append("}");
        return sb.toString();
    }
}
