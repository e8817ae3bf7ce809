// Stand-in for the crash-reporting SDK's refresh target.
package refresh;

public interface RefreshTarget {
    void refresh();
}
