// Stand-in for the crash-reporting SDK's store clean-up step.
package persistence;

public interface StoreCleaner {
    int cleanUp();
}
