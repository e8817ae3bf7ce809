// Stand-in for the crash-reporting SDK's session model bases (obfuscated names kept): the accessors OsData overrides.
package x5;

public abstract class c0_2 {

    // OS data: a() rooted, b() code name, c() release.
    public abstract static class c_2 {
        public abstract boolean a();

        public abstract String b();

        public abstract String c();
    }
}
