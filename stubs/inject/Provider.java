// Stand-in for the crash-reporting SDK's Provider.
package inject;

public interface Provider {
    Object get();
}
