/*
 * Test helpers that find and drive what a screen or dialog shows. views collects matching views
 * depth first. rows and tap work on a ListView by its rows' text, and preference finds a setting
 * in the settings fragment. The dialog helpers idle the main looper first, so the newest
 * AlertDialog has been shown before they read or press it.
 */
package com.valnemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.Preference;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: finds what a screen or a dialog shows. */
class Ui {
    /**
     * Adds the root before its children, in child order, so the index given to inDialog counts
     * matches in that order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(list.getItemAtPosition(i).toString());
        return rows;
    }

    static void tap(ListView list, String row) {
        // A row that is not in the list gives -1, which is passed on to performItemClick
        // unchanged.
        int position = rows(list).indexOf(row);
        list.performItemClick(null, position, position);
    }

    static Preference preference(SettingsActivity activity, String key) {
        return ((SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static <T extends View> T inDialog(Class<T> type, int index) {
        return views(dialog().getWindow().getDecorView(), type).get(index);
    }

    static void press(int button) {
        // Idles again after the click, so whatever the button posts has run before the test goes
        // on.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
