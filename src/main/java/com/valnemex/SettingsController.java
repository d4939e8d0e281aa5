/*
 * Wraps the app's default SharedPreferences, keyed by the SettingsKeys constant names, and adds
 * the rate-prompt logic and the choice of output folder. The constructor opens the preferences and
 * one shared editor, then drops any DontRate entry stored as a string. Every setter writes through
 * that editor and applies at once. Rate prompting works as a counter: callers bump RatePoints with
 * incrementRatePoints, and showRatingDialog opens once the count reaches 9 unless DontRate is set.
 * The positive button sets DontRate; the neutral button resets the counter to 0.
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
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

class SettingsController {
    @SuppressWarnings("FieldCanBeLocal")
    private SharedPreferences _SharedPref;
    /**
     * One editor is created in the constructor and reused by every setter and by clearSettings.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private SharedPreferences.Editor _Editor;

    private Activity _Activity;

    public SettingsController(Activity activity){
        _Activity = activity;
        _SharedPref = PreferenceManager.getDefaultSharedPreferences(_Activity);
        _Editor = _SharedPref.edit();
        //remove a DontRate value stored as a string; reading a boolean value as a string throws and skips the removal
        try {
            // When DontRate is absent the default is returned, so the removal below also runs but
            // has nothing to delete.
            _SharedPref.getString(SettingsKeys.DontRate.toString(), "ToRemove");
            _SharedPref.edit().remove(SettingsKeys.DontRate.toString()).apply();
        }
        catch (Exception ex2){
            //do nothing
        }
    }

    public void incrementRatePoints(){
        // A missing counter reads as 0, so the first call stores 1.
        int ratePoints = _SharedPref.getInt(SettingsKeys.RatePoints.toString(), 0);
        ratePoints ++;
        setIntSetting(SettingsKeys.RatePoints, ratePoints);
    }

    public void showRatingDialog(Boolean showAlways){
        int points = _SharedPref.getInt(SettingsKeys.RatePoints.toString(), 0);
        Boolean dontRate = getBooleanSetting(SettingsKeys.DontRate);
        // && binds tighter than ||, so showAlways forces the dialog. Otherwise the dialog needs
        // DontRate unset and at least 9 points: at 8 points nothing shows, and the next increment
        // makes it appear.
        if(showAlways || !dontRate && points >= 9) {
            final LinearLayout layout = new LinearLayout(_Activity);
            final RatingBar RbRating = new RatingBar(_Activity);

            LinearLayout.LayoutParams linPar = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(linPar);

            RbRating.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);

            RbRating.setMax(5);
            RbRating.setNumStars(5);
            RbRating.setStepSize(1);
            // setMin exists only from API 26, so older devices rely on the listener below to keep
            // the rating at 1 or more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RbRating.setMin(1);
            }
            RbRating.setRating(5);
            RbRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                public void onRatingChanged(RatingBar p_RatingBar, float p_Rating, boolean fromUser) {
                    // Dragging down to zero stars snaps back to one, so the positive button always
                    // sees at least one star.
                    if (p_Rating < 1.0)
                        p_RatingBar.setRating(1.0f);
                }
            });
            layout.addView(RbRating);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(_Activity);
            alertDialog.setTitle(_Activity.getString(R.string.rate_app));
            alertDialog.setMessage(_Activity.getString(R.string.please_rate_us));
            alertDialog.setIcon(android.R.drawable.star_big_on);
            alertDialog.setView(layout);
            alertDialog.setPositiveButton(_Activity.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //less than 5 stars: let the user send his opinion by e-mail
                    if (RbRating.getRating() < 5) {
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse("mailto:"));
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{_Activity.getString(R.string.email_about_app)});
                        PackageInfo pInfo = null;
                        try {
                            pInfo = _Activity.getPackageManager().getPackageInfo(_Activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // If the package lookup failed, the version part is empty. The subject
                        // ends with the float rating, so 3 stars appends "3.0".
                        String version = pInfo != null ? pInfo.versionName : "";
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, _Activity.getString(R.string.app_name) + " " + _Activity.getString(R.string.max_app_version) + " " + version + " " + RbRating.getRating());
                        _Activity.startActivity(Intent.createChooser(sendIntent, _Activity.getString(R.string.send_email_with)));
                    } else {
                        // Five stars opens the store page for this package in whichever app
                        // handles the web link.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + _Activity.getApplicationContext().getPackageName()));
                        _Activity.startActivity(goToMarket);
                    }
                    // Set after either branch, so once the user chooses to rate, the count-based
                    // prompt stops and only showAlways can bring the dialog back.
                    setBooleanSetting(SettingsKeys.DontRate, true);
                }
            });
            alertDialog.setNeutralButton(_Activity.getString(R.string.ask_me_later), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //Not now  - just reset counter
                    setIntSetting(SettingsKeys.RatePoints, 0);
                }
            });
            // Showing is skipped while the activity is finishing, since the dialog would be
            // attached to a window that is going away.
            if(!_Activity.isFinishing())
            {
                alertDialog.show();
            }
        }
    }

    public void clearSettings(){
        if(_Editor==null)
            return;
        // Removes every key in the default preferences, including the rate counter, DontRate and
        // AppPath.
        _Editor.clear();
        _Editor.apply();
    }

    public String getOutputDirectory() {
        String outputDirectory = null;

        // From API 30 the path is the public Documents folder plus the app name, and AppPath is
        // ignored. Earlier versions use AppPath if it is set, else ValneMex under the external
        // storage root.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            outputDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() +
                "/"+_Activity.getString(R.string.app_name)+"/";
        }
        else{
            String outputDirSetting = getStringSetting(SettingsController.SettingsKeys.AppPath);
            if (null == outputDirSetting)
                outputDirectory = Environment.getExternalStorageDirectory() + "/ValneMex/";
            else
                outputDirectory = outputDirSetting;
        }
        return outputDirectory;
    }

    /**
     * The constant names become the stored preference keys through toString(), so renaming a
     * constant orphans values saved under the old name.
     */
    public enum SettingsKeys{
        TranslationLanguageCode,
        CustomFilePicker,
        DeleteReplace,
        KeepFile,
        RatePoints,
        RateApp,
        DontRate,
        AppPath,
        DeleteNewLine,
        SetToDefault,
        ShareTheApp,
        Purchases,
        RestorePurchases,
        AboutApp
    }

    public Boolean getBooleanSetting(SettingsKeys key){
        // Returns false both for a missing key and for a key stored with another type, which
        // getBoolean reports by throwing.
        try{
            return _SharedPref.getBoolean(key.toString(), false);
        }
        catch (Exception exp){
            return false;
        }
    }
    public String getStringSetting(SettingsKeys key){
        return _SharedPref.getString(key.toString(), null);
    }

    /**
     * Each setter puts the value into the shared editor and calls apply, which updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    public void setIntSetting(SettingsKeys key, int value){
        _Editor.putInt(key.toString(), value);
        Log.i("SetSettingValue", String.valueOf(value));
        _Editor.apply();
    }

    public void setBooleanSetting(SettingsKeys key, Boolean value){
        _Editor.putBoolean(key.toString(), value);
        Log.i("SetSettingValue", String.valueOf(value));
        _Editor.apply();
    }

    public void setStringSetting(SettingsKeys key, String value){
        _Editor.putString(key.toString(), value);
        Log.i("SetSettingValue", String.valueOf(value));
        _Editor.apply();
    }
}
