// Stand-in for the crash-reporting SDK's LibraryVersionComponent: only its version extractor callback.
package platform;

public final class LibraryVersionComponent {

    public interface VersionExtractor {
        String detectDeviceType(Object obj);
    }
}
