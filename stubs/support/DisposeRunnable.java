// Stand-in for the click-binding library's main-thread dispose task: removes the view's click listener.
package support;

import app.disposable.ClickListenerDisposable;
import app.disposable.ViewClickListener;

public class DisposeRunnable implements Runnable {
    public final ClickListenerDisposable disposable;

    public DisposeRunnable(ClickListenerDisposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void run() {
        ((ViewClickListener) disposable).view.setOnClickListener(null);
    }
}
