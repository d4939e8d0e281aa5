/*
 * Hosts the settings screen. The activity inflates its layout, places a SettingsFragment in the
 * settings container, and uses the IsPurchased intent extra to decide whether ad code runs or the
 * ad view is hidden. The fragment builds preferences from XML, shows the current storage path as
 * the AppPath summary, and dispatches clicks by preference key to sharing, directory picking,
 * reset, rating, billing and an about dialog. A directory chosen in the system tree picker returns
 * through onActivityResult under request code 2, is converted to a path and is saved through
 * SettingsController.
 */
package com.valnemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivity extends AppCompatActivity {

    // Private properties
    private AdsController _AdsControl;
    /**
     * _IsPurchased comes from the launching intent and defaults to false; _IsOnCreate and
     * _IsAppOpenShowed let onResume tell the first resume after creation apart from later ones.
     */
    private Boolean _IsPurchased, _IsAppOpenShowed;
    private Boolean _IsOnCreate;

    @Override
    // Action when the Back button is pressed
    public void onBackPressed() {

        // ADS
        try {

            // The ad controller is only created when the app is not purchased, which matches this
            // check. Any exception while showing the ad is swallowed, so super.onBackPressed still
            // runs.
            if(!_IsPurchased) {

                // The user has not yet purchased the app, then show an add.
                _AdsControl.showInterstitial();
            }
        } catch (Exception ex) { }
        // END ADS

        // Finish the activity
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The fragment replaces whatever the settings container holds, and a new instance is
        // committed on each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // Get purchased status
        _IsPurchased = getIntent().getBooleanExtra("IsPurchased", false);

        // ADS
        if (!_IsPurchased) {

            // The user has not yet purchased the app, then show an add.
            _AdsControl = new AdsController(this);
        } else {

            // Purchased users get no ad controller, and the ad container is hidden when the layout
            // has one.
            FrameLayout adLayout = findViewById(R.id.adMobView);
            if (adLayout != null)
                adLayout.setVisibility(View.GONE);
        }

        // This marks the coming first onResume so that it does not count as a return to the
        // screen.
        _IsOnCreate = true;
        _IsAppOpenShowed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The first resume after onCreate only clears _IsOnCreate. The next resume loads an
        // app-open ad when the app is not purchased and then sets _IsAppOpenShowed, so every later
        // resume returns here. The flag is set for purchased users too, which ends the check for
        // this activity instance.
        if (_IsAppOpenShowed)
            return;

        if (!_IsOnCreate) {

            if (!_IsPurchased && _AdsControl != null) {
                _AdsControl.loadAppOpenAd();
            }

            _IsAppOpenShowed = true;
        }

        _IsOnCreate = false;
    }

    // Management settings
    public static class SettingsFragment extends PreferenceFragmentCompat {

        // Private properties
        private MyFilePickerDialog _FilePicker;
        /**
         * _AppPath is the path shown in the AppPath summary. _DefaultAppPath is the fallback when
         * nothing is saved, or the fixed path on Android 11 and later.
         */
        private String _AppPath, _DefaultAppPath;

        /**
         ** Receives the result of the directory picker
         ** @param requestCode Code for identified the request type codes
         ** @param resultCode Result codes constants other (canceled, ok, etc.)
         ** @param data Data contained by the intent
        **/
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);

            // Choose directory
            if (requestCode == 2) {

                // Only request code 2, issued by the tree picker below, is handled here, and a
                // canceled pick changes nothing.
                if (resultCode == Activity.RESULT_OK) {

                    // getPath of a tree Uri gives text such as "/tree/primary:Subs". oldPath keeps
                    // that raw value, so the later comparison is true whenever a prefix was
                    // stripped or a slash added.
                    String oldPath = _AppPath = data.getData().getPath();
                    // Example: with the root "/storage/emulated/0", "/tree/primary:Subs" does not
                    // contain the root, so it becomes "/storage/emulated/0/Subs/". A path that
                    // already holds the root only loses its prefix and gains a trailing slash.
                    String externalStorageDir = Environment.getExternalStorageDirectory().toString();

                    // Es - Cuando se selecciona el directorio padre
                    // En - When parent directory is selected
                    if (_AppPath.contains("/tree/primary:")) {

                        // Es - Cuando se selecciona cualquier directorio
                        // En - When any directory is selected
                        if(_AppPath.contains(externalStorageDir))
                            _AppPath = _AppPath.replace("/tree/primary:", "") + "/";
                        else
                            _AppPath = externalStorageDir + "/" + _AppPath.replace("/tree/primary:", "")  + "/";
                    } else if (_AppPath.contains("/tree/raw:")) {

                        // Es - Cuando se selecciona cualquier directorio
                        // En - When any directory is selected
                        if(_AppPath.contains(externalStorageDir))
                            _AppPath = _AppPath.replace("/tree/raw:", "") + "/";
                        else
                            _AppPath = externalStorageDir + "/" + _AppPath.replace("/tree/raw:", "")  + "/";
                    } else if (_AppPath.contains("/tree/")) {
                        
                        // Es - Cuando se selecciona cualquier directorio
                        // En - When any directory is selected
                        if(_AppPath.contains(externalStorageDir))
                            _AppPath = _AppPath.replace("/tree/", "") + "/";
                        else
                            _AppPath = externalStorageDir + "/" + _AppPath.replace("/tree/", "") + "/";
                    }

                    // Check if the application path has changed
                    if (!_AppPath.equals(oldPath)) {

                        // The summary shows the built path, while the saved value has each "//"
                        // collapsed to "/". For example, "/storage/emulated/0//Subs/" would be
                        // saved as "/storage/emulated/0/Subs/".
                        Preference appPath = findPreference(SettingsController.SettingsKeys.AppPath.toString());

                        // Save the new application path in shred preferences
                        appPath.setSummary(_AppPath);
                        (new SettingsController(getActivity())).setStringSetting(
                            SettingsController.SettingsKeys.AppPath, _AppPath.replace("//", "/"));

                    }
                }
            }
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {

            // Check if 'Share the app' button has been pressed
            if(preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.ShareTheApp.toString())) {

                // Builds a plain-text send intent that carries the app name as subject and the
                // share text as body, and offers it through a chooser.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_the_app_text));

                startActivity(Intent.createChooser(share, getString(R.string.share_the_app) + " " + getString(R.string.app_name)));

            // Check if 'Shared App Directory' has been pressed
            } else if (preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.AppPath.toString())) {

                // On Android 11 and later no picker opens here. Only an explanatory dialog is
                // shown, and the path stays the fixed Documents folder set in onCreatePreferences.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showSecurityDialog();

                    return super.onPreferenceTreeClick(preference);
                }

                // Get the shared preferences
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Get custom file picker settings
                boolean customFilePicker =
                    sharedPrefs.getBoolean(SettingsController.SettingsKeys.CustomFilePicker.toString(), false);

                // The CustomFilePicker switch is false when unset. When it is on, the in-app
                // folder dialog opens instead of the system picker, and that dialog saves the path
                // and updates this preference's summary itself.
                if (customFilePicker) {

                    _FilePicker = new MyFilePickerDialog(getActivity(), true, preference);
                    _FilePicker.show();

                // Standard file picker
                } else {

                    // Open there's directory picker
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    // Request code 2 routes the picked tree back to onActivityResult above.
                    startActivityForResult(Intent.createChooser(intent, "Choose directory"), 2);
                }

            } else if(preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.SetToDefault.toString())) {

                (new SettingsController(getActivity())).clearSettings();

            } else if(preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.DeleteReplace.toString())) {

                (new DeleteOrReplaceDialog(getActivity())).showDialog();

            } else if (preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.RateApp.toString())) {

                (new SettingsController(getActivity())).showRatingDialog(true);

            } else if (preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.Purchases.toString())) {

                (new BillingController(getActivity(), null)).startBilling();

            } else if (preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.RestorePurchases.toString())) {

                (new BillingController(getActivity(), null)).startRestoreBilling();
            } else if (preference.hasKey() && preference.getKey().equals(SettingsController.SettingsKeys.AboutApp.toString())) {

                showAboutDialog();
            }

            // Each click, including keys that match no branch, ends in the superclass call, so
            // default preference handling still runs.
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.preferences, rootKey);

            // On Android 11 and later the custom picker switch is hidden, and the path is always
            // the app-named folder under public Documents; any saved value is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                Preference customFilePickerPref = findPreference(SettingsController.SettingsKeys.CustomFilePicker.toString());
                customFilePickerPref.setVisible(false);
                _DefaultAppPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
                _AppPath = _DefaultAppPath;
            } else {
                _DefaultAppPath = Environment.getExternalStorageDirectory() + "/ValneMex/";

                // Get the shared preferences
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // "NoValue" is a sentinel default. When no path was saved, the default folder at
                // the storage root is shown; otherwise the saved string is shown.
                if (sharedPrefs.getString(SettingsController.SettingsKeys.AppPath.toString(), "NoValue").equals("NoValue")) {
                    _AppPath = _DefaultAppPath;
                } else {
                    _AppPath = sharedPrefs.getString(SettingsController.SettingsKeys.AppPath.toString(), "NoValue");
                }
            }

            Preference appPath = findPreference(SettingsController.SettingsKeys.AppPath.toString());

            // The preferences XML must define the AppPath key, because the result of
            // findPreference is used here without a null check.
            appPath.setSummary(_AppPath);
        }

        private void showAboutDialog() {

            // Inflate the layout for this fragment
            LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.about_app, null);

            // Get the version view
            TextView tvAppVersion = layout.findViewById(R.id.tvAppVersion);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.about_app);
            builder.setCancelable(true);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setView(layout);

            PackageInfo packageInfo = null;

            try {
                // Flag 0 requests only basic package data, which includes versionName. If the
                // lookup fails, the version text keeps its value from the layout.
                packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }

            if (packageInfo != null) {
                tvAppVersion.setText(getString(R.string.app_name) + " " + packageInfo.versionName);
            }

            builder.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // ACTION_SENDTO with a bare mailto: Uri targets mail apps, and the address and
                    // subject come from string resources.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String []{getString(R.string.contact_us_email)});
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject_text) + " " + getString(R.string.app_name));
                    startActivity(i);
                }
            });
            // A null listener makes Cancel simply dismiss the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }

        private void showSecurityDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.security_title));
            builder.setMessage(getString(R.string.security_mess));
            builder.setIcon(android.R.drawable.ic_secure);
            builder.setCancelable(true);
            // The button has no listener, so it only closes the dialog and opens no picker
            // afterwards.
            builder.setPositiveButton(R.string.security_button, null);
            builder.show();
        }
    }
}
