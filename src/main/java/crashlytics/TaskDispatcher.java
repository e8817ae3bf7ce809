/*
 * Holds one target object and a kind, and serves several callback roles depending on the
 * constructor used: transport backend, SQL string, native-component proxy, session-report
 * coordinator or settings activity. For kind 1, apply sends a gzip-compressed JSON batch by HTTP
 * POST and maps the outcome to an HttpResponse; any other kind runs the stored SQL and then
 * deletes events with 16 or more attempts. onDeferredAvailable stores a native component in the
 * proxy, onComplete removes a session's report files after a successful enqueue, and
 * onMenuItemClick shows the help or save dialogs. Each method casts target to its own expected
 * type, so it must be called only on an instance built with the matching constructor.
 */
package crashlytics;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cct.CctTransportBackend;

import com.belderia.browser.R;
import com.belderia.browser.ui.MoreSettingsActivity;

import common.ReportWithSessionId;
import common.SessionReportingCoordinator;

import encoders.DataEncoder;
import encoders.EncodingException;

import function.Function;

import inject.Deferred;
import inject.Provider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonDataEncoder;

import app.browser.listeners.ConfirmClickListener;

import logging.Logging;

import nativecomponent.NativeComponent;
import nativecomponent.NativeComponentProxy;

import persistence.SQLiteEventStore;

import proto.BatchedLogRequest;
import proto.LogResponse;
import proto.LogResponseParser;

import reports.ReportPersistence;
import reports.SessionFileFilter;

import tasks.Continuation;
import tasks.Task;

public final class TaskDispatcher implements Function, SQLiteEventStore.Function, Deferred.DeferredHandler, Continuation, Toolbar.OnMenuItemClickListener {

    // Selects which of the wrapped operations this instance performs.
    public final int kind;

    /**
     * Constructor argument; its runtime type must match the cast done by whichever method is
     * called.
     */
    public final Object target;

    public TaskDispatcher(MoreSettingsActivity activity) {
        this.kind = 6;
        this.target = activity;
    }

    public TaskDispatcher(CctTransportBackend backend) {
        this.kind = 1;
        this.target = backend;
    }

    /**
     * Kind 3 has no case of its own and runs through the default branch of apply.
     */
    public TaskDispatcher(String sql) {
        this.kind = 3;
        this.target = sql;
    }

    public TaskDispatcher(NativeComponentProxy proxy) {
        this.kind = 4;
        this.target = proxy;
    }

    public TaskDispatcher(SessionReportingCoordinator coordinator) {
        this.kind = 5;
        this.target = coordinator;
    }

    @Override
    public Object apply(Object obj) {
        // Every exception, checked ones included, leaves through sneakyThrow unchanged, so apply
        // needs no throws clause.
        try {
            switch (this.kind) {
                case 1: {
                    CctTransportBackend backend = (CctTransportBackend) this.target;
                    CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) obj;
                    Logging.debug("CctTransportBackend", "Making request to: %s", request.url);
                    // openConnection does not connect yet; connecting happens when the output
                    // stream is requested below, which is why connect failures are caught in that
                    // try block.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // Connect timeout is fixed at 30000 ms, while the read timeout comes from the
                    // backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed automatically; a 301, 302 or 307 is returned
                    // below with its Location instead.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    // The gzip Content-Encoding matches the GZIPOutputStream that wraps the body,
                    // and Accept-Encoding gzip is why the response may need unwrapping later.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Closing the gzip stream when this block ends finishes the compressed body
                    // before the response code is read.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        DataEncoder encoder = backend.dataEncoder;
                        BatchedLogRequest requestBody = request.requestBody;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                        ((JsonDataEncoder) encoder).encode(requestBody, bufferedWriter);
                    } catch (ConnectException | UnknownHostException e) {
                        // Both are IOException subclasses, so this clause must come first or they
                        // would be reported as 400; here they become a local 500 with no redirect
                        // and zero wait.
                        Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        // Any other write or encoding failure is reported as a local 400 response.
                        Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new CctTransportBackend.HttpResponse(400, null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    Logging.info("CctTransportBackend", "Status Code: " + responseCode);
                    Logging.info("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    Logging.info("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    // Example: 200 parses the body for nextRequestWaitMillis; 404 or 500 return
                    // that code without reading a body; 301, 302 and 307 skip this block and reach
                    // the redirect response.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new CctTransportBackend.HttpResponse(responseCode, null, 0L);
                        }
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            long nextRequestWaitMillis = ((LogResponse) LogResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream)))).nextRequestWaitMillis;
                            return new CctTransportBackend.HttpResponse(responseCode, null, nextRequestWaitMillis);
                        }
                    }
                    // If the Location header is missing, getHeaderField gives null and new URL
                    // throws MalformedURLException, which leaves through sneakyThrow.
                    return new CctTransportBackend.HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                }
                default: {
                    String sql = (String) this.target;
                    SQLiteDatabase database = (SQLiteDatabase) obj;
                    // The stored statement runs first, then events that have reached 16 attempts
                    // are purged from the same database.
                    database.compileStatement(sql).execute();
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only ends this path, and callers
            // receive the original exception rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDeferredAvailable(Provider provider) {
        NativeComponentProxy proxy = (NativeComponentProxy) this.target;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        proxy.availableComponent.set((NativeComponent) provider.get());
    }

    @Override
    public Object onComplete(Task task) {
        SessionReportingCoordinator coordinator = (SessionReportingCoordinator) this.target;
        // Returns true only after a successful enqueue; on failure the exception is logged and
        // report files stay in place.
        boolean enqueued = false;
        if (task.isSuccessful()) {
            ReportWithSessionId report = (ReportWithSessionId) task.getResult();
            String message = new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ")
                    .append(report.getSessionId()).toString();
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            ReportPersistence reportStore = coordinator.reportPersistence;
            String sessionId = report.getSessionId();
            SessionFileFilter filter = new SessionFileFilter(sessionId);
            // Files for this session are gathered from the priority, native and regular report
            // directories and deleted together.
            for (File file : ReportPersistence.combine(
                    ReportPersistence.getFilesInDirectory(reportStore.priorityReportsDir, filter),
                    ReportPersistence.getFilesInDirectory(reportStore.nativeReportsDir, filter),
                    ReportPersistence.getFilesInDirectory(reportStore.reportsDir, filter))) {
                file.delete();
            }
            enqueued = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
        }
        return enqueued;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        MoreSettingsActivity activity = (MoreSettingsActivity) this.target;
        int itemId = menuItem.getItemId();
        // Help opens an information dialog whose OK button only dismisses it; save asks for
        // confirmation and passes the yes choice to a ConfirmClickListener for the activity.
        if (itemId == R.id.action_help) {
            AlertDialog.Builder helpBuilder = new AlertDialog.Builder(activity);
            helpBuilder.setTitle(activity.getString(R.string.edit_custom_adblock));
            helpBuilder.setMessage(activity.getString(R.string.edit_custom_adblock_help));
            helpBuilder.setPositiveButton(activity.getString(R.string.action_ok), null);
            helpBuilder.show();
        } else if (itemId == R.id.action_save) {
            AlertDialog.Builder saveBuilder = new AlertDialog.Builder(activity);
            saveBuilder.setMessage(activity.getString(R.string.save_and_exit));
            saveBuilder.setNegativeButton(activity.getString(R.string.action_no), null);
            saveBuilder.setPositiveButton(activity.getString(R.string.action_yes), new ConfirmClickListener(activity));
            saveBuilder.show();
        }
        // Returns true for every item, including ids other than help and save, so each click
        // counts as handled.
        return true;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T does nothing at runtime, so any Throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
