/*
 * Binds PermissionsActivity's views and click handlers through ButterKnife helpers and releases
 * them again. The constructor looks up three permission text views, the no-thanks text and the
 * allow button under the given root, and writes them into the activity's fields. It then attaches
 * debounced listeners that call noThanks and acceptPermissionsRequest. unbind may be called at
 * most once and undoes each of these steps.
 */
package com.zenvinex.sensation.permissions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvinex.sensation.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
  private PermissionsActivity target;

  /**
   * Views kept only so unbind can detach their click listeners.
   */
  private View view2131624257;

  private View view2131624256;

  @UiThread
  public PermissionsActivity_ViewBinding(PermissionsActivity target) {
    // Uses the window's decor view as the search root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionsActivity_ViewBinding(final PermissionsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type.
    target.tv_perm_mic = Utils.findRequiredViewAsType(source, R.id.tv_perm_mic, "field 'tv_perm_mic'", TextView.class);
    target.tv_perm_cam = Utils.findRequiredViewAsType(source, R.id.tv_perm_cam, "field 'tv_perm_cam'", TextView.class);
    target.tv_perm_notif = Utils.findRequiredViewAsType(source, R.id.tv_perm_notif, "field 'tv_perm_notif'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_nothanks, "field 'tv_nothanks' and method 'noThanks'");
    target.tv_nothanks = Utils.castView(view, R.id.tv_nothanks, "field 'tv_nothanks'", TextView.class);
    view2131624257 = view;
    // Debounced: a click that follows another too quickly on the main thread is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noThanks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_allow, "field 'btn_grant_permissions' and method 'acceptPermissionsRequest'");
    target.btn_grant_permissions = Utils.castView(view, R.id.btn_allow, "field 'btn_grant_permissions'", Button.class);
    view2131624256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptPermissionsRequest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the views and the activity.
    target.tv_perm_mic = null;
    target.tv_perm_cam = null;
    target.tv_perm_notif = null;
    target.tv_nothanks = null;
    target.btn_grant_permissions = null;

    view2131624257.setOnClickListener(null);
    view2131624257 = null;
    view2131624256.setOnClickListener(null);
    view2131624256 = null;
  }
}
