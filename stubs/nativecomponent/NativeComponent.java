// Stand-in for the crash-reporting SDK's native crash component.
package nativecomponent;

public interface NativeComponent {
    void prepareSession(String sessionId);
}
