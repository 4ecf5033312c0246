package com.github.tcking.viewquery;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ViewQuery view helper (its artifact is not served here): picks a view of an
 * activity by id and acts on it.
 */
public class ViewQuery {
    private final Activity activity;
    private View view;

    public ViewQuery(Activity activity) {
        this.activity = activity;
    }

    /** Picks the view with this id. */
    public ViewQuery id(int id) {
        view = activity.findViewById(id);
        return this;
    }

    /** Sets the picked view's text. */
    public ViewQuery text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    /** Sets the picked view's text from a string resource. */
    public ViewQuery text(int resId) {
        ((TextView) view).setText(resId);
        return this;
    }

    /** Shows the picked view. */
    public ViewQuery visible() {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    /** Hides the picked view. */
    public ViewQuery gone() {
        view.setVisibility(View.GONE);
        return this;
    }

    /** Gives the picked view the focus. */
    public ViewQuery focus() {
        view.requestFocus();
        return this;
    }

    /** The picked view itself. */
    public View view() {
        return view;
    }
}
