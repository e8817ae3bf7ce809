// Stand-in for the crash-reporting SDK's report model of one thread (name, importance, frames).
package model;

public final class ThreadInfo {
    public final String name;
    public final int importance;
    public final ImmutableList frames;

    // The last argument is the SDK's constructor access marker; callers pass null.
    public ThreadInfo(String name, int importance, ImmutableList frames, Object marker) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
