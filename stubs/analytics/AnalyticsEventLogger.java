// Stand-in for the crash-reporting SDK's analytics event logger.
package analytics;

import android.os.Bundle;

public interface AnalyticsEventLogger {
    void logEvent(String name, Bundle bundle);
}
