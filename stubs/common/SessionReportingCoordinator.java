// Stand-in for the crash-reporting SDK's SessionReportingCoordinator: holds the report store.
package common;

import reports.ReportPersistence;

public class SessionReportingCoordinator {
    public ReportPersistence reportPersistence;
}
