/*
 * Fills WelcomeActivity's button and two text views from a root view and sends debounced clicks on
 * the button to onContinue. Utils.findRequiredView and findRequiredViewAsType fail if a view is
 * missing or of the wrong type. unbind reverses all of this and may run only once.
 */
package com.zenvinex.sensation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds WelcomeActivity's fields and wires btn_continue to onContinue when ButterKnife.bind runs.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View btnContinueView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The root is the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'onContinue'");
    target.btn_continue = Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
    btnContinueView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onContinue does not
    // run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinue();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_paragraph = Utils.findRequiredViewAsType(source, R.id.tv_paragraph, "field 'tv_paragraph'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_continue = null;
    target.tv_title = null;
    target.tv_paragraph = null;

    // The listener is removed from the kept view so that the view no longer holds the activity.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
