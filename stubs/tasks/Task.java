// Stand-in for the crash-reporting SDK's Task: the outcome of an asynchronous operation.
package tasks;

public abstract class Task {
    public abstract boolean isSuccessful();

    public abstract Object getResult();

    public abstract Exception getException();
}
