/*
 * Connects MainActivity's img_exit view to closeDrawer: ButterKnife.bind(activity) builds this
 * binding, the two-argument constructor finds the view under the given root and sets a debouncing
 * click listener, and unbind removes that listener and drops both references.
 */
package com.zenvinex.sensation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View imgExitView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if img_exit is absent, with the quoted text naming the bound method
    // in its message.
    view = Utils.findRequiredView(source, R.id.img_exit, "method 'closeDrawer'");
    imgExitView = view;
    // The debouncing listener collapses rapid repeated taps before calling closeDrawer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDrawer(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    imgExitView.setOnClickListener(null);
    imgExitView = null;
  }
}
