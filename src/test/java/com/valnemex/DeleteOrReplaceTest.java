/*
 * Drives the delete and replace rules dialog of SettingsActivity through its list, add form, long
 * press, switch and buttons, and checks what the list shows and what DatabaseControler stores.
 * Before each test, openTheRules opens the dialog and keeps it and its first ListView in fields.
 * The helpers rows and add reuse those fields. The last test calls DatabaseControler directly to
 * pin its rules on duplicates and removal.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteOrReplaceTest {
    /**
     * Set anew before each test by openTheRules; the list is the first ListView found in the
     * dialog's view tree.
     */
    private SettingsActivity _Activity;
    private AlertDialog _Dialog;
    private ListView _List;

    @Before
    public void openTheRules() {
        _Activity = Robolectric.setupActivity(SettingsActivity.class);
        // Drains the main looper so whatever setup queued there has run before the preference is
        // looked up by key.
        shadowOf(Looper.getMainLooper()).idle();
        Ui.preference(_Activity, "DeleteReplace").performClick();
        _Dialog = Ui.dialog();
        _List = Ui.views(_Dialog.getWindow().getDecorView(), ListView.class).get(0);
    }

    private List<String> rows() {
        return Ui.rows(_List);
    }

    private void add(boolean replace, String value, String replaceWith) {
        // Position 0 is the add row (the first test asserts it reads R.string.add), so this opens
        // the form for a new rule rather than an existing one.
        _List.performItemClick(null, 0, 0);
        // The second radio button makes the new rule a replacement; with replace false the form
        // keeps its default, which the first test shows gives a delete rule.
        if (replace)
            Ui.inDialog(RadioButton.class, 1).setChecked(true);
        Ui.inDialog(EditText.class, 0).setText(value);
        Ui.inDialog(EditText.class, 1).setText(replaceWith);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsTheSeededRulesAndAddsDeletesAndReplacements() {
        assertEquals(_Activity.getString(R.string.add), rows().get(0));
        // The seeded rules are checked with containsAll, so their order and any other rows don't
        // affect the result.
        assertTrue(rows().containsAll(List.of("Delete the lines containing «[»", "Delete the lines containing «♪»",
                "Replace «Hello» with «H***o»", "Replace «cry me a river» with «you grumble a lot»")));

        add(false, "spoiler", "");
        add(true, "colour", "color");

        assertTrue(rows().contains("Delete the lines containing «spoiler»"));
        assertTrue(rows().contains("Replace «colour» with «color»"));
        // A fresh DatabaseControler reads back what the dialog wrote, so the check covers storage
        // and not only the list.
        DatabaseControler database = new DatabaseControler(_Activity);
        assertTrue(database.getDeleteValues().contains("spoiler"));
        assertEquals("color", database.getReplaceValues().get("colour"));
    }

    @Test
    public void anEmptyValueGivesTheWarning() {
        // A replace rule with an empty replacement is refused with a dialog titled
        // R.string.warning.
        add(true, "colour", "");
        assertEquals(_Activity.getString(R.string.warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aLongPressRemovesTheEntryFromListAndDatabase() {
        int row = rows().indexOf("Replace «Hello» with «H***o»");
        // The listener is called directly with a null view; both position and id are the row
        // index.
        _List.getOnItemLongClickListener().onItemLongClick(_List, null, row, row);
        Ui.press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(rows().contains("Replace «Hello» with «H***o»"));
        assertFalse(new DatabaseControler(_Activity).getReplaceValues().containsKey("Hello"));
    }

    @Test
    public void theSwitchStoresTheSettingAndTheButtonsShareAndOpenTheProfile() {
        // The first Switch in the dialog turns the DeleteReplace setting on.
        Ui.views(_Dialog.getWindow().getDecorView(), Switch.class).get(0).performClick();
        assertTrue(new SettingsController(_Activity).getBooleanSetting(SettingsController.SettingsKeys.DeleteReplace));

        List<ImageButton> buttons = Ui.views(_Dialog.getWindow().getDecorView(), ImageButton.class);
        // ImageButton 1 shares the rules: the started intent wraps the send intent in
        // EXTRA_INTENT, and its text holds one line per rule, each ending in a newline.
        buttons.get(1).performClick();
        Intent share = shadowOf(_Activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Replace «Hello» with «H***o»\n"));

        // ImageButton 0 opens a fixed profile link through ACTION_VIEW.
        buttons.get(0).performClick();
        Intent profile = shadowOf(_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("http://instagram.com/_u/sample_account", profile.getDataString());
    }

    @Test
    public void theDatabaseAddsNoDuplicateAndRemovesOnlyTheGivenReplacePair() {
        DatabaseControler database = new DatabaseControler(_Activity);
        database.addDelete("again");
        // The second identical delete value must not add a second copy.
        database.addDelete("again");
        // "word" becomes both a delete value and a replace key with two replacements, so removal
        // has to match type, value and replacement together.
        database.addDelete("word");
        database.addReplace("word", "first");
        database.addReplace("word", "second");

        // Only the pair "word" → "second" goes; the delete entry "word" and the pair with "first"
        // remain.
        database.removeEntry("Replace", "word", "second");

        assertEquals(1, Collections.frequency(database.getDeleteValues(), "again"));
        assertTrue(database.getDeleteValues().contains("word"));
        assertEquals("first", database.getReplaceValues().get("word"));
    }
}
