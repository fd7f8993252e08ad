/*
 * Binds TimetableFragment's views to its fields and routes clicks on both tab labels to
 * onMainClicked; unbind undoes it. The constructor looks up each view in source and throws if one
 * is missing or of another type. The two label views are kept in fields so unbind can remove their
 * listeners after clearing the fragment's references.
 */
package com.zenvinex.sensation.menu.timetable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvinex.sensation.R;

public class TimetableFragment_ViewBinding implements Unbinder {
  private TimetableFragment target;

  private View view2131624236;

  private View view2131624237;

  @UiThread
  public TimetableFragment_ViewBinding(final TimetableFragment target, View source) {
    this.target = target;

    View view;
    target.tv_section_title = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'tv_section_title'", TextView.class);
    target.mainRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_timetable_main, "field 'mainRecyclerView'", RecyclerView.class);
    target.deluxeRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_timetable_deluxe, "field 'deluxeRecyclerView'", RecyclerView.class);
    // Each tab label is found once, then cast for the field and also kept here for its listener.
    view = Utils.findRequiredView(source, R.id.tv_main, "field 'tv_main' and method 'onMainClicked'");
    target.tv_main = Utils.castView(view, R.id.tv_main, "field 'tv_main'", TextView.class);
    view2131624236 = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // handled, so rapid taps call onMainClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMainClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deluxe, "field 'tv_deluxe' and method 'onMainClicked'");
    target.tv_deluxe = Utils.castView(view, R.id.tv_deluxe, "field 'tv_deluxe'", TextView.class);
    view2131624237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMainClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimetableFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_section_title = null;
    target.mainRecyclerView = null;
    target.deluxeRecyclerView = null;
    target.tv_main = null;
    target.tv_deluxe = null;

    // Removing the listeners ends their hold on the fragment.
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624237.setOnClickListener(null);
    view2131624237 = null;
  }
}
