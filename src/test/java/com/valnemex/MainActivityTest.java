/*
 * Checks that the manifest's launcher is MainActivity and that it opens with the language
 * spinner's placeholder row first and the Translate button disabled.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheLanguageListAndTranslateDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Spinner languages = activity.findViewById(R.id.MainAct_SpLanguge);
        // The row comes straight from the adapter's getView at position 0, so the spinner needn't
        // be laid out or opened.
        View row = languages.getAdapter().getView(0, null, languages);
        assertEquals("Please Select the Language", ((TextView) row.findViewById(R.id.txtCoutryDescription)).getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.MainAct_BtnTranslate)).isEnabled());
    }
}
