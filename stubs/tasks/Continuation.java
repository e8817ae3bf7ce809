// Stand-in for the crash-reporting SDK's task continuation callback.
package tasks;

public interface Continuation {
    Object onComplete(Task task);
}
