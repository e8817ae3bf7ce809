package app.disposable;

import android.os.Looper;

import support.DisposeRunnable;

import e7.d_2;

import f7.b_2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClickListenerDisposable implements b_2 {
   public final AtomicBoolean disposed = new AtomicBoolean();

   @Override
   public final void b() {
      if (this.disposed.compareAndSet(false, true)) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
            ((s6.a_2.a_3)this).r.setOnClickListener(null);
         } else {
            // Off the main thread: hand the cleanup over to the main-thread scheduler
            d_2 scheduler = d7.b_2.a;
            Objects.requireNonNull(scheduler, "scheduler == null");
            scheduler.b(new DisposeRunnable(this));
         }
      }

   }
}
