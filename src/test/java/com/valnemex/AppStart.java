package com.valnemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

/**
 * The start (not part of the test run): does the host's part only. It starts the manifest's launcher
 * activity in Robolectric and prints the texts its screen shows. Given -Dfile=PATH, it first hands
 * that file in as Android delivers a shared file: ACTION_SEND with a content Uri in EXTRA_STREAM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String path = System.getProperty("file");
        if (path != null) {
            Storage.prepare();
            File shared = Storage.write(new File(path).getName(), Files.readAllBytes(new File(path).toPath()));
            intent = new Intent(Intent.ACTION_SEND).setType("*/*")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valnemex.provider", shared));
            intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
