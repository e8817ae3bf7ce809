/*
 * Loads a set of blocked host names on a background IO coroutine and answers whether a host or any
 * of its parent domains is in that set. init launches InitAdBlockerAction on GlobalScope with the
 * IO dispatcher. The action reads the bundled "adware_malware" asset and then the optional
 * custom_host file into the shared static adHosts set. It sets enabled only after both loads
 * finish without an IOException. isBlocked reads the same set, so a lookup made while loading is
 * still running sees only the hosts added so far.
 */
package app.browser.tab;

import android.content.Context;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdBlocker {

    public static final AdBlocker INSTANCE = new AdBlocker();

    /**
     * Stays false if either loader throws an IOException.
     */
    public static boolean enabled;

    /**
     * Both loaders fill this set and this code never clears it, so a repeated line adds nothing.
     */
    public static final Set<String> adHosts = new LinkedHashSet<>();

    public final void init(final Context context) {
        // Returns at once while the loading runs on an IO thread. Calling init again re-reads both
        // files, and the set drops the repeated lines.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InitAdBlockerAction(context, null));
    }

    public static final class InitAdBlockerAction extends SuspendLambda implements Function2<Object, Object, Object> {

        public final Context context;

        public InitAdBlockerAction(final Context context, final Continuation<? super InitAdBlockerAction> continuation) {
            super(2, (Continuation) continuation);
            this.context = context;
        }

        @Override
        public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new InitAdBlockerAction(this.context, (Continuation) continuation);
        }

        @Override
        public Object invoke(final Object coroutineScope, final Object continuation) {
            // A fresh action runs invokeSuspend directly. invokeSuspend never suspends, so the
            // whole load completes within this call.
            final InitAdBlockerAction action = new InitAdBlockerAction(this.context, (Continuation) continuation);
            action.invokeSuspend(Unit.INSTANCE);
            return Unit.INSTANCE;
        }

        @Override
        public final Object invokeSuspend(final Object result) {

            // Rethrows if the result passed in carries a failure.
            ResultKt.throwOnFailure(result);
            try {
                // The asset is read first, so if it throws, the custom hosts are never loaded and
                // enabled stays false.
                loadHostsFromAssets(AdBlocker.INSTANCE, this.context, "adware_malware");

                loadCustomHosts(AdBlocker.INSTANCE, this.context);
                AdBlocker.enabled = true;
            } catch (final IOException e) {
                // a missing host file leaves the blocker disabled
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Worked example: "ads.example.com" has its first dot at 3, so if it is not in the set,
     * "example.com" is tried next, then "com". "com" has no dot and returns false, so a single
     * label is never blocked even if it is in the set. A null host throws on isEmpty.
     */
    public final boolean isBlocked(final String host) {

        if (host.isEmpty()) {
            return false;
        }

        // checks the host itself, then each parent domain after the next dot
        int dotIndex = StringsKt.indexOf(host, ".", 0, false);
        // The dotIndex + 1 < length guard ends the recursion on a trailing dot: "com." has its dot
        // at 3, 3 + 1 is not below 4, so it returns false unless "com." itself is in the set.
        return dotIndex >= 0 && (AdBlocker.adHosts.contains(host) || (dotIndex + 1 < host.length() && isBlocked(host.substring(dotIndex + 1))));
    }

    /**
     * Lines are added exactly as read, blank ones included. A blank line adds "", which isBlocked
     * never matches because it returns false for an empty host.
     */
    public static final void loadHostsFromAssets(AdBlocker adBlocker, final Context context, final String fileName) throws IOException {

        final InputStream inputStream = context.getAssets().open(fileName);
        Intrinsics.checkNotNullExpressionValue(inputStream, "context.assets.open(adHostFile)");
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        while (true) {
            final String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            AdBlocker.adHosts.add(line);
        }
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();
    }

    public static final void loadCustomHosts(AdBlocker adBlocker, final Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        // Custom hosts live in a "host" subdirectory of the app's private files directory.
        final String hostDirPath = Intrinsics.stringPlus(context.getFilesDir().getAbsolutePath(), "/host");

        final File hostDir = new File(hostDirPath);
        if (!hostDir.exists()) {
            // Only the directory is created; a missing custom_host file adds no hosts.
            hostDir.mkdirs();
        }

        final File customHostFile = new File(hostDir, "custom_host");
        if (!customHostFile.exists()) {
            return;
        }

        final FileInputStream fileInputStream = new FileInputStream(customHostFile);
        final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        while (true) {
            final String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            // Blank lines are skipped, but lines are not trimmed, so " ads.com" keeps its leading
            // space and never equals a real host.
            if (!StringsKt.isBlank(line)) {
                AdBlocker.adHosts.add(line);
            }
        }
        bufferedReader.close();
        inputStreamReader.close();
        fileInputStream.close();

    }

}
