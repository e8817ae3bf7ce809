// Stand-in for the crash-reporting SDK's WorkInitializer: the event store and the scheduler it hands contexts to.
package scheduling;

import persistence.SQLiteEventStore;

public class WorkInitializer {
    public final SQLiteEventStore eventStore;
    public final WorkScheduler scheduler;

    public WorkInitializer(SQLiteEventStore eventStore, WorkScheduler scheduler) {
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }
}
