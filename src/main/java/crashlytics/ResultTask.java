/*
 * Holds one target object and implements several callback interfaces, each method casting target
 * to the type it expects. The chosen constructor sets kind and target together: a metadata map, a
 * latch, a work initializer, a store cleaner, an analytics proxy or a refresh target. Only execute
 * branches on kind; every other method assumes the instance was built with the matching
 * constructor, and its cast throws ClassCastException otherwise.
 */
package crashlytics;

import android.database.Cursor;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsEventLogger;

import connector.AnalyticsDeferredProxy;

import function.Function;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import persistence.SQLiteEventStore;
import persistence.StoreCleaner;

import refresh.RefreshTarget;

import runtime.TransportContext;

import scheduling.WorkInitializer;

import synchronization.SynchronizationGuard;

import tasks.Continuation;
import tasks.Task;

public final class ResultTask implements Function, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, AnalyticsEventLogger, Continuation, SwipeRefreshLayout.OnRefreshListener {

    // Selects which of the wrapped operations this instance performs.
    public final int kind;

    /**
     * Constructor argument whose runtime type must match what the called method casts it to.
     */
    public final Object target;

    public ResultTask(Map metadataByEvent) {
        this.kind = 4;
        this.target = metadataByEvent;
    }

    public ResultTask(CountDownLatch latch) {
        this.kind = 6;
        this.target = latch;
    }

    public ResultTask(WorkInitializer initializer) {
        this.kind = 2;
        this.target = initializer;
    }

    public ResultTask(StoreCleaner cleaner) {
        this.kind = 1;
        this.target = cleaner;
    }

    public ResultTask(AnalyticsDeferredProxy proxy) {
        this.kind = 5;
        this.target = proxy;
    }

    public ResultTask(RefreshTarget refreshTarget) {
        this.kind = 7;
        this.target = refreshTarget;
    }

    @Override
    public Object apply(Object obj) {
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) obj;
        // Groups rows by event id: column 0 is the id and columns 1 and 2 supply one Metadata
        // entry, so two rows for event 5 both land in the same set.
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            // eventId is boxed to Long here, so the map's keys are Long values.
            Set set = (Set) map.get(eventId);
            if (set == null) {
                set = new HashSet();
                map.put(eventId, set);
            }
            set.add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2), null));
        }
        return null;
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        ((AnalyticsDeferredProxy) this.target).eventLogger.logEvent(name, bundle);
    }

    @Override
    public Object onComplete(Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        // The latch is released whether the task succeeded or failed, because the task's outcome
        // is not checked.
        countDownLatch.countDown();
        return null;
    }

    @Override
    public Object execute() {
        // Kind 1 runs the cleaner; every other kind is treated as a work initializer, so execute
        // works only for those two constructors.
        switch (this.kind) {
            case 1:
                return ((StoreCleaner) this.target).cleanUp();
            default: {
                WorkInitializer initializer = (WorkInitializer) this.target;
                // Each context the event store reports as active is passed to the scheduler once.
                for (TransportContext context : initializer.eventStore.loadActiveContexts()) {
                    initializer.scheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void onRefresh() {
        ((RefreshTarget) this.target).refresh();
    }
}
