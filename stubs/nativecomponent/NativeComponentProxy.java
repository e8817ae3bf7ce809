// Stand-in for the crash-reporting SDK's proxy that holds the native component once it is available.
package nativecomponent;

import java.util.concurrent.atomic.AtomicReference;

public class NativeComponentProxy {
    public final AtomicReference<NativeComponent> availableComponent = new AtomicReference<>();
}
