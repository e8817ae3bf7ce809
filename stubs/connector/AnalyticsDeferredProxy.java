// Stand-in for the crash-reporting SDK's deferred analytics proxy: holds the logger events go to.
package connector;

import analytics.AnalyticsEventLogger;

public class AnalyticsDeferredProxy {
    public AnalyticsEventLogger eventLogger;
}
