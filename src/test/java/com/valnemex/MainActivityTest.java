package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheLanguageListAndTranslateDisabled() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Spinner languages = activity.findViewById(R.id.MainAct_SpLanguge);
        View row = languages.getAdapter().getView(0, null, languages);
        assertEquals("Please Select the Language", ((TextView) row.findViewById(R.id.txtCoutryDescription)).getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.MainAct_BtnTranslate)).isEnabled());
    }
}
