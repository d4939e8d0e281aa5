/*
 * Drives the main screen of a subtitle and text file translator: the user picks a file and a
 * target language, the file is sent in blocks to Google's translate endpoint, and the rebuilt
 * result is saved into an output folder. A file arrives through the system document picker, a
 * custom picker or a share intent, and handleSelectedUri or loadFileFromPath checks it, parses it
 * into a SimpleFile and enables translate once a language is also chosen. BtnTranslateClicked
 * builds a progress dialog and starts AsyncTaskTranslation, which applies the user's text edits,
 * batches sentences into requests, rebuilds and writes the file, then returns control through
 * onTranslationFinished. Fields such as _FileName, _SimpleFile, _ResultFilePath,
 * _ResultFileMimeType and _ErrorInLoadingFile are shared between the UI thread and the task, and
 * an empty _ErrorInLoadingFile means success. Ads and billing go through _AdsControl and
 * _BillingControl, and the ad calls depend on _IsPurchased.
 */
package com.valnemex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.B_2;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MainActivity extends Activity {

    private ImageButton _BtnChooseFile, _BtnShareFile, _BtnShowFile, _BtnShowOriginalFile, _BtnOpenFileLocation;
    private ImageButton _BtnCloseTranslation;
    private Button _BtnTranslate;
    private TextView _TvResult, _TvFilePath, _TvFilesPath, _TvPurchaseStatus;
    private TextView _TvTranslateStatus;
    private Spinner _SpLanguageTo;
    /**
     * _DialogTranslate and the progress views below are replaced by setupTranslateDialog on every
     * translation, so onTranslationFinished always works on the set belonging to the current run.
     */
    private AlertDialog _DialogTranslate;
    private ProgressBar _PrgTranslating, _PrgTranslateStatus;
    /**
     * _FileName holds the base name of the loaded file until a translation is saved, when it
     * becomes the output name; every rejected load sets it to null. _ErrorInLoadingFile carries
     * the task's outcome: an empty string means success, and anything longer than one character is
     * shown as the error. _AppPath is the output directory and is joined directly with the file
     * name, so it carries its trailing slash.
     */
    private String _FileName, _ErrorInLoadingFile, _AppPath;
    /**
     * Remembers the last shared URI so that the same launch intent, which onResume reads again
     * each time, is loaded only once.
     */
    private Uri _LastRecivedUri;
    /**
     * _IsPurchased decides whether ad calls are made while browsing and translating;
     * _AdBlockerRecorded limits showAdBlockerWarning to one report and one dialog per activity
     * instance.
     */
    private Boolean _IsPurchased, _AdBlockerRecorded;
    /**
     * The open input stream is handed to SimpleFile; _SimpleFile is the parsed file that the task
     * edits and rebuilds, and it is also passed to ShowFileActivity through that class's static
     * setter.
     */
    private InputStream _FileStramTrans;
    private SimpleFile _SimpleFile;
    /**
     * The two language fields follow the spinner selection; _ResultFilePath and
     * _ResultFileMimeType describe the saved output, and share, show and open do nothing unless
     * both are set.
     */
    private String _LangToCode, _LangToName, _ResultFilePath, _ResultFileMimeType;
    private SimpleDateFormat _MyDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    /**
     * Kept so that onActivityResult can read the chosen path under request code 3.
     */
    private MyFilePickerDialog _FilePicker;
    private Languages[] _AllLanguages;
    /**
     * Billing is started in onCreate and also receives ad-blocker reports; _AdsControl is created
     * only at the end of onCreate.
     */
    private BillingController _BillingControl;
    private AdsController _AdsControl;

    /**
     * Checks only the write permission. requestStoragePermission asks for read and write together
     * under request code 2, the code onRequestPermissionsResult handles.
     */
    private Boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // WRITE_EXTERNAL_STORAGE is not granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
    }

    /**
     * Builds the table behind the target-language spinner, which is also used to restore the saved
     * selection in loadSettings and to turn a detected source code into a name and country in the
     * task. The array order is the spinner order, so a saved choice is found again by code, not by
     * position.
     */
    private void initLanguages() {
        // Index 0 is a placeholder with a null code, so every lookup by code starts at index 1.
        // The code is sent as the target language and getName() goes into output file names. The
        // country code, two uppercase letters or null, is used to build the detected-language
        // flag.
        _AllLanguages = new Languages[]{
                new Languages(null, null, "Please Select the Language", null, null),
                new Languages("ab", "Abkhaz", "аҧсуа", "AM", "\uD83C\uDFF4"),
                new Languages("ace", "Acehnese", "Acèh", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("ach", "Acholi", "Lwo", "UG", "\uD83C\uDDFA\uD83C\uDDEC"),
                new Languages("aa", "Afar", "Qafaraf", "DJ", "\uD83C\uDDE9\uD83C\uDDEF"),
                new Languages("af", "Afrikaans", "Afrikaans", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("sq", "Albanian", "Shqip", "AL", "\uD83C\uDDE6\uD83C\uDDF1"),
                new Languages("alz", "Alur", "Alur", "CD", "\uD83C\uDDE8\uD83C\uDDE9"),
                new Languages("am", "Amharic", "አማርኛ", "ET", "\uD83C\uDDEA\uD83C\uDDF9"),
                new Languages("ar", "Arabic", "العربية", "SA", "\uD83C\uDDF8\uD83C\uDDE6"),
                new Languages("hy", "Armenian", "Հայերեն", "AM", "\uD83C\uDDE6\uD83C\uDDF2"),
                new Languages("as", "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("av", "Avar", "\u0410\u0432\u0430\u0440", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("awa", "Awadhi", "अवधी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("ay", "Aymara", "Aymar aru", "BO", "\uD83C\uDDE7\uD83C\uDDF4"),
                new Languages("az", "Azerbaijani", "Azərbaycan dili", "AZ", "\uD83C\uDDE6\uD83C\uDDFF"),
                new Languages("ban", "Balinese", "ᬩᬲᬩᬮᬶ", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("bal", "Baluchi", "بلۏچی", "PK", "\uD83C\uDDF5\uD83C\uDDF0"),
                new Languages("bm", "Bambara", "\u07d3\u07ca\u07e1\u07ca\u07e3\u07ca\u07f2", "ML", "\uD83C\uDDF2\uD83C\uDDF1"),
                new Languages("bci", "Baoulé", "Baoulé", "CI", "\uD83C\uDDE8\uD83C\uDDEE"),
                new Languages("ba", "Bashkir", "Башҡорт", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("eu", "Basque", "Euskara", "ES", "\uD83C\uDDEA\uD83C\uDDF8"),
                new Languages("btx", "Batak Karo", "Batak Karo", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("bts", "Batak Simalungun", "Batak Simalungun", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("bbc", "Batak Toba", "Batak Toba", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("be", "Belarusian", "Беларуская", "BY", "\uD83C\uDDE7\uD83C\uDDFE"),
                new Languages("bem", "Bemba", "Ichibemba", "ZM", "\uD83C\uDDFF\uD83C\uDDF2"),
                new Languages("bn", "Bengali", "বাংলা", "BD", "\uD83C\uDDE7\uD83C\uDDE9"),
                new Languages("bew", "Betawi", "Betawi", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("bho", "Bhojpuri", "भोजपुरी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("bik", "Bikol", "Bikol", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("bs", "Bosnian", "Bosanski", "BA", "\uD83C\uDDE7\uD83C\uDDE6"),
                new Languages("br", "Breton", "Brezhoneg", "FR", "\uD83C\uDDEB\uD83C\uDDF7"),
                new Languages("bg", "Bulgarian", "Български", "BG", "\uD83C\uDDE7\uD83C\uDDEC"),
                new Languages("bua", "Buryat", "Буряад", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("yue", "Cantonese", "粵語", "HK", "\uD83C\uDDED\uD83C\uDDF0"),
                new Languages("ca", "Catalan", "Català", "ES", "\uD83C\uDDEA\uD83C\uDDF8"),
                new Languages("ceb", "Cebuano", "Binisaya", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("ch", "Chamorro", "Chamoru", "GU", "\uD83C\uDDEC\uD83C\uDDFA"),
                new Languages("ce", "Chechen", "Нохчийн", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("ny", "Chichewa", "Chichewa", "MW", "\uD83C\uDDF2\uD83C\uDDFC"),
                new Languages("zh-CN", "Chinese (Simplified)", "简体中文", "CN", "\uD83C\uDDE8\uD83C\uDDF3"),
                new Languages("zh-TW", "Chinese (Traditional)", "繁體中文", "TW", "\uD83C\uDDF9\uD83C\uDDFC"),
                new Languages("chk", "Chuukese", "Chuukese", "FM", "\uD83C\uDDEB\uD83C\uDDF2"),
                new Languages("cv", "Chuvash", "Чӑвашла", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("co", "Corsican", "Corsu", "FR", "\uD83C\uDDEB\uD83C\uDDF7"),
                new Languages("crh", "Crimean Tatar", "Къырымтатар", "UA", "\uD83C\uDDFA\uD83C\uDDE6"),
                new Languages("hr", "Croatian", "Hrvatski", "HR", "\uD83C\uDDED\uD83C\uDDF7"),
                new Languages("cs", "Czech", "Čeština", "CZ", "\uD83C\uDDE8\uD83C\uDDFF"),
                new Languages("da", "Danish", "Dansk", "DK", "\uD83C\uDDE9\uD83C\uDDF0"),
                new Languages("fa-AF", "Dari", "دری", "AF", "\uD83C\uDDE6\uD83C\uDDEB"),
                new Languages("dv", "Dhivehi", "\u078b\u07a8\u0788\u07ac\u0780\u07a8", "MV", "\uD83C\uDDF2\uD83C\uDDFB"),
                new Languages("din", "Dinka", "Thuɔŋjäŋ", "SS", "\uD83C\uDDF8\uD83C\uDDF8"),
                new Languages("doi", "Dogri", "डोगरी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("dov", "Dombe", "Dombe", "MZ", "\uD83C\uDDF2\uD83C\uDDFF"),
                new Languages("nl", "Dutch", "Nederlands", "NL", "\uD83C\uDDF3\uD83C\uDDF1"),
                new Languages("dyu", "Dyula", "Dyula", "BF", "\uD83C\uDDE7\uD83C\uDDEB"),
                new Languages("dz", "Dzongkha", "རྫོང་ཁ", "BT", "\uD83C\uDDE7\uD83C\uDDF9"),
                new Languages("en", "English", "English", "US", "\uD83C\uDDFA\uD83C\uDDF8"),
                new Languages("eo", "Esperanto", "Esperanto", null, "\uD83C\uDDEA\uD83C\uDDF8"),
                new Languages("et", "Estonian", "Eesti", "EE", "\uD83C\uDDEA\uD83C\uDDEA"),
                new Languages("ee", "Ewe", "Eʋegbe", "GH", "\uD83C\uDDEC\uD83C\uDDED"),
                new Languages("fo", "Faroese", "Føroyskt", "FO", "\uD83C\uDDEB\uD83C\uDDF4"),
                new Languages("fj", "Fijian", "Na Vosa Vakaviti", "FJ", "\uD83C\uDDEB\uD83C\uDDEF"),
                new Languages("tl", "Filipino", "Filipino", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("fi", "Finnish", "Suomi", "FI", "\uD83C\uDDEB\uD83C\uDDEE"),
                new Languages("fon", "Fon", "Fon", "BJ", "\uD83C\uDDE7\uD83C\uDDEF"),
                new Languages("fr", "French", "Français", "FR", "\uD83C\uDDEB\uD83C\uDDF7"),
                new Languages("fy", "Frisian", "Frysk", "NL", "\uD83C\uDDF3\uD83C\uDDF1"),
                new Languages("fur", "Friulian", "Furlan", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("ff", "Fulani", "Pulaar", "SN", "\uD83C\uDDF8\uD83C\uDDF3"),
                new Languages("gaa", "Ga", "Gã", "GH", "\uD83C\uDDEC\uD83C\uDDED"),
                new Languages("gl", "Galician", "Galego", "ES", "\uD83C\uDDEA\uD83C\uDDF8"),
                new Languages("ka", "Georgian", "ქართული", "GE", "\uD83C\uDDEC\uD83C\uDDEA"),
                new Languages("de", "German", "Deutsch", "DE", "\uD83C\uDDE9\uD83C\uDDEA"),
                new Languages("el", "Greek", "Ελληνικά", "GR", "\uD83C\uDDEC\uD83C\uDDF7"),
                new Languages("gn", "Guarani", "Avañe'ẽ", "PY", "\uD83C\uDDF5\uD83C\uDDFE"),
                new Languages("gu", "Gujarati", "ગુજરાતી", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("ht", "Haitian Creole", "Kreyòl Ayisyen", "HT", "\uD83C\uDDED\uD83C\uDDF9"),
                new Languages("cnh", "Hakha Chin", "Lai\u1e6d\u1e6dawng", "MM", "\uD83C\uDDF2\uD83C\uDDF2"),
                new Languages("ha", "Hausa", "Hausa", "NG", "\uD83C\uDDF3\uD83C\uDDEC"),
                new Languages("haw", "Hawaiian", "ʻŌlelo Hawaiʻi", "US", "\uD83C\uDDFA\uD83C\uDDF8"),
                new Languages("iw", "Hebrew", "עברית", null, "\uD83C\uDDF5\uD83C\uDDF8"),
                new Languages("hil", "Hiligaynon", "Hiligaynon", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("hi", "Hindi", "हिन्दी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("hi-IN", "Hinglish", "हहिंग्लिश", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("hmn", "Hmong", "Hmoob", "CN", "\uD83C\uDDE8\uD83C\uDDF3"),
                new Languages("hu", "Hungarian", "Magyar", "HU", "\uD83C\uDDED\uD83C\uDDFA"),
                new Languages("hrx", "Hunsrik", "Hunsrik", "BR", "\uD83C\uDDE7\uD83C\uDDF7"),
                new Languages("iba", "Iban", "Iban", "MY", "\uD83C\uDDF2\uD83C\uDDFE"),
                new Languages("is", "Icelandic", "Íslenska", "IS", "\uD83C\uDDEE\uD83C\uDDF8"),
                new Languages("ig", "Igbo", "Asụsụ Igbo", "NG", "\uD83C\uDDF3\uD83C\uDDEC"),
                new Languages("ilo", "Ilocano", "Ilokano", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("id", "Indonesian", "Bahasa Indonesia", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("ga", "Irish", "Gaeilge", "IE", "\uD83C\uDDEE\uD83C\uDDEA"),
                new Languages("it", "Italian", "Italiano", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("jam", "Jamaican Patois", "Patwa", "JM", "\uD83C\uDDEF\uD83C\uDDF2"),
                new Languages("ja", "Japanese", "日本語", "JP", "\uD83C\uDDEF\uD83C\uDDF5"),
                new Languages("jw", "Javanese", "ꦧꦱꦗꦮ", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("kac", "Jingpo", "Jinghpaw", "MM", "\uD83C\uDDF2\uD83C\uDDF2"),
                new Languages("kl", "Kalaallisut", "Kalaallisut", "GL", "\uD83C\uDDEC\uD83C\uDDF1"),
                new Languages("kn", "Kannada", "ಕನ್ನಡ", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("kr", "Kanuri", "Kanuri", "NG", "\uD83C\uDDF3\uD83C\uDDEC"),
                new Languages("pam", "Kapampangan", "Kapampangan", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("kk", "Kazakh", "Қазақ", "KZ", "\uD83C\uDDF0\uD83C\uDDFF"),
                new Languages("kha", "Khasi", "Khasi", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("km", "Khmer", "ខ្មែរ", "KH", "\uD83C\uDDF0\uD83C\uDDED"),
                new Languages("cgg", "Kiga", "Rukiga", "UG", "\uD83C\uDDFA\uD83C\uDDEC"),
                new Languages("kg", "Kikongo", "Kikongo", "AO", "\uD83C\uDDE6\uD83C\uDDF4"),
                new Languages("rw", "Kinyarwanda", "Ikinyarwanda", "RW", "\uD83C\uDDF7\uD83C\uDDFC"),
                new Languages("ktu", "Kituba", "Kituba", "CG", "\uD83C\uDDE8\uD83C\uDDEC"),
                new Languages("trp", "Kokborok", "Kokborok", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("kv", "Komi", "Коми", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("gom", "Konkani", "कोंकणी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("ko", "Korean", "한국어", "KR", "\uD83C\uDDF0\uD83C\uDDF7"),
                new Languages("kri", "Krio", "Krio", "SL", "\uD83C\uDDF8\uD83C\uDDF1"),
                new Languages("ku", "Kurdish (Kurmanji)", "Kurdî", "IQ", "\uD83C\uDDEE\uD83C\uDDF6"),
                new Languages("ckb", "Kurdish (Sorani)", "کوردی", "IQ", "\uD83C\uDDEE\uD83C\uDDF6"),
                new Languages("ky", "Kyrgyz", "Кыргызча", "KG", "\uD83C\uDDF0\uD83C\uDDEC"),
                new Languages("lo", "Lao", "ລາວ", "LA", "\uD83C\uDDF1\uD83C\uDDE6"),
                new Languages("ltg", "Latgalian", "Latgalīšu", "LV", "\uD83C\uDDF1\uD83C\uDDFB"),
                new Languages("la", "Latin", "Latīna", "VA", "\uD83C\uDDFB\uD83C\uDDE6"),
                new Languages("lv", "Latvian", "Latviešu", "LV", "\uD83C\uDDF1\uD83C\uDDFB"),
                new Languages("lij", "Ligurian", "Ligure", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("li", "Limburgish", "Limburgs", "NL", "\uD83C\uDDF3\uD83C\uDDF1"),
                new Languages("ln", "Lingala", "Lingála", "CD", "\uD83C\uDDE8\uD83C\uDDE9"),
                new Languages("lt", "Lithuanian", "Lietuvių", "LT", "\uD83C\uDDF1\uD83C\uDDF9"),
                new Languages("lmo", "Lombard", "Lumbaart", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("lg", "Luganda", "Luganda", "UG", "\uD83C\uDDFA\uD83C\uDDEC"),
                new Languages("luo", "Luo", "Dholuo", "KE", "\uD83C\uDDF0\uD83C\uDDEA"),
                new Languages("lb", "Luxembourgish", "Lëtzebuergesch", "LU", "\uD83C\uDDF1\uD83C\uDDFA"),
                new Languages("mk", "Macedonian", "Македонски", "MK", "\uD83C\uDDF2\uD83C\uDDF0"),
                new Languages("mad", "Madurese", "Madura", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("mai", "Maithili", "मैथिली", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("mak", "Makassar", "Makassar", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("mg", "Malagasy", "Malagasy", "MG", "\uD83C\uDDF2\uD83C\uDDEC"),
                new Languages("ms", "Malay", "Bahasa Melayu", "MY", "\uD83C\uDDF2\uD83C\uDDFE"),
                new Languages("ms-Arab", "Malay (Jawi)", "بهاس ملايو", "MY", "\uD83C\uDDF2\uD83C\uDDFE"),
                new Languages("ml", "Malayalam", "മലയാളം", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("mt", "Maltese", "Malti", "MT", "\uD83C\uDDF2\uD83C\uDDF9"),
                new Languages("mam", "Mam", "Mam", "GT", "\uD83C\uDDEC\uD83C\uDDF9"),
                new Languages("gv", "Manx", "Gaelg", "IM", "\uD83C\uDDEE\uD83C\uDDF2"),
                new Languages("mi", "Maori", "Te Reo Māori", "NZ", "\uD83C\uDDF3\uD83C\uDDFF"),
                new Languages("mr", "Marathi", "मराठी", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("mh", "Marshallese", "Kajin M̧ajeļ", "MH", "\uD83C\uDDF2\uD83C\uDDED"),
                new Languages("mwr", "Marwadi", "\u092e\u093e\u0930\u0935\u093e\u0921\u093c\u0940", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("mfe", "Mauritian Creole", "Kreol Morisien", "MU", "\uD83C\uDDF2\uD83C\uDDFA"),
                new Languages("chm", "Meadow Mari", "\u041c\u0430\u0440\u0438\u0439", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("mni-Mtei", "Meiteilon (Manipuri)", "মণিপুরী", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("min", "Minang", "Minangkabau", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("lus", "Mizo", "Mizo ṭawng", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("mn", "Mongolian", "Монгол", "MN", "\uD83C\uDDF2\uD83C\uDDF3"),
                new Languages("my", "Myanmar (Burmese)", "မြန်မာ", "MM", "\uD83C\uDDF2\uD83C\uDDF2"),
                new Languages("nhe", "Nahuatl (Eastern Huasteca)", "Macehualli", "MX", "\uD83C\uDDF2\uD83C\uDDFD"),
                new Languages("ndc-ZW", "Ndau", "Ndau", "ZW", "\uD83C\uDDFF\uD83C\uDDFC"),
                new Languages("nr", "Ndebele (South)", "isiNdebele", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("new", "Nepalbhasa (Newari)", "नेपाल भाषा", "NP", "\uD83C\uDDF3\uD83C\uDDF5"),
                new Languages("ne", "Nepali", "नेपाली", "NP", "\uD83C\uDDF3\uD83C\uDDF5"),
                new Languages("bm-Nkoo", "NKo", "ߒߞߏ", "GN", "\uD83C\uDDEC\uD83C\uDDF3"),
                new Languages("no", "Norwegian", "Norsk", "NO", "\uD83C\uDDF3\uD83C\uDDF4"),
                new Languages("nus", "Nuer", "Thok Naath", "SS", "\uD83C\uDDF8\uD83C\uDDF8"),
                new Languages("oc", "Occitan", "Occitan", "FR", "\uD83C\uDDEB\uD83C\uDDF7"),
                new Languages("or", "Odia (Oriya)", "\u0b13\u0b21\u0b3c\u0b3f\u0b06", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("om", "Oromo", "Afaan Oromoo", "ET", "\uD83C\uDDEA\uD83C\uDDF9"),
                new Languages("os", "Ossetian", "\u0418\u0440\u043e\u043d \u04d5\u0432\u0437\u0430\u0433", "GE", "\uD83C\uDDEC\uD83C\uDDEA"),
                new Languages("pag", "Pangasinan", "Pangasinan", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("pap", "Papiamento", "Papiamentu", "CW", "\uD83C\uDDE8\uD83C\uDDFC"),
                new Languages("ps", "Pashto", "پښتو", "AF", "\uD83C\uDDE6\uD83C\uDDEB"),
                new Languages("fa", "Persian", "فارسی", "IR", "\uD83C\uDDEE\uD83C\uDDF7"),
                new Languages("pl", "Polish", "Polski", "PL", "\uD83C\uDDF5\uD83C\uDDF1"),
                new Languages("pt", "Portuguese (Brazil)", "Português", "BR", "\uD83C\uDDE7\uD83C\uDDF7"),
                new Languages("pt-PT", "Portuguese (Portugal)", "Português", "PT", "\uD83C\uDDF5\uD83C\uDDF9"),
                new Languages("pa", "Punjabi (Gurmukhi)", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("pa-Arab", "Punjabi (Shahmukhi)", "پنجابی", "PK", "\uD83C\uDDF5\uD83C\uDDF0"),
                new Languages("qu", "Quechua", "Runa Simi", "PE", "\uD83C\uDDF5\uD83C\uDDEA"),
                new Languages("kek", "Qʼeqchiʼ", "Q'eqchi'", "GT", "\uD83C\uDDEC\uD83C\uDDF9"),
                new Languages("rom", "Romani", "Romani", "RO", "\uD83C\uDDF7\uD83C\uDDF4"),
                new Languages("ro", "Romanian", "Română", "RO", "\uD83C\uDDF7\uD83C\uDDF4"),
                new Languages("rn", "Rundi", "Ikirundi", "BI", "\uD83C\uDDE7\uD83C\uDDEE"),
                new Languages("ru", "Russian", "Русский", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("se", "Sami (North)", "Davvisámegiella", "NO", "\uD83C\uDDF3\uD83C\uDDF4"),
                new Languages("sm", "Samoan", "Gagana Samoa", "WS", "\uD83C\uDDFC\uD83C\uDDF8"),
                new Languages("sg", "Sango", "Yângâ tî sängö", "CF", "\uD83C\uDDE8\uD83C\uDDEB"),
                new Languages("sa", "Sanskrit", "संस्कृतम्", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("sat", "Santali", "Ol Chiki", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("sat-Latn", "Santali", "Latin", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("gd", "Scots Gaelic", "Gàidhlig", "GB", "\uD83C\uDFF4"),
                new Languages("nso", "Sepedi", "Sesotho sa Leboa", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("sr", "Serbian", "Српски", "RS", "\uD83C\uDDF7\uD83C\uDDF8"),
                new Languages("st", "Sesotho", "Sesotho", "LS", "\uD83C\uDDF1\uD83C\uDDF8"),
                new Languages("crs", "Seychellois Creole", "Kreol Seselwa", "SC", "\uD83C\uDDF8\uD83C\uDDE8"),
                new Languages("shn", "Shan", "\u1075\u1082\u1062\u1019\u103a\u1038\u1010\u1086", "MM", "\uD83C\uDDF2\uD83C\uDDF2"),
                new Languages("sn", "Shona", "chiShona", "ZW", "\uD83C\uDDFF\uD83C\uDDFC"),
                new Languages("scn", "Sicilian", "Sicilianu", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("szl", "Silesian", "Ślůnsko godka", "PL", "\uD83C\uDDF5\uD83C\uDDF1"),
                new Languages("sd", "Sindhi", "سنڌي", "PK", "\uD83C\uDDF5\uD83C\uDDF0"),
                new Languages("si", "Sinhala", "සිංහල", "LK", "\uD83C\uDDF1\uD83C\uDDF0"),
                new Languages("sk", "Slovak", "Slovenčina", "SK", "\uD83C\uDDF8\uD83C\uDDF0"),
                new Languages("sl", "Slovenian", "Slovenščina", "SI", "\uD83C\uDDF8\uD83C\uDDEE"),
                new Languages("so", "Somali", "Soomaali", "SO", "\uD83C\uDDF8\uD83C\uDDF4"),
                new Languages("es", "Spanish", "Español", "ES", "\uD83C\uDDEA\uD83C\uDDF8"),
                new Languages("su", "Sundanese", "Basa Sunda", "ID", "\uD83C\uDDEE\uD83C\uDDE9"),
                new Languages("sus", "Susu", "Sosoxui", "GN", "\uD83C\uDDEC\uD83C\uDDF3"),
                new Languages("sw", "Swahili", "Kiswahili", "KE", "\uD83C\uDDF0\uD83C\uDDEA"),
                new Languages("ss", "Swati", "SiSwati", "SZ", "\uD83C\uDDF8\uD83C\uDDFF"),
                new Languages("sv", "Swedish", "Svenska", "SE", "\uD83C\uDDF8\uD83C\uDDEA"),
                new Languages("ty", "Tahitian", "Reo Tahiti", "PF", "\uD83C\uDDF5\uD83C\uDDEB"),
                new Languages("tg", "Tajik", "Тоҷикӣ", "TJ", "\uD83C\uDDF9\uD83C\uDDEF"),
                new Languages("ber-Latn", "Tamazight", "Tamaziɣt", "DZ", "\uD83C\uDDE9\uD83C\uDDFF"),
                new Languages("ber", "Tamazight (Tifinagh)", "ⵜⴰⵎⴰⵣⵉⵖⵜ", "MA", "\uD83C\uDDF2\uD83C\uDDE6"),
                new Languages("ta", "Tamil", "தமிழ்", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("tt", "Tatar", "Татарча", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("te", "Telugu", "తెలుగు", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("tet", "Tetum", "Tetun", "TL", "\uD83C\uDDF9\uD83C\uDDF1"),
                new Languages("th", "Thai", "ไทย", "TH", "\uD83C\uDDF9\uD83C\uDDED"),
                new Languages("bo", "Tibetan", "བོད་ཡིག", "CN", "\uD83C\uDDE8\uD83C\uDDF3"),
                new Languages("ti", "Tigrinya", "ትግርኛ", "ER", "\uD83C\uDDEA\uD83C\uDDF7"),
                new Languages("tiv", "Tiv", "Tiv", "NG", "\uD83C\uDDF3\uD83C\uDDEC"),
                new Languages("tpi", "Tok Pisin", "Tok Pisin", "PG", "\uD83C\uDDF5\uD83C\uDDEC"),
                new Languages("to", "Tongan", "Lea Faka-Tonga", "TO", "\uD83C\uDDF9\uD83C\uDDF4"),
                new Languages("ts", "Tsonga", "Xitsonga", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("tn", "Tswana", "Setswana", "BW", "\uD83C\uDDE7\uD83C\uDDFC"),
                new Languages("tcy", "Tulu", "ತುಳು", "IN", "\uD83C\uDDEE\uD83C\uDDF3"),
                new Languages("tum", "Tumbuka", "chiTumbuka", "MW", "\uD83C\uDDF2\uD83C\uDDFC"),
                new Languages("tr", "Turkish", "Türkçe", "TR", "\uD83C\uDDF9\uD83C\uDDF7"),
                new Languages("tk", "Turkmen", "Türkmen", "TM", "\uD83C\uDDF9\uD83C\uDDF2"),
                new Languages("tyv", "Tuvan", "Тыва дыл", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("ak", "Twi", "Twi", "GH", "\uD83C\uDDEC\uD83C\uDDED"),
                new Languages("udm", "Udmurt", "Удмурт кыл", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("uk", "Ukrainian", "Українська", "UA", "\uD83C\uDDFA\uD83C\uDDE6"),
                new Languages("ur", "Urdu", "اردو", "PK", "\uD83C\uDDF5\uD83C\uDDF0"),
                new Languages("ug", "Uyghur", "ئۇيغۇرچە", "CN", "\uD83C\uDDE8\uD83C\uDDF3"),
                new Languages("uz", "Uzbek", "Oʻzbekcha", "UZ", "\uD83C\uDDFA\uD83C\uDDFF"),
                new Languages("ve", "Venda", "Tshivenda", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("vec", "Venetian", "Vèneto", "IT", "\uD83C\uDDEE\uD83C\uDDF9"),
                new Languages("vi", "Vietnamese", "Tiếng Việt", "VN", "\uD83C\uDDFB\uD83C\uDDF3"),
                new Languages("war", "Waray", "Winaray", "PH", "\uD83C\uDDF5\uD83C\uDDED"),
                new Languages("cy", "Welsh", "Cymraeg", "GB", "\uD83C\uDFF4"),
                new Languages("wo", "Wolof", "Wolof", "SN", "\uD83C\uDDF8\uD83C\uDDF3"),
                new Languages("xh", "Xhosa", "isiXhosa", "ZA", "\uD83C\uDDFF\uD83C\uDDE6"),
                new Languages("sah", "Yakut", "Саха тыла", "RU", "\uD83C\uDDF7\uD83C\uDDFA"),
                new Languages("yi", "Yiddish", "\u05d9\u05d9\u05b4\u05d3\u05d9\u05e9", "BY", "\uD83C\uDDE7\uD83C\uDDFE"),
                new Languages("yo", "Yoruba", "Yorùbá", "NG", "\uD83C\uDDF3\uD83C\uDDEC"),
                new Languages("yua", "Yucatec Maya", "Màaya t'àan", "MX", "\uD83C\uDDF2\uD83C\uDDFD"),
                new Languages("zap", "Zapotec", "Diidxazá", "MX", "\uD83C\uDDF2\uD83C\uDDFD"),
                new Languages("zu", "Zulu", "isiZulu", "ZA", "\uD83C\uDDFF\uD83C\uDDE6")
        };
    }

    /**
     * Derives the output MIME type from the text after the last dot of _FileName, lower-cased and
     * trimmed; "Movie.EN.SRT" gives "srt" and so application/octet-stream. Callers take a null
     * result to mean the file type is not supported, and a null type also keeps the share, show
     * and open actions from doing anything.
     */
    private void detectResultMimeType() {
        if (_FileName != null && _FileName.contains(".")) {
            String ext = _FileName.substring(_FileName.lastIndexOf(".") + 1).toLowerCase().trim();
            if (ext.equals("srt") || ext.equals("ass") || ext.equals("smi") || ext.equals("dfxp") || ext.equals("rt") || ext.equals("sbv") || ext.equals("sub") || ext.equals("vtt") || ext.equals("lrc")) {
                _ResultFileMimeType = "application/octet-stream";
            } else if (ext.equals("stl")) {
                _ResultFileMimeType = "application/vnd.ms-pki.stl";
            } else if (ext.equals("xml")) {
                _ResultFileMimeType = "text/xml";
            } else if (ext.equals("txt")) {
                _ResultFileMimeType = "text/plain";
            } else if (ext.equals("json")) {
                _ResultFileMimeType = "application/json";
            } else {
                _ResultFileMimeType = null;
            }
        } else {
            _ResultFileMimeType = null;
        }
    }

    /**
     * Loads a file chosen in the custom picker from a plain path or a file URI. It rejects names
     * shorter than 5 characters, files over 2 MiB (2 * 1024 * 1024 = 2097152 bytes), files it
     * cannot open, and types SimpleFile rejects; each rejection clears _FileName and disables
     * translate. On success it resets the result buttons, enables translate only when a language
     * is also chosen, and registers the file with ShowFileActivity, as handleSelectedUri does.
     */
    private void loadFileFromPath(String fileName) {
        if (fileName == null || fileName.length() < 5 || Uri.parse(fileName).getPath() == null)
            return;
        File myFileTrans = new File(Uri.parse(fileName).getPath());

        _FileName = myFileTrans.getName();
        _BtnShowOriginalFile.setVisibility(View.GONE);
        // File.length() is 0 for a file that does not exist, so such a file passes the size check
        // and is caught by FileInputStream below.
        int fileSize = Integer.parseInt(String.valueOf(myFileTrans.length()));
        if (fileSize > (2 * 1024 * 1024)) {
            _TvFilePath.setText(getString(R.string.FileIsTooBigToTranslate));
            _BtnTranslate.setEnabled(false);
            _FileName = null;
            return;
        }

        // A missing file gets its own message; any failure while SimpleFile reads the stream falls
        // to the generic reading message.
        try {
            _FileStramTrans = new FileInputStream(myFileTrans);
            _SimpleFile = new SimpleFile(_FileStramTrans, _FileName);
        } catch (FileNotFoundException e) {
            _TvFilePath.setText(getString(R.string.FileThatYouProvedWasNotFound));
            _BtnTranslate.setEnabled(false);
            _FileName = null;
            return;
        } catch (Exception ex) {
            _TvFilePath.setText(getString(R.string.AnErrorOccuredInReadingTheFile));
            _BtnTranslate.setEnabled(false);
            _FileName = null;
            return;
        }

        // Support is checked before readability, so a file that fails both reports the unsupported
        // message.
        if (!_SimpleFile.getIsSupportedFile()) {
            _TvFilePath.setText(getString(R.string.FileYouProvidedIsNotSupported));
            _BtnTranslate.setEnabled(false);
            _FileName = null;
            return;
        }
        if (!_SimpleFile.getIsReadableFile()) {
            _TvFilePath.setText(getString(R.string.UnreadableFile));
            _BtnTranslate.setEnabled(false);
            _FileName = null;
            return;
        }

        _TvFilePath.setText(_FileName);
        // The MIME type is computed only after validation, and here a null type is not rejected:
        // the file can still be translated, but the share, show and open actions stay inactive.
        detectResultMimeType();
        _BtnShareFile.setVisibility(View.GONE);
        _BtnShowFile.setVisibility(View.GONE);
        _BtnOpenFileLocation.setVisibility(View.GONE);
        _TvResult.setText("");

        // Translate needs both a language and a file. The rewarded ad is preloaded here so that it
        // can be ready when the task calls showRewardedOrInterstitial.
        if (_LangToCode != null && _FileName != null) {
            if (!_IsPurchased)
                _AdsControl.preloadRewardedAd();
            _BtnTranslate.setEnabled(true);
        } else {
            _BtnTranslate.setEnabled(false);
        }
        _BtnShowOriginalFile.setVisibility(View.VISIBLE);
        // The static setter hands the parsed file to ShowFileActivity, which the listener below
        // opens with the name and the purchase flag as extras.
        ShowFileActivity.setSimpleFile(_SimpleFile);
        _BtnShowOriginalFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ShowFileActivity.class);
                intent.putExtra("FileName", _FileName);
                intent.putExtra("IsPurchased", _IsPurchased);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles a URI from the document picker or a share intent (request code 1) or a folder tree
     * (request code 2). For a file it finds a display name and size by one of three routes,
     * rejects video, unknown extensions and sizes over 2 MiB, then opens the stream and parses it
     * into SimpleFile. Every failure writes a message to the path label, disables translate and
     * clears _FileName. For a folder it turns the tree URI path into a filesystem path for
     * _AppPath.
     */
    private void handleSelectedUri(int requestCode, Uri uri) {
        if (requestCode == 1) {
            String mimeType = null;
            try {
                // When the resolver reports no type, the name comes from a real path if
                // FilePathWork finds one, otherwise from the provider's OpenableColumns, and as a
                // last resort from the end of the URI text.
                mimeType = getContentResolver().getType(uri);
                String strFileSize = null;
                if (mimeType == null) {
                    // On the real-path route strFileSize stays null, so the 2 MiB check further
                    // down is skipped for files named this way.
                    String strRealFilePath = (new FilePathWork(this, uri)).getFilePath();
                    if (strRealFilePath != null) {
                        _FileName = new File(strRealFilePath).getName();
                    } else {
                        Cursor originalDataCursor = getContentResolver().query(uri, null, null, null, null);
                        if (originalDataCursor != null) {
                            int nameIndex = originalDataCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            int sizeIndex = originalDataCursor.getColumnIndex(OpenableColumns.SIZE);
                            // A document provider query returns one row; moveToFirst selects it
                            // before the name and size columns are read.
                            originalDataCursor.moveToFirst();
                            _FileName = originalDataCursor.getString(nameIndex);
                            strFileSize = Long.toString(originalDataCursor.getLong(sizeIndex));
                            originalDataCursor.close();
                        } else {
                            // For a URI ending in "My%20Subs.srt" this gives "My Subs.srt"; any
                            // other percent sign is dropped, not decoded.
                            String fu = uri.toString();
                            _FileName = fu.substring(fu.lastIndexOf("/") + 1).replace("%20", " ").replace("%", "");
                            if (mimeType != null && mimeType.toLowerCase().contains("video")) {
                                _TvFilePath.setText(getString(R.string.VideoFilesAreNotSupported));
                                _BtnTranslate.setEnabled(false);
                                _FileName = null;
                                return;
                            }
                            detectResultMimeType();
                            if (_ResultFileMimeType == null) {
                                _TvFilePath.setText(getString(R.string.FileYouProvidedIsNotSupported));
                                _BtnTranslate.setEnabled(false);
                                _FileName = null;
                                return;
                            }
                            // available() is used as the size estimate here. It is read from a
                            // separate stream that is closed at once, and the stream used for
                            // parsing is opened again below.
                            try (InputStream in = getContentResolver().openInputStream(uri)) {
                                strFileSize = String.valueOf(in.available());
                            }
                        }
                        // This check applies only to the cursor and URI-text routes, which must
                        // produce both a name and a size.
                        if (_FileName == null || strFileSize == null) {
                            _TvFilePath.setText(getString(R.string.TheFileNameIsNotValid));
                            _BtnTranslate.setEnabled(false);
                            _FileName = null;
                            return;
                        }
                    }
                } else {
                    // The provider's type is stored first, but once a name is known
                    // detectResultMimeType below replaces it from the extension; for "a.srt"
                    // reported as text/plain, the output type becomes application/octet-stream.
                    _ResultFileMimeType = mimeType;
                    try (Cursor originalDataCursor = getContentResolver().query(uri, null, null, null, null)) {
                        int nameIndex = originalDataCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = originalDataCursor.getColumnIndex(OpenableColumns.SIZE);
                        originalDataCursor.moveToFirst();
                        _FileName = originalDataCursor.getString(nameIndex);
                        strFileSize = Long.toString(originalDataCursor.getLong(sizeIndex));
                    }
                }
                // A resolver type such as "video/mp4" is rejected before any extension check.
                if (mimeType != null && mimeType.toLowerCase().contains("video")) {
                    _TvFilePath.setText(getString(R.string.VideoFilesAreNotSupported));
                    _BtnTranslate.setEnabled(false);
                    _FileName = null;
                    return;
                }
                if (_FileName != null) {
                    detectResultMimeType();
                    if (_ResultFileMimeType == null) {
                        _TvFilePath.setText(getString(R.string.FileYouProvidedIsNotSupported));
                        _BtnTranslate.setEnabled(false);
                        _FileName = null;
                        return;
                    }
                }
                // Only sizes of seven or more digits are parsed, because any size of six digits
                // (at most 999999) is below the limit; "2097153" parses to more than 2097152 and
                // is rejected.
                if (strFileSize != null && strFileSize.length() > 6) {
                    int fileSize = Integer.valueOf(strFileSize);
                    if (fileSize > (2 * 1024 * 1024)) {
                        _TvFilePath.setText(getString(R.string.FileIsTooBigToTranslate));
                        _BtnTranslate.setEnabled(false);
                        _FileName = null;
                        return;
                    }
                }
                // This stream stays in _FileStramTrans and is read by SimpleFile below; the
                // original-file button stays hidden until parsing succeeds.
                _FileStramTrans = getContentResolver().openInputStream(uri);
                _BtnShowOriginalFile.setVisibility(View.GONE);
            } catch (FileNotFoundException e1) {
                _TvFilePath.setText(getString(R.string.FileThatYouProvedWasNotFound));
                _BtnTranslate.setEnabled(false);
                _FileName = null;
                return;
            } catch (Exception ex1) {
                _TvFilePath.setText(getString(R.string.ErrorInLoadingTheFile));
                _BtnTranslate.setEnabled(false);
                _FileName = null;
                return;
            }
            try {
                try {
                    _SimpleFile = new SimpleFile(_FileStramTrans, _FileName);
                } catch (Exception ex) {
                    _TvFilePath.setText(getString(R.string.AnErrorOccuredInReadingTheFile));
                    _BtnTranslate.setEnabled(false);
                    _FileName = null;
                    return;
                }
                if (!_SimpleFile.getIsSupportedFile()) {
                    _TvFilePath.setText(getString(R.string.FileYouProvidedIsNotSupported));
                    _BtnTranslate.setEnabled(false);
                    _FileName = null;
                    return;
                }
                if (!_SimpleFile.getIsReadableFile()) {
                    _TvFilePath.setText(getString(R.string.UnreadableFile));
                    _BtnTranslate.setEnabled(false);
                    _FileName = null;
                    return;
                }
                if (_ResultFileMimeType == null)
                    detectResultMimeType();
                _TvFilePath.setText(_FileName);
                _BtnShareFile.setVisibility(View.GONE);
                _BtnShowFile.setVisibility(View.GONE);
                _BtnOpenFileLocation.setVisibility(View.GONE);
                _TvResult.setText("");
                if (_LangToCode != null && _FileName != null) {
                    if (!_IsPurchased)
                        _AdsControl.preloadRewardedAd();
                    _BtnTranslate.setEnabled(true);
                } else {
                    _BtnTranslate.setEnabled(false);
                }
                _BtnShowOriginalFile.setVisibility(View.VISIBLE);
                ShowFileActivity.setSimpleFile(_SimpleFile);
                _BtnShowOriginalFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainActivity.this, ShowFileActivity.class);
                        intent.putExtra("FileName", _FileName);
                        intent.putExtra("IsPurchased", _IsPurchased);
                        startActivity(intent);
                    }
                });
            } catch (Exception ex) {
                _TvFilePath.setText(getString(R.string.ErrorInLoadingTheFile));
                _BtnTranslate.setEnabled(false);
                _FileName = null;
            }
        } else if (requestCode == 2) {
            // Folder selection: the tree URI path, for example "/tree/primary:Subs", is rewritten
            // into an absolute path that ends with a slash.
            _AppPath = uri.getPath();
            // convert the tree uri path to a path on the external storage
            String appExtStorage = Environment.getExternalStorageDirectory().toString();
            // If the external storage directory is "/storage/emulated/0", then
            // "/tree/primary:Subs" becomes "/storage/emulated/0/Subs/". When the tree path already
            // contains that directory, only the prefix is removed.
            if (_AppPath.contains("/tree/primary:")) {
                if (_AppPath.contains(appExtStorage))
                    _AppPath = _AppPath.replace("/tree/primary:", "") + "/";
                else
                    _AppPath = appExtStorage + "/" + _AppPath.replace("/tree/primary:", "") + "/";
            } else if (_AppPath.contains("/tree/raw:")) {
                if (_AppPath.contains(appExtStorage))
                    _AppPath = _AppPath.replace("/tree/raw:", "") + "/";
                else
                    _AppPath = appExtStorage + "/" + _AppPath.replace("/tree/raw:", "") + "/";
            } else if (_AppPath.contains("/tree/")) {
                if (_AppPath.contains(appExtStorage))
                    _AppPath = _AppPath.replace("/tree/", "") + "/";
                else
                    _AppPath = appExtStorage + "/" + _AppPath.replace("/tree/", "") + "/";
            }
            // An unchanged path means that no tree prefix matched, so the URI cannot be used as a
            // folder and _AppPath is cleared.
            if (!_AppPath.equals(uri.getPath())) {
                _TvFilesPath.setText(_AppPath);
            } else {
                Toast.makeText(this, getString(R.string.YouCanNotSelectThisAsFolder), Toast.LENGTH_LONG).show();
                _AppPath = null;
            }
        }//if (requestCode == 2)
    }

    /**
     * Restores saved state into the UI. The path label is reset unless keep-file is on, the
     * spinner moves to the saved language code, and a saved output directory replaces _AppPath. It
     * runs in onCreate and again after every translation, so with keep-file off the finished
     * file's label is cleared too.
     */
    private void loadSettings() {
        SettingsController settings = new SettingsController(this);
        String s = settings.getStringSetting(SettingsController.SettingsKeys.TranslationLanguageCode);
        if (!settings.getBooleanSetting(SettingsController.SettingsKeys.KeepFile))
            _TvFilePath.setText(getString(R.string.Empty));
        if (s != null) {
            // A saved code with no table entry leaves the spinner where it is.
            for (int i = 1; i < _AllLanguages.length; i++) {
                if (_AllLanguages[i].getCode().equals(s)) {
                    _SpLanguageTo.setSelection(i);
                    break;
                }
            }
        }
        String appPath = settings.getOutputDirectory();
        if (appPath != null)
            _AppPath = appPath;
    }

    /**
     * Builds a new, non-cancelable progress dialog from dialog_translate for each translation, on
     * a white background with a gray border. It connects the close button, which only
     * onTranslationFinished makes visible, and a dismiss listener that brings back the main banner
     * for non-purchasers. For the length of the run the main banner is hidden and a banner inside
     * the dialog is used.
     */
    private void setupTranslateDialog() {
        // setup translating dialog
        _DialogTranslate = new AlertDialog.Builder(this).create();
        _DialogTranslate.setCancelable(false);
        // custom dialog
        final GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(android.R.color.white)); //white background
        border.setStroke(4, getResources().getColor(android.R.color.darker_gray)); //gray border with full opacity
        try {
            // The dialog size is 97% of the screen: 1080 x 2340 px gives 1047 x 2269. If setting
            // the layout fails, the error is ignored and the dialog keeps its default size.
            int dialogMaxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
            int dialogMaxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);
            _DialogTranslate.getWindow().setLayout(dialogMaxWidth, dialogMaxHeight);
        } catch (Exception ex) {
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_translate, null);
        _PrgTranslating = layout.findViewById(R.id.DialogTranslate_PrgTranslating);
        _PrgTranslateStatus = layout.findViewById(R.id.DialogTranslate_PrgTranslateStatus);
        _TvTranslateStatus = layout.findViewById(R.id.DialogTranslate_Status);
        _BtnCloseTranslation = layout.findViewById(R.id.DialogTranslate_BtnCloseTranslation);
        _BtnCloseTranslation.setVisibility(View.GONE);
        // The close button and the dismiss listener both restore the banner, so the banner returns
        // whether the dialog is closed by the button or, once the task has made it cancelable, by
        // back.
        _BtnCloseTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (_DialogTranslate.isShowing())
                        _DialogTranslate.dismiss();
                    if (!_IsPurchased)
                        _AdsControl.setMainBannerHidden(false);
                } catch (Exception ex) {
                }
            }
        });
        layout.setBackground(border);
        _DialogTranslate.setView(layout);
        _DialogTranslate.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!_IsPurchased)
                    _AdsControl.setMainBannerHidden(false);
            }
        });
        // The dialog's banner is attached to the inflated layout before the dialog is shown, and
        // the main banner stays hidden until the dialog is closed.
        if (!_IsPurchased) {
            _AdsControl.initTranslateBanner(layout);
            _AdsControl.setMainBannerHidden(true);
        }
    }

    /**
     * Below Android 11 (API 30) a missing storage permission starts the request and ends the
     * click, so the user taps again after granting. From API 30 on, the system document picker is
     * always used. Below it, the CustomFilePicker setting can choose MyFilePickerDialog, and
     * onActivityResult reads that picker's path under request code 3.
     */
    public void BtnChooseFileClicked(View view) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !hasStoragePermission()) {
            requestStoragePermission();
            return;
        }
        Intent intent;
        Boolean useMyFilePicker;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            useMyFilePicker = false;
        else {
            SettingsController settings = new SettingsController(this);
            useMyFilePicker = settings.getBooleanSetting(SettingsController.SettingsKeys.CustomFilePicker);
        }
        if (useMyFilePicker != null && useMyFilePicker) {
            // custom file picker
            _FilePicker = new MyFilePickerDialog(this, false, null);
            _FilePicker.show();
        } else {
            // Opens any openable document type; the result comes back under request code 1 to
            // handleSelectedUri.
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.ShareTheFileWith)), 1);
        }
    }

    /**
     * Opens the saved result through a FileProvider content URI and grants the viewer read access.
     * The authority is the package name plus ".provider" and must match a provider declared for
     * this app, or getUriForFile throws. If no app handles the MIME type, it tries again as
     * text/html in a browsable viewer, and if that fails too it shows a toast.
     */
    public void BtnOpenFileLocationClicked(View view) {
        if (_ResultFilePath == null || _ResultFileMimeType == null)
            return;
        File file = new File(_ResultFilePath);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, _ResultFileMimeType);
            startActivity(intent);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setDataAndType(uri, "text/html");
                startActivity(intent);
            } catch (Exception ex2) {
                Toast.makeText(this, getString(R.string.NoFileManagerFoundToShowTheFile), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shares the result by first scanning it with MediaScannerConnection. The scan callback
     * supplies the content URI that is attached as EXTRA_STREAM, so the chooser appears only after
     * the scan finishes. From API 24, where EXTRA_EXCLUDE_COMPONENTS exists, MainActivity itself
     * is left out of the chooser.
     */
    public void BtnShareTranslatedFileClicked(View view) {
        if (_ResultFilePath == null || _ResultFileMimeType == null || _FileName == null)
            return;

        MediaScannerConnection.scanFile(this, new String[]{_ResultFilePath}, new String[]{_ResultFileMimeType}, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(final String path, final Uri uri)
            {
                final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType(_ResultFileMimeType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SendTranslatedFile) + " " + _FileName);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.YouCanShareTheTranslatedFileUsingThisApp));

                Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.SendTranslatedFile) + " " + _FileName);
                // exclude this app from the chooser
                ComponentName[] exclude = new ComponentName[]{new ComponentName(getPackageName(), MainActivity.class.getName())};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)// API 24
                    shareIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, exclude);
                startActivity(shareIntent);
            }
        });
    }

    /**
     * Starts a translation. It checks storage permission below API 30, builds the dialog, fixes up
     * the file name, clears the previous result and error, and runs AsyncTaskTranslation. Choose
     * and translate stay disabled until onTranslationFinished turns choose back on.
     */
    public void BtnTranslateClicked(View view) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !hasStoragePermission()) {
            requestStoragePermission();
            return;
        }

        setupTranslateDialog();

        SettingsController settings = new SettingsController(this);
        // saveTranslatedFile overwrites _FileName with the output name, so with keep-file on a
        // repeated run takes the name from _SimpleFile instead of from the previous output.
        if (settings.getBooleanSetting(SettingsController.SettingsKeys.KeepFile) && _FileName != null && _SimpleFile != null && _SimpleFile.getFileName() != null)
            _FileName = _SimpleFile.getFileName();
        AsyncTaskTranslation task = new AsyncTaskTranslation(this);
        _TvResult.setText("");
        // An empty string means success to the task and to onTranslationFinished; resetting it
        // here drops the previous run's error.
        _ErrorInLoadingFile = "";
        // The label text is passed as the task parameter, but the task reads its input from
        // _SimpleFile.
        task.execute(_TvFilePath.getText().toString());
        _BtnChooseFile.setEnabled(false);
        _BtnTranslate.setEnabled(false);
    }

    /**
     * Runs one translation off the UI thread. onPreExecute shows the dialog. doInBackground edits,
     * batches, requests, rebuilds and saves, and publishes one progress step per source sentence.
     * onPostExecute hands _ErrorInLoadingFile to onTranslationFinished. Work done on the
     * background thread reaches the UI only through runOnUiThread helpers.
     */
    public class AsyncTaskTranslation extends AsyncTask<String, Integer, String>
    {
        /**
         * Used as the Context for settings, the database and toasts.
         */
        private Activity _Activity;

        public AsyncTaskTranslation(MainActivity activity) {
            _Activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute already runs on the UI thread, so runOnUiThread runs this at once: the
            // status is set and the dialog is shown before the background work starts.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _TvTranslateStatus.setText(getString(R.string.PleaseDontTurnOffYourMobile));
                    _DialogTranslate.show();
                }
            });
        }

        /**
         * Returns a message string, but the result that matters is _ErrorInLoadingFile. It is set
         * to a reading error, a save error or a network message on failure, and left empty on
         * success.
         */
        @Override
        protected String doInBackground(String... text) {
            Gson gson = new GsonBuilder().create();

            String strTranslatingResult = null;
            String langFrom = null;
            try {
                // A settings error only shows a toast; the run continues with whatever edits were
                // applied before the failure.
                try {
                    applyTextOptions();
                } catch (Exception ex) {
                    showToast(R.string.AnErrorOccuredInReadingTheSettingsPleaseGoToTheSettingsAndCheckIt);
                }
                // If the sentence placeholders cannot be prepared, the run stops before any
                // request is sent and _FileName is cleared.
                try {
                    _SimpleFile.prepareSentencePlaceholders();
                } catch (Exception ex) {
                    _ErrorInLoadingFile = getString(R.string.ErrorInReadingTheSentences);
                    _FileName = null;
                    return _ErrorInLoadingFile;
                }

                // The ad is shown on the UI thread while the requests below carry on in the
                // background, so the translation does not wait for it.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!_IsPurchased)
                                _AdsControl.showRewardedOrInterstitial();
                        } catch (Exception ex) {
                            String strMsg = ex.getMessage();// just to debug here
                        }
                    }
                });

                // The progress maximum is the number of source sentences, which matches the one
                // publishProgress call per loop pass.
                ArrayList<String> srcTexts = _SimpleFile.getAllSubSentences();
                _PrgTranslateStatus.setMax(srcTexts.size());

                String translatedBuffer = "";
                showStatus(getString(R.string.GoogleReceivedTheTextAndTheTranslationIsStarting));
                String textBlockFrom = "";// collected lines that are not translated yet
                // Sentences are collected into one request until the URL-encoded block reaches
                // 14600 bytes or the last sentence is reached. With three short sentences a, b and
                // c, passes 0 and 1 only collect "a\nb\n", and pass 2 sends "a\nb\nc". Each
                // translated block is followed by a newline in translatedBuffer.
                for (int i = 0; i < srcTexts.size(); i++) {
                    // The current sentence is included in the size test, so the block that crosses
                    // the limit is sent with that sentence in it and can be larger than 14600
                    // bytes by up to one sentence.
                    String encodedTextBlock = URLEncoder.encode(textBlockFrom + srcTexts.get(i), "UTF-8");
                    if (encodedTextBlock.getBytes("UTF-8").length >= 14600 || i == srcTexts.size() - 1) {
                        // source lang: sl=...
                        // target lang: tl=...
                        String requestURL = "https://translate.googleapis.com/translate_a/single?client=gtx&ie=UTF-8&oe=UTF-8&sl=auto&tl=" + _LangToCode + "&hl=en&dt=t&dj=1&source=icon&tk=467103.467103&q=" + encodedTextBlock;
                        // The raw body is kept in strTranslatingResult so that the catch below can
                        // inspect it if parsing fails, for example when an HTML page comes back
                        // instead of JSON.
                        strTranslatingResult = fetchUrlContent(requestURL);

                        TranslateResult jsonResult = gson.fromJson(strTranslatingResult, TranslateResult.class);
                        // The pieces of one block are joined directly, and then one newline closes
                        // the block.
                        for (Sentence item : jsonResult.sentences) {
                            translatedBuffer += item.trans;
                        }
                        translatedBuffer += "\n";

                        if (jsonResult.src != null && langFrom == null) {// maybe autodetect was enabled, so we set its name once to show in result
                            langFrom = jsonResult.src;
                            String flag = "";
                            String Description = "";
                            // The detected code is looked up in _AllLanguages. A code with no
                            // entry gives a null name and country, and the description then stays
                            // empty.
                            String countryCode = getCountryCodeFor(langFrom);
                            String langName = getLanguageNameFor(langFrom);
                            if (langName != null)
                                Description = "Language detected: " + langName;
                            if (countryCode != null) {
                                // A two-letter country code becomes a flag by mapping each
                                // uppercase letter to its Unicode regional indicator. For "US",
                                // 'U' (0x55) - 0x41 + 0x1F1E6 = 0x1F1FA and 'S' gives 0x1F1F8, and
                                // the pair renders as the US flag.
                                int flagOffset = 0x1F1E6;
                                int asciiOffset = 0x41;
                                int firstChar = Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset;
                                int secondChar = Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset;
                                flag = new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
                                Description += " " + flag;
                            }
                            showStatus(getString(R.string.GoogleReceivedTheTextAndTheTranslationIsStarting) + Description);
                        }

                        textBlockFrom = "";// empty it, clear it
                    } else {
                        textBlockFrom += srcTexts.get(i) + "\n";
                    }

                    publishProgress(i + 1);// we want to publish the progress AFTER this single trip we have done
                }// end for

                showStatus(getString(R.string.TheWholeFileWasTranslatedAndWeAreGonnaShowYouTheResult));
                // The Hinglish target, code hi-IN, is passed to buildTranslatedText as a separate
                // flag.
                String textTranslated = _SimpleFile.buildTranslatedText(translatedBuffer, Objects.equals(_LangToCode, "hi-IN"));
                // langFrom ends up as the detected language name used in the file name: empty when
                // nothing was detected, or null when the detected code has no table entry.
                if (langFrom == null)
                    langFrom = "";
                if (langFrom.length() > 0)
                    langFrom = getLanguageNameFor(langFrom);//Here we need the language name not its code
                saveTranslatedFile(textTranslated, langFrom);

                // A save failure leaves its message in _ErrorInLoadingFile, and that message is
                // returned in place of the language name.
                if (_ErrorInLoadingFile != null && _ErrorInLoadingFile.length() > 1)
                    return _ErrorInLoadingFile;
                return langFrom;
            } catch (Exception ex) {
                if (strTranslatingResult != null && (strTranslatingResult.toLowerCase().contains("too many") || strTranslatingResult.toLowerCase().contains("unusual traffic") || strTranslatingResult.toLowerCase().contains("ip address") || strTranslatingResult.toLowerCase().contains("ip-") || strTranslatingResult.toLowerCase().contains("www.google.ru/policies/terms"))) {
                    _ErrorInLoadingFile = getString(R.string.GoogleDetectedUnusualTrafficFromYourConnectedIPAddress);
                } else// other error
                    _ErrorInLoadingFile = getString(R.string.ProblemInReadingUrlPleaseTryAgain);
                return ex.getMessage();
            }
        }

        /**
         * Posts the status text to the dialog from the background thread.
         */
        private void showStatus(final String strMessage) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _TvTranslateStatus.setText(strMessage);
                }
            });
        }

        /**
         * Posts a toast for a string resource on the UI thread; any exception while showing it is
         * ignored.
         */
        private void showToast(final int messageID) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(_Activity, getString(messageID), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                    }
                }
            });
        }

        /**
         * Linear search by exact code; a detected "zh" would not match the "zh-CN" entry, so only
         * codes written in the table are found.
         */
        private String getLanguageNameFor(String langCode) {
            for (int i = 1; i < _AllLanguages.length; i++) {
                if (_AllLanguages[i].getCode().equals(langCode)) {
                    return _AllLanguages[i].getName();
                }
            }
            return null;
        }

        /**
         * Same search as getLanguageNameFor, but it returns the two-letter country code used for
         * the flag; it returns null when no entry matches, or for an entry such as Esperanto that
         * has no country.
         */
        private String getCountryCodeFor(String langCode) {
            for (int i = 1; i < _AllLanguages.length; i++) {
                if (_AllLanguages[i].getCode().equals(langCode)) {
                    return _AllLanguages[i].getCountryCode();
                }
            }
            return null;
        }

        /**
         * Sends a blocking GET with a new OkHttpClient and returns the body line by line, each
         * line followed by "\n", so a body without a final newline gains one. The HTTP status is
         * not examined here, so an error page comes back like any other body and is judged by the
         * JSON parse and the catch in doInBackground. The reader decodes with the default charset.
         */
        private String fetchUrlContent(String url) throws IOException {
            // build the request, execute it and read the response body
            try (ResponseBody body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(body.byteStream()))) {
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line + "\n");
                }
                return out.toString();
            }
        }

        /**
         * Applies the user's text edits to _SimpleFile before translation, in a fixed order: join
         * broken lines, then replace words from the database map, then drop source lines that
         * contain any delete word.
         */
        private void applyTextOptions() {
            SettingsController settings = new SettingsController(_Activity);

            if (_SimpleFile != null && settings.getBooleanSetting(SettingsController.SettingsKeys.DeleteNewLine)) {
                showStatus(getString(R.string.FixingTheMalformedSubtitles));
                _SimpleFile.joinBrokenLines();
            }

            if (_SimpleFile != null && settings.getBooleanSetting(SettingsController.SettingsKeys.DeleteReplace)) {
                // Both lists are read and the database is closed before any edit runs; the
                // LineChangeCharHere string is passed to the replacer as a marker.
                DatabaseControler database = new DatabaseControler(_Activity);
                ArrayList<String> deleteValues = database.getDeleteValues();
                HashMap<String, String> replaceValues = database.getReplaceValues();
                database.close();
                // minimum one item in delete or replace list
                if (replaceValues != null && replaceValues.size() > 0) {
                    showStatus(getString(R.string.ReplacingTheWordsThatYouInsertedInTheConfig));
                    _SimpleFile.replaceWordsFromMap(replaceValues, getString(R.string.LineChangeCharHere));
                }
                if (deleteValues != null && deleteValues.size() > 0) {
                    showStatus(getString(R.string.DeletingTheLinesFromTheOriginalFileThatContainANyWordThatYouInsertedInTheConfig));
                    _SimpleFile.filterSourceLines(deleteValues);
                }
                // The status is reset after the edits so that the last edit message does not stay
                // on screen.
                if (deleteValues != null || replaceValues != null) {
                    showStatus(getString(R.string.PleaseDontTurnOffYourMobile));// reset the status message
                }
            }

            // Always ends on the default status, whether or not any option ran.
            showStatus(getString(R.string.PleaseDontTurnOffYourMobile));
        }

        /**
         * Writes the rebuilt text to the output folder under a name of the form
         * base_source_target.ext: "movie.srt" detected as English and translated into German gives
         * "movie_English_German.srt". It reads the output directory again from settings, creates
         * it if needed, and sets _ResultFilePath and _FileName for share and show. Any failure,
         * including a name without a dot, ends in the catch and is reported through
         * _ErrorInLoadingFile.
         */
        private void saveTranslatedFile(String translatedText, String langFrom) {
            try {
                // maybe user changed the translation result path
                SettingsController settings = new SettingsController(_Activity);
                // _AppPath is joined directly with the file name below, so the stored directory
                // has to end with a separator.
                _AppPath = settings.getOutputDirectory();

                File appDir = new File(_AppPath);
                // mkdirs creates any missing parent folders; mkdir is tried again only if the
                // folder still does not exist.
                try {
                    if (!appDir.exists())
                        appDir.mkdirs();
                    if (!appDir.exists())
                        appDir.mkdir();
                } catch (Exception ex) {
                    if (!appDir.exists())
                        appDir.mkdir();
                }

                String baseName = new File(_FileName).getName();
                String nameWOExt = baseName.substring(0, baseName.lastIndexOf("."));
                String extOrg = baseName.substring(baseName.lastIndexOf("."));
                _FileName = nameWOExt + "_" + langFrom + "_" + _LangToName + extOrg;
                _ResultFilePath = _AppPath + _FileName;

                boolean shouldSaveAsTxt = false;
                File myFile = new File(_ResultFilePath);
                // getBytes() encodes with the platform default charset.
                byte[] encodedValue = translatedText.getBytes();
                try {
                    myFile.createNewFile();
                } catch (IOException exFile) {
                    shouldSaveAsTxt = true;
                    // the file could not be created, so we create a txt file instead
                    myFile = new File(_ResultFilePath.substring(0, _ResultFilePath.lastIndexOf(".") + 1) + "txt");
                    myFile.createNewFile();
                }
                if (myFile.exists()) {// no problem was in saving the file
                    try (OutputStream fo = new FileOutputStream(myFile)) {
                        fo.write(encodedValue);
                    }
                    System.out.println("file created: " + myFile);
                    // A successful write clears any message, so only an exception after this point
                    // can set an error.
                    _ErrorInLoadingFile = ""; // save was ok
                }
                if (shouldSaveAsTxt) {
                    // rename back to the given extension
                    File to = new File(_ResultFilePath);
                    myFile.renameTo(to);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                _ErrorInLoadingFile = getString(R.string.UnknownErrorOccuredInWritingResult) + "\n" + ex.getMessage();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the 1-based count passed to publishProgress.
            _PrgTranslateStatus.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            // Passes the shared error field, which onTranslationFinished also reads directly; an
            // empty value leads to the saved path being shown.
            MainActivity.this.onTranslationFinished(_ErrorInLoadingFile);
        }
    }//AsyncTaskTranslation

    /**
     * Entry of the language table: the code sent to the translator, the English name used in file
     * names and status text, a description (the native name, or the prompt at index 0), and the
     * two-letter country code used for the flag.
     */
    public class Languages {
        private String _Code, _Name, _Description, _CountryCode;

        public Languages(String Code, String Name, String Description, String CountryCode, String EmojiFlag) {
            _Code = Code;
            _Name = Name;
            _Description = Description;
            _CountryCode = CountryCode;
        }

        public String getCode() {
            return _Code;
        }

        public String getName() {
            return _Name;
        }

        public String getDescription() {
            return _Description;
        }

        public String getCountryCode() {
            return _CountryCode;
        }
    }// class Languages

    /**
     * Gson target for the translate response. The default builder maps fields by name, so the
     * field names must equal the JSON keys; src is read as the detected source language code.
     */
    public class TranslateResult {
        public ArrayList<Sentence> sentences;
        public String src;
    }

    public class Sentence {
        public String trans;// we should use this lowercase variable, we can not use camel case here
    }

    /**
     * Loads a file shared to the app through EXTRA_STREAM. onResume calls this with the same
     * launch intent each time, so a URI equal to the last one is ignored. A new URI goes to
     * handleSelectedUri with request code 1 unless a translation dialog is showing; in that case
     * it is still recorded, so it is not loaded later either.
     */
    private void handleIncomingIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty())
            return;
        // file shared to this app
        Uri intentUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
        if (_LastRecivedUri != null && _LastRecivedUri.equals(intentUri))// previous intent
            return;
        _LastRecivedUri = intentUri;
        if (intentUri != null && (_DialogTranslate == null || !_DialogTranslate.isShowing()))
            handleSelectedUri(1, intentUri);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        B_2.mod(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        _TvResult = findViewById(R.id.MainAct_TvResult);
        _TvFilePath = findViewById(R.id.MainAct_TvFilePath);
        _TvPurchaseStatus = findViewById(R.id.MainAct_TvPurchaseStatus);
        _BtnShareFile = findViewById(R.id.MainAct_BtnShareTrans);
        _BtnShowFile = findViewById(R.id.MainAct_BtnShowFile);
        _BtnTranslate = findViewById(R.id.MainAct_BtnTranslate);
        _BtnChooseFile = findViewById(R.id.MainAct_BtnChooseFile);
        _BtnShowOriginalFile = findViewById(R.id.MainAct_BtnShowOriginalFile);
        _BtnOpenFileLocation = findViewById(R.id.MainAct_BtnOpenFileLocation);
        _SpLanguageTo = findViewById(R.id.MainAct_SpLanguge);

        _BillingControl = new BillingController(this, _TvPurchaseStatus);
        _BillingControl.startBilling();
        _AdBlockerRecorded = false;
        // _IsPurchased stays true until _AdsControl exists, so ad calls that require
        // !_IsPurchased, such as the preload in the language listener, are skipped while the
        // controller is still null.
        _IsPurchased = true;

        _BtnShareFile.setVisibility(View.GONE);
        _BtnShowFile.setVisibility(View.GONE);
        _BtnShowOriginalFile.setVisibility(View.GONE);
        _BtnOpenFileLocation.setVisibility(View.GONE);
        _ErrorInLoadingFile = "";
        initLanguages();
        // Below API 30 the permission is requested at start, and the answer arrives in
        // onRequestPermissionsResult with code 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            requestStoragePermission();
        _TvFilePath.setText(getString(R.string.Empty));
        // The adapter shows _AllLanguages in table order, so spinner positions equal table
        // indexes; loadSettings relies on this when it calls setSelection.
        CountriesList adapter = new CountriesList(this, _AllLanguages);
        _SpLanguageTo.setAdapter(adapter);
        _SpLanguageTo.setOnItemSelectedListener(_OnLanguageSelected);
        loadSettings();
        _IsPurchased = false;
        _AdsControl = new AdsController(this);
    }

    /**
     * Item 0 of menu_main is treated as the privacy options entry and is shown only when the ads
     * controller reports that consent options are required.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (_AdsControl != null) {
            MenuItem pItem = menu.getItem(0);
            pItem.setVisible(_AdsControl.isPrivacyOptionsRequired());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ads are released on destroy only for non-purchasers.
        if (!_IsPurchased) {
            _AdsControl.destroyAds();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {// when app was open and now it re-OPENED
        super.onNewIntent(intent);
        // onResume reads getIntent(), which still holds the old intent, so without this call a
        // share to an already running activity would be missed.
        handleIncomingIntent(intent);
    }

    /**
     * Settings receives the purchase flag as an extra. The privacy item opens the consent options
     * and still passes the item on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("IsPurchased", _IsPurchased);
                startActivity(intent);
                return true;
            case R.id.action_changePrivacyOptions:
                // Handle changes to user consent
                if (_AdsControl != null)
                    _AdsControl.showPrivacyOptions();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 2 matches requestStoragePermission. The write permission is checked again
        // directly instead of reading grantResults. If it is still missing, a non-cancelable
        // dialog explains that the app cannot work, and its button opens this app's page in system
        // settings.
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return;
            // When user denied the permission we show below message and send him to the app settings when button has been clicked
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(android.R.drawable.stat_sys_warning);
            dialog.setTitle(getString(R.string.ApplicationPermission));
            dialog.setMessage(getString(R.string.ThisAppCantBeUsedBecauseWeDontHaveStoragePermission));
            dialog.setCancelable(false);
            dialog.setButton(getString(R.string.GotIt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    startActivity(permissionsIntent);
                }
            });
            dialog.show();
        }// if (requestCode == 2)

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, which is how a share that launched the
        // activity gets loaded after onCreate.
        handleIncomingIntent(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // An OK result with data goes to handleSelectedUri with its request code (1 for files, 2
        // for folders). An OK result without data under request code 3 is read from the custom
        // picker instead. Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && resultData != null) // check for the CODE of this activity result
            handleSelectedUri(requestCode, resultData.getData());
        else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (_FilePicker != null && _FilePicker.getSelectedFileOrFolderPath() != null)
                loadFileFromPath(_FilePicker.getSelectedFileOrFolderPath());
        }
    }

    /**
     * Runs on the UI thread after the task. If _ErrorInLoadingFile holds more than one character,
     * it is shown as the result. Otherwise the saved path is shown, the result buttons appear when
     * path, MIME type and name are all set, and a rating point is added. In both cases the dialog
     * becomes closable, the progress views hide, settings are reloaded (which clears the file
     * label unless keep-file is on), choose is turned back on, and translate stays off.
     */
    public void onTranslationFinished(String errorMsg) {
        if (_ErrorInLoadingFile != null && _ErrorInLoadingFile.length() > 1) {
            _TvResult.setText(_ErrorInLoadingFile);
            _TvTranslateStatus.setText(_ErrorInLoadingFile);
        } else {
            _TvResult.setText(getString(R.string.TheTranslatedFileIsSaved) + _ResultFilePath);
            _TvTranslateStatus.setText(getString(R.string.TheTranslatedFileIsSaved) + _ResultFilePath);

            // A file loaded with an unknown extension has no MIME type, so it is saved but the
            // share, show and open buttons stay hidden.
            if ( _ResultFilePath != null && _ResultFileMimeType != null && _FileName != null) {
                _BtnShareFile.setVisibility(View.VISIBLE);
                _BtnShowFile.setVisibility(View.VISIBLE);
                _BtnOpenFileLocation.setVisibility(View.VISIBLE);

                _BtnShowOriginalFile.setVisibility(View.GONE);
            }   //if (_ResultFilePath != null && _ResultFileMimeType != null && _FileName != null)

            SettingsController settings = new SettingsController(this);
            settings.incrementRatePoints();
            settings.showRatingDialog(false);
        }

        _DialogTranslate.setCancelable(true);
        _PrgTranslating.setVisibility(View.GONE);
        _PrgTranslateStatus.setVisibility(View.GONE);
        _BtnCloseTranslation.setVisibility(View.VISIBLE);
        loadSettings();
        _BtnChooseFile.setEnabled(true);
        _BtnTranslate.setEnabled(false);
    }

    /**
     * Opens ShowFileActivity for the result; after a save, the name extra is the output name set
     * by saveTranslatedFile.
     */
    public void ShowTheFileClicked(View view) {
        if (_ResultFilePath == null || _ResultFileMimeType == null || _FileName == null)
            return;
        Intent intent = new Intent(this, ShowFileActivity.class);
        intent.putExtra("FileName", _FileName);
        intent.putExtra("IsPurchased", _IsPurchased);
        startActivity(intent);
    }

    /**
     * Shown at most once per activity instance, and reported to billing before the dialog.
     * Without a detected ad blocker, (6, 0, 0) warns while (6, 0, 1) and (5, 5, 0) do not. A
     * detected ad blocker always warns.
     */
    public void showAdBlockerWarning(int failedRewardedLoads, int failedRewardedShows, int successfulRewardedShows, Boolean adBlockerDetected) {
        if (_AdBlockerRecorded)// already recorded
            return;
        // without a detected ad blocker, only warn after more than 5 failed rewarded loads or shows and no successful rewarded show
        if (!adBlockerDetected && ((failedRewardedLoads <= 5 && failedRewardedShows <= 5) || successfulRewardedShows >= 1))
            return;

        _BillingControl.reportAdBlockerWarning(failedRewardedLoads, failedRewardedShows, successfulRewardedShows, adBlockerDetected);
        _AdBlockerRecorded = true;

        String title = getString(R.string.AnErrorOccuredInMakingPremiumVersionAppCheckYourAdblocker);
        String msg = getString(R.string.TheApplicationFoundSomeBadLinesInsideOriginalSubtitlesThatMayBeFromYourANTIADBLOCKERPleaseDisableItOrCleanTheFiles);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setIcon(android.R.drawable.stat_sys_warning);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GotIt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Switches to the purchased state at run time: ad calls that depend on _IsPurchased stop, the
     * existing ads are destroyed and the top ad container is hidden.
     */
    public void onPurchaseCompleted() {
        _IsPurchased = true;
        _AdsControl.destroyAds();
        findViewById(R.id.MainAct_LLTopAd).setVisibility(View.GONE);
    }

    /**
     * Stores the chosen target language and saves its code to settings on every selection,
     * including the placeholder at index 0, whose code is null. Translate is enabled only if a
     * file is loaded and the path label is not the empty placeholder, which loadSettings sets when
     * keep-file is off.
     */
    private AdapterView.OnItemSelectedListener _OnLanguageSelected = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Languages lang = (Languages) adapterView.getSelectedItem();
            _LangToCode = lang.getCode();
            _LangToName = lang.getName();
            new SettingsController(MainActivity.this).setStringSetting(SettingsController.SettingsKeys.TranslationLanguageCode, _LangToCode);

            // enable button translate after selecting a lang and a file
            if (_LangToCode != null && _FileName != null && !_TvFilePath.getText().equals(getString(R.string.Empty))) {
                if (!_IsPurchased)
                    _AdsControl.preloadRewardedAd();
                _BtnTranslate.setEnabled(true);
            } else
                _BtnTranslate.setEnabled(false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
}
