package app.disposable;

import android.view.View;

import io.reactivex.rxjava3.core.Observer;

import kotlin.Unit;

/**
 * Click listener of one view: each click is sent to the observer as Unit until disposed. Disposing
 * removes this listener from the view.
 */
public final class ViewClickListener extends ClickListenerDisposable implements View.OnClickListener {
   public final View view;
   public final Observer<? super Unit> observer;

   public ViewClickListener(View view, Observer<? super Unit> observer) {
      this.view = view;
      this.observer = observer;
   }

   @Override
   public void onClick(View v) {
      if (!isDisposed()) {
         this.observer.onNext(Unit.INSTANCE);
      }
   }
}
