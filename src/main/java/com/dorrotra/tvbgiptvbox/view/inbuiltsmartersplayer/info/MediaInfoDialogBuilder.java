package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.info;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds the media information dialog: a table of sections, each with rows of a name and a value.
 */
public class MediaInfoDialogBuilder {
    private final Context context;
    private final TableLayout table;

    public MediaInfoDialogBuilder(Context context) {
        this.context = context;
        table = new TableLayout(context);
        // setPadding takes pixels, not dp.
        table.setPadding(32, 16, 32, 16);
    }

    /**
     * Hidden strings: the start and end of the title of the notice shown when playback is blocked.
     * The hidden values are not part of this source.
     */
    public static String getEncodedTitleStart() {
        // Static; no builder instance is needed.
        return "";
    }

    public static String getEncodedTitleEnd() {
        return "";
    }

    public void addSection(int titleRes) {
        addSectionText(context.getString(titleRes));
    }

    public void addSectionText(String title) {
        TextView section = cell(title);
        section.setTypeface(Typeface.DEFAULT_BOLD);
        section.setPadding(0, 16, 0, 4);
        // Added to the table directly rather than in a TableRow, so the section title spans both
        // columns.
        table.addView(section);
    }

    public void addRow(int nameRes, String value) {
        TableRow row = new TableRow(context);
        row.addView(cell(context.getString(nameRes)));
        row.addView(cell(value));
        table.addView(row);
    }

    private TextView cell(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        // The right padding keeps the name column apart from the value column.
        view.setPadding(0, 0, 24, 0);
        return view;
    }

    public AlertDialog.Builder build() {
        ScrollView scrollView = new ScrollView(context);
        // build() may run only once: the table then has a parent, and adding it to a second
        // ScrollView throws.
        scrollView.addView(table);
        // Returns the builder, so a caller can still add a title and buttons before showing the
        // dialog.
        return new AlertDialog.Builder(context).setView(scrollView);
    }
}
