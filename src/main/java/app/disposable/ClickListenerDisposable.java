/*
 * Clears a view's click listener at most once. The atomic flag lets only the first dispose call
 * act. Cleanup runs on the main thread, either directly or by posting a DisposeRunnable to the
 * Android main-thread scheduler.
 */
package app.disposable;

import android.os.Looper;

import support.DisposeRunnable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClickListenerDisposable implements Disposable {
   public final AtomicBoolean disposed = new AtomicBoolean();

   @Override
   public final void dispose() {
      // Only the call that flips the flag from false to true goes on, so repeated or concurrent
      // calls have no effect. isDisposed reports true from that moment, even before a posted
      // cleanup has run.
      if (this.disposed.compareAndSet(false, true)) {
         // The listener is cleared inline only when the caller is already on the main looper's
         // thread, since view state belongs to that thread.
         if (Looper.myLooper() == Looper.getMainLooper()) {
            ((ViewClickListener)this).view.setOnClickListener(null);
         } else {
            // Off the main thread: hand the cleanup over to the main-thread scheduler
            Scheduler scheduler = AndroidSchedulers.mainThread();
            Objects.requireNonNull(scheduler, "scheduler == null");
            scheduler.scheduleDirect(new DisposeRunnable(this));
         }
      }

   }

   @Override
   public final boolean isDisposed() {
      return this.disposed.get();
   }
}
