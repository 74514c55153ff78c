/*
 * Fills AnimatedView's vDotsView field from the view with id vDotsView when ButterKnife.bind runs,
 * and clears it on unbind. A missing view makes findRequiredView throw.
 */
package com.belritro.wordsearch;

import android.view.View;

import butterknife.ButterKnife;

import com.belritro.wordsearch.hindi.R;

public class AnimatedView$$ViewBinder<T extends AnimatedView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vDotsView, "field 'vDotsView'");
    target.vDotsView = finder.castView(view, R.id.vDotsView, "field 'vDotsView'");
  }

  @Override public void unbind(T target) {
    target.vDotsView = null;
  }
}
