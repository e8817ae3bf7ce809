// Stand-in for the crash-reporting SDK's Function: one value in, one value out.
package function;

public interface Function {
    Object apply(Object obj);
}
