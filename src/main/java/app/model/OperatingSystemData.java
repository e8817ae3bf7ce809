/*
 * Immutable holder of platform, version, build version and jailbroken flag, returned by b(), c(),
 * a() and d(), with value equality across all four fields.
 */
package app.model;

public final class OperatingSystemData extends x5.a0_2.e_2.e_3 {
    public final String buildVersion;
    public final boolean jailbroken;
    public final int platform;
    public final String version;

    public OperatingSystemData(int platform, String version, String buildVersion, boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }

    @Override
    public String a() {
        return this.buildVersion;
    }

    @Override
    public int b() {
        return this.platform;
    }

    @Override
    public String c() {
        return this.version;
    }

    @Override
    public boolean d() {
        return this.jailbroken;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof x5.a0_2.e_2.e_3) {
            x5.a0_2.e_2.e_3 operatingSystem = (x5.a0_2.e_2.e_3) o;
            // Matches any instance of the supertype, comparing each field through its accessor;
            // the strings are compared with equals.
            return this.platform == operatingSystem.b() && this.version.equals(operatingSystem.c()) && this.buildVersion.equals(operatingSystem.a()) && this.jailbroken == operatingSystem.d();
        }
        return false;
    }

    public int hashCode() {
        // Folds the fields in order: start from platform XOR 1000003, then multiply by 1000003 and
        // XOR in the next hash. The flag contributes 1231 for true or 1237 for false, as
        // Boolean.hashCode does.
        return ((((((this.platform ^ 1000003) * 1000003) ^ this.version.hashCode()) * 1000003) ^ this.buildVersion.hashCode()) * 1000003) ^ (this.jailbroken ? 1231 : 1237);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("OperatingSystem{platform=");
        sb.append(this.platform);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", buildVersion=");
        sb.append(this.buildVersion);
        sb.append(", jailbroken=");
        sb.append(this.jailbroken);
        sb.append("}");
        return sb.toString();
    }
}
