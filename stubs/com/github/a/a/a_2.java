package com.github.a.a;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for an outside view helper (its code is not available): picks a view of an activity by
 * id and acts on it.
 */
public class a_2 {
    private final Activity activity;
    private View view;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Picks the view with this id. */
    public a_2 a(int id) {
        view = activity.findViewById(id);
        return this;
    }

    /** Sets the picked view's text. */
    public a_2 a(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    /** Sets the picked view's text from a string resource. */
    public a_2 c(int resId) {
        ((TextView) view).setText(resId);
        return this;
    }

    /** Shows the picked view. */
    public a_2 a() {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    /** Hides the picked view. */
    public a_2 b() {
        view.setVisibility(View.GONE);
        return this;
    }

    /** Gives the picked view the focus. */
    public a_2 e() {
        view.requestFocus();
        return this;
    }

    /** The picked view itself. */
    public View c() {
        return view;
    }
}
