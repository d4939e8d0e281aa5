/*
 * Displays the text of a file handed over through the static setSimpleFile before launch, showing
 * the translated result when one exists and the original text otherwise. For untranslated text the
 * menu offers a delete/replace pass and a save action, each behind a yes/no dialog. The pass runs
 * in the DoDeleteReplace background task: it reads phrase lists from DatabaseControler, rewrites
 * the shared SimpleFile, copies its text back into _FileContent and redisplays it. Saving writes
 * _FileContent to the folder returned by SettingsController, with a timestamp added to the name.
 * Unless the IsPurchased extra is true, leaving shows an interstitial ad and returning from the
 * background loads an app-open ad once.
 */
package com.valnemex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ShowFileActivity extends AppCompatActivity {
    private TextView _TvFileContent;
    /**
     * Static, so it outlives any one activity instance and must be set before the activity is
     * created. onCreate reads it and the cleanup task modifies it in place.
     */
    private static SimpleFile _SimpleFile = null;
    private String _TranslatedResult;
    private String _FileContent;
    private String _FileName;
    private Boolean _IsPurchased;
    private Boolean _IsDeleteReplaceEnabled;
    private Boolean _IsDeleteNewLineEnabled;
    private AdsController _AdsControl;
    /**
     * Together with _IsOnCreate, this lets onResume skip the resume that follows onCreate and load
     * the app-open ad at most once.
     */
    private Boolean _IsAppOpenShowed;
    private Boolean _IsOnCreate;

    private void saveFileContent(){
        // Only untranslated text is saved: _FileContent is assigned from the original text in
        // onCreate or by the cleanup task, never from the translated result.
        if (_FileContent != null) {
            String outputDirectory;
            try {
                outputDirectory = new SettingsController(this).getOutputDirectory();
                File directory;
                if (null == outputDirectory) {
                    outputDirectory = Environment.getExternalStorageDirectory() + "/" + "ValneMex" + "/";
                    directory = new File(outputDirectory);
                }
                else
                    directory = new File(outputDirectory);

                if (!directory.exists()) {
                    directory.mkdir();
                }

                // mkdir creates only the last folder and fails when a parent is missing, so mkdirs
                // then builds the whole chain.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                // The pattern gives day, English month abbreviation, year, hour and minute with no
                // separators. Locale.US keeps the month text the same whatever the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMMyyyyHHmm", Locale.US);
                String dateTimeStr = simpleDateFormat.format(new Date());

                // Splits at the last dot so the stamp goes before the extension: "notes.srt"
                // becomes "notes_" plus the stamp plus ".srt". A name without a dot makes
                // substring throw, which the catch reports as a save failure. _FileName itself is
                // replaced, so a second save stamps the already stamped name.
                String fileFront = _FileName.substring(0, _FileName.lastIndexOf("."));
                String fileBack = _FileName.substring(_FileName.lastIndexOf("."));
                _FileName = fileFront + "_" +dateTimeStr + fileBack;

                File outputFile = new File(outputDirectory + _FileName);
                outputFile.createNewFile();

                // getBytes encodes with the platform default charset.
                byte[] textBytes = _FileContent.getBytes();

                // createNewFile returns false instead of throwing when the file already exists, so
                // an existing file of the same name is overwritten here.
                if (outputFile.exists()) {
                    try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                        outputStream.write(textBytes);
                    }
                    System.out.println("file created: " + outputFile);
                    Toast.makeText(this, ("file created: " + outputFile.getAbsolutePath()), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex){
                // Any failure, from folder creation to the write, ends here and is shown as a
                // toast with the exception message.
                ex.printStackTrace();
                Toast.makeText(this, (getString(R.string.cant_save_file)+ " "+ ex.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void refreshFileContent(){
        // Called after the cleanup task so the view shows the rewritten _FileContent.
        _TvFileContent.setText(_FileContent);
    }

    public static void setSimpleFile(SimpleFile file){
        // The only way a file reaches this activity. Callers set it before starting the activity
        // because onCreate reads it.
        _SimpleFile = file;
    }

    private void confirmDeleteReplace(){
        {
            // prepare the alert box
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

            // set the message to display
            alertbox.setMessage(getString(R.string.are_you_sure_delete));
            alertbox.setIcon(android.R.drawable.ic_menu_agenda);

            // set a positive/yes button and create a listener


            alertbox.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                // Yes starts the background cleanup; No only closes the dialog.
                public void onClick(DialogInterface dialog, int which) {
                    (new DoDeleteReplace()).execute();
                }
            });

            alertbox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alertbox.show();
        }
    }

    private void confirmSaveFile(){
        {
            // prepare the alert box
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

            // set the message to display
            alertbox.setMessage(getString(R.string.save_file_ask));
            alertbox.setIcon(android.R.drawable.ic_menu_agenda);

            // set a positive/yes button and create a listener


            alertbox.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveFileContent();
                }
            });

            alertbox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alertbox.show();
        }
    }

    @Override
    public void onBackPressed(){
        try
        {
            // Ad failures are swallowed so that back navigation always proceeds.
            if(_IsPurchased == false)
                _AdsControl.showInterstitial();
        }
        catch (Exception ex){}//do nothing
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translated_file);
        _TvFileContent = findViewById(R.id.tv_file_content);
        _FileName = getIntent().getStringExtra("FileName");
        _IsPurchased = getIntent().getBooleanExtra("IsPurchased", false);
        // The ads controller exists only for non-purchased sessions, and every ad call below
        // checks _IsPurchased first.
        if(_IsPurchased == false)
            _AdsControl = new AdsController(this);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(_FileName);
        }
        // With no SimpleFile set, the view stays empty and _FileContent stays null, so saving does
        // nothing.
        if(null != _SimpleFile){
            _TranslatedResult = _SimpleFile.getTranslatedResult();
            // A translated result takes priority and is only displayed. _FileContent stays null,
            // and the menu hides its first two items.
            if(_TranslatedResult == null){
                _FileContent = _SimpleFile.getSubTextOrg();
                if(_FileContent != null) {
                    _TvFileContent.setText(_FileContent);
                }
            }
            else {
                _TvFileContent.setText(_TranslatedResult);

            }

        }
        SettingsController settingsControler = new SettingsController(this);
        _IsDeleteReplaceEnabled = settingsControler.getBooleanSetting(SettingsController.SettingsKeys.DeleteReplace);
        _IsDeleteNewLineEnabled = settingsControler.getBooleanSetting(SettingsController.SettingsKeys.DeleteNewLine);
        // Marks the first resume after creation so that onResume does not load an app-open ad for
        // it.
        _IsOnCreate = true;
        _IsAppOpenShowed = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_translated_file, menu);
        // The first two menu items are shown only for untranslated text when delete/replace or
        // line joining is enabled.
        menu.getItem(0).setVisible(_TranslatedResult == null && (_IsDeleteReplaceEnabled || _IsDeleteNewLineEnabled));
        menu.getItem(1).setVisible(_TranslatedResult == null && (_IsDeleteReplaceEnabled || _IsDeleteNewLineEnabled));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation shows the interstitial just like back, then finishes; the call still falls
        // through to super.
        if(android.R.id.home == id) {
            try
            {
                if(_IsPurchased == false)
                    _AdsControl.showInterstitial();
            }
            catch (Exception ex){}//do nothing
            finish();
        }
        if(R.id.menu_delete_phrases == id){
            confirmDeleteReplace();
        }
        if(R.id.menu_translated_save == id){
            confirmSaveFile();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On creation, the first onResume only clears _IsOnCreate. After a pause, the next
        // onResume loads the app-open ad and sets _IsAppOpenShowed, so every later resume returns
        // here.
        if(_IsAppOpenShowed)
            return;
        if(_IsOnCreate == false) {
            if(_IsPurchased == false && _AdsControl != null)
                _AdsControl.loadAppOpenAd();
            _IsAppOpenShowed = true;
        }
        else {
            _IsOnCreate = false;
        }
    }

    /**
     * Runs the cleanup off the UI thread. onPreExecute shows a non-cancelable progress dialog,
     * doInBackground rewrites the shared SimpleFile, and onPostExecute closes the database,
     * dismisses the dialog and redisplays the text.
     */
    public class DoDeleteReplace extends AsyncTask<Void, Void, Void> {
        private DatabaseControler _DbCon;
        private ProgressDialog _PrgDialog;

        private void showProgressMessage(int MsgId){
            // Posted to the UI thread because processContent calls this from the background
            // thread, where the dialog must not be touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _PrgDialog.setMessage(getString(MsgId));
                    _PrgDialog.show();
                }
            });
        }

        private void dismissProgressDialog(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_PrgDialog != null && _PrgDialog.isShowing())
                            _PrgDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        // Handle or log or ignore
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Handle or log or ignore
                    } finally {
                        // Cleared in finally so the task drops its dialog reference even when
                        // dismiss throws.
                        _PrgDialog = null;
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _PrgDialog = new ProgressDialog(ShowFileActivity.this);
            _PrgDialog.setCancelable(false);
            // Here the call already runs on the UI thread, so runOnUiThread executes the update
            // immediately.
            showProgressMessage(R.string.checking_file_string);

            _PrgDialog.show();
        }


        private void processContent(){
            if(_SimpleFile != null) {
                // Nothing changes unless at least one setting is on. The steps then run in a fixed
                // order: join broken lines, apply replacements, delete listed phrases, then read
                // the result back.
                if (_IsDeleteReplaceEnabled || _IsDeleteNewLineEnabled) {
                    _DbCon = new DatabaseControler(ShowFileActivity.this);
                    ArrayList<String> arrDeleteValues = _DbCon.getDeleteValues();
                    HashMap<String, String> replaceValues = _DbCon.getReplaceValues();
                    if (_IsDeleteNewLineEnabled && _SimpleFile != null) {
                        showProgressMessage(R.string.cleansing_lines_string );
                        _SimpleFile.joinBrokenLines();
                    }
                    // Replacements, like the deletions below, run only with DeleteReplace on and a
                    // non-empty list from the database.
                    if(_IsDeleteReplaceEnabled && replaceValues != null && replaceValues.size() > 0){

                        showProgressMessage(R.string.replacing_phrases_string );
                        _SimpleFile.replaceWordsFromMap(replaceValues, getString(R.string.preposition_mark));
                    }
                    if (_IsDeleteReplaceEnabled && arrDeleteValues != null && arrDeleteValues.size()>0 ) {
                        showProgressMessage(R.string.deleting_phrases);
                        _SimpleFile.filterSourceLines(arrDeleteValues);
                    }
                    // The final status message appears when deletion is enabled with a list, or
                    // whenever the replace map is non-null, even with DeleteReplace off.
                    if((_IsDeleteReplaceEnabled && arrDeleteValues != null) || replaceValues != null ){
                        showProgressMessage(R.string.processing_file_before_translation);
                    }
                    // Copies the rewritten original text back, so refreshFileContent and a later
                    // save use the cleaned version.
                    _FileContent = _SimpleFile.getSubTextOrg();
                }

            }
        }

        @Override
        protected Void doInBackground(Void... values) {
            processContent();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The database helper exists only if processContent opened it, hence the null check
            // before closing.
            if (_DbCon != null)
                _DbCon.close();
            dismissProgressDialog();
            refreshFileContent();
        }

    }
}
