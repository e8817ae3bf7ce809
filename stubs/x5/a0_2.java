// Stand-in for the crash-reporting SDK's report model bases (obfuscated names kept): the accessors the app/model classes override.
package x5;

public abstract class a0_2 {

    public abstract static class e_2 {

        public abstract static class d_2 {

            // A log entry: a() is its content.
            public abstract static class d_3 {
                public abstract String a();
            }
        }

        // An operating system: a() build version, b() platform, c() version, d() jailbroken.
        public abstract static class e_3 {
            public abstract String a();

            public abstract int b();

            public abstract String c();

            public abstract boolean d();
        }

        // A user: a() is the identifier.
        public abstract static class f_2 {
            public abstract String a();
        }
    }
}
