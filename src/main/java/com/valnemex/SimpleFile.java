package com.valnemex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleFile {
    private enum FileType {Srt, Ass, Smi, SubtitleTxt, Xml, Dfxp, Rt, Sbv, Stl, SubMicroDvd, SubViewer, Vtt, Txt, Lrc, Json}
    private ArrayList<String> _NoneWordsForXml;
    private String _SubTextreplaced, _SubTextOrg, _SFTLine, _SelectedFileRegex, _LastSubtitleTiming, _FileName, _SelectedFileExt;
    private Integer _XmlReplaceCounter, _LastSubtitleCount;
    private ArrayList<String> _AllSubSentences;
    private Boolean _IsSupportedFile, _IsReadableFile, _SubtitleStart;
    private FileType _SelectedFileType;
    private String _TranslatedResult;
    private Map<Character, String> charMap;

    public SimpleFile(InputStream inputStream, String fileName) {
        _SelectedFileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        _SelectedFileExt = _SelectedFileExt.toLowerCase();
        _IsSupportedFile = true;
        _IsReadableFile = true;
        _SubtitleStart = false;
        _LastSubtitleCount = 0;
        _AllSubSentences = null;
        _FileName = fileName;
        _XmlReplaceCounter = 0;
        _SubTextreplaced = "";

        Scanner scanner = new Scanner(inputStream,"UTF-8").useDelimiter(UUID.randomUUID().toString());
        _SubTextOrg = scanner.hasNext() ? scanner.next() : "";
        _SubTextOrg = _SubTextOrg.replaceAll("\\u0000","");
        _SubTextOrg = _SubTextOrg.trim();

        selectRegexForExtension();
        String[] str_regex_Arr;
        int matches = 0;

        if (_SelectedFileExt.equals(".srt") && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Srt;
        } else if (_SelectedFileExt.equals(".vtt")
                && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Vtt;
        }else if(_SelectedFileExt.equals(".vtt") && _SelectedFileType == null){
            _SelectedFileRegex = "(\\d\\d):(\\d\\d).(\\d\\d\\d)";
            matches = countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10);
            if (matches >= 10) {
                _SelectedFileType = FileType.Vtt;
            }
        } else if (_SelectedFileExt.equals(".ass")
                && countRegexMatches(_SubTextOrg.toLowerCase(), _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Ass;
        } else if (_SelectedFileExt.equals(".rt")
                && countRegexMatches(_SubTextOrg.toLowerCase(), _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Rt;
        } else if (_SelectedFileExt.equals(".smi")
                && countRegexMatches(_SubTextOrg.toLowerCase(), _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Smi;
        } else if (_SelectedFileExt.equals(".dfxp")
                && countRegexMatches(_SubTextOrg.toLowerCase(), _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Dfxp;
        } else if (_SelectedFileExt.equals(".txt")
                && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.SubtitleTxt;
        } else if (_SelectedFileExt.equals(".lrc")
                && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Lrc;
        } else if(_SelectedFileExt.equals(".lrc") &&  _SelectedFileType == null){
            _SelectedFileRegex = "\\[(\\d\\d):(\\d\\d).(\\d\\d\\d)\\]";
            matches = countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10);
            if (matches >= 10) {
                _SelectedFileType = FileType.Lrc;
            }
        } else if (_SelectedFileExt.equals(".sbv")
                && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Sbv;
        } else if (_SelectedFileExt.equals(".stl")
                && countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10) {
            _SelectedFileType = FileType.Stl;
        }
        else if (_SelectedFileExt.equals(".sub")){
            if(countRegexMatches(_SubTextOrg, _SelectedFileRegex, 10) >= 10){
                _SelectedFileType = FileType.SubViewer;
            } else if(countRegexMatches(_SubTextOrg, "\\{\\d+\\}\\{\\d+\\}", 10) >= 10){
                _SelectedFileType = FileType.SubMicroDvd;
                _SelectedFileRegex = "\\{\\d+\\}\\{\\d+\\}";
            }
        }
        else if (_SelectedFileExt.equals(".xml")) {
            _SelectedFileType = FileType.Xml;
        }else if (_SelectedFileExt.equals(".txt")) {
            _SelectedFileType = FileType.Txt;
        }
        else if (_SelectedFileExt.equals(".json")) {
            _SelectedFileType = FileType.Json;
        }
        else{
            _IsSupportedFile = false;
        }

        if (_SelectedFileType == null && _IsReadableFile){
            _IsReadableFile = false;
        }else if(_SelectedFileType.equals(FileType.Json)){
            str_regex_Arr = _SubTextOrg.replaceAll("[\\n\\r\\s]+:[\\n\\r\\s]+", ":").replaceAll("[\\n\\r\\s]+:", ":").replaceAll(":[\\n\\r\\s]+", ":").split("\":\"");
            if(str_regex_Arr.length > 1){
                _IsSupportedFile = true;
                _SubtitleStart = true;
            }else{
                _IsReadableFile = false;
            }
        } else if(_SelectedFileType.equals(FileType.Xml) || _SelectedFileType.equals(FileType.Txt)){
            _IsSupportedFile = true;
            _SubtitleStart = true;
        }

        if (_IsReadableFile && _IsSupportedFile){
            _TranslatedResult = null;
        }
    }

    private void initTransliterationMap() {
        charMap = new HashMap<>();
        charMap.put('अ', "a");
        charMap.put('आ', "aa");
        charMap.put('इ', "i");
        charMap.put('ई', "ee");
        charMap.put('उ', "u");
        charMap.put('ऊ', "oo");
        charMap.put('ए', "e");
        charMap.put('ऐ', "ai");
        charMap.put('ओ', "o");
        charMap.put('औ', "au");
        charMap.put('क', "k");
        charMap.put('ख', "kh");
        charMap.put('ग', "g");
        charMap.put('घ', "gh");
        charMap.put('ङ', "n");
        charMap.put('च', "ch");
        charMap.put('छ', "chh");
        charMap.put('ज', "j");
        charMap.put('झ', "jh");
        charMap.put('ञ', "ny");
        charMap.put('ट', "t");
        charMap.put('ठ', "th");
        charMap.put('ड', "d");
        charMap.put('ढ', "dh");
        charMap.put('ण', "n");
        charMap.put('त', "t");
        charMap.put('थ', "th");
        charMap.put('द', "d");
        charMap.put('ध', "dh");
        charMap.put('न', "n");
        charMap.put('प', "p");
        charMap.put('फ', "ph");
        charMap.put('ब', "b");
        charMap.put('भ', "bh");
        charMap.put('म', "m");
        charMap.put('य', "y");
        charMap.put('र', "r");
        charMap.put('ल', "l");
        charMap.put('व', "v");
        charMap.put('श', "sh");
        charMap.put('ष', "sh");
        charMap.put('स', "s");
        charMap.put('ह', "h");
        charMap.put('ा', "aa");
        charMap.put('ि', "i");
        charMap.put('ी', "ee");
        charMap.put('ु', "u");
        charMap.put('ू', "oo");
        charMap.put('े', "e");
        charMap.put('ै', "ai");
        charMap.put('ो', "o");
        charMap.put('ौ', "au");
        charMap.put('ं', "n");
        charMap.put('ः', "h");
        charMap.put('ँ', "\u0303");
        charMap.put('्', "");
        charMap.put('।', ".");
        charMap.put(' ' , " ");
    }

    private ArrayList extractXmlSentences(String _SubText){
        Pattern p = Pattern.compile("[>](.+)[<]");
        Matcher m = p.matcher(_SubText);
        if(!m.find()) {
            return null;
        }else{
            if(_SubText.contains("NeedHelp")){
                _SubText = _SubText.substring(2);
            }
        }
        String _SubTextTemp = m.group(0);
        Matcher wordMatcher = Pattern.compile("(\\p{L}+)\\s").matcher(_SubTextTemp);
        if(!wordMatcher.find()){
            wordMatcher = Pattern.compile("\\s(\\p{L}+)").matcher(_SubTextTemp);
            if(!wordMatcher.find()){
                wordMatcher = Pattern.compile("[>](\\p{L}+)[<]").matcher(_SubTextTemp);
                if(!wordMatcher.find()) {
                    return null;
                }
            }
        }
        String _SubText2 = m.group(0).replace(">","").replace("<","");
        ArrayList<String> arrayList = new ArrayList();
        m = Pattern.compile("[!#$%^|*&](\\S+)").matcher(_SubText2);
        if(!m.find()){
            arrayList.add(_SubText2);
        }
        else{
            m.reset();
            if(_NoneWordsForXml == null) {
                _NoneWordsForXml = new ArrayList<String>();
            }
            while(m.find()) {
                if(!_NoneWordsForXml.contains(m.group(0))){
                    if(m.group(0).length() > 5){
                        _SubTextTemp = m.group(0).replaceAll("(\\p{L}+)\\s","");
                        _SubTextTemp = _SubTextTemp.replaceAll("(\\p{L}+)$","");
                        _NoneWordsForXml.add(_SubTextTemp);
                    }
                    else {
                        _NoneWordsForXml.add(m.group(0));
                    }
                }
            }
            arrayList.add(_SubText2);
        }
        return arrayList;
    }

    private ArrayList extractTaggedSentences(String _SubText) {
        if (isNullOrEmpty(_SubText)) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            if (!_SubText.contains("}") && !_SubText.contains(">")) {
                arrayList.add(_SubText);
                return arrayList;
            } else if (_SelectedFileType.equals(FileType.Xml)) {
                return extractXmlSentences(_SubText);
            } else {
                boolean outsideTag = false;
                if (_SubText.charAt(0) != '{' && _SubText.charAt(0) != '<') {
                    outsideTag = true;
                }
                String _SubTextTemp = "";

                for(int i = 0; i < _SubText.length(); ++i) {
                    if (_SubText.charAt(i) == '}' || _SubText.charAt(i) == '>') {
                        outsideTag = true;
                    }

                    if (_SubText.charAt(i) == '{' || _SubText.charAt(i) == '<') {
                        _SubTextTemp = _SubTextTemp.replace("}", "").replace(">", "").replace("&amp;", "");
                        _SubTextTemp = _SubTextTemp.trim();
                        if (this.isTranslatableText(_SubTextTemp)) {
                            arrayList.add(_SubTextTemp);
                        }

                        outsideTag = false;
                        _SubTextTemp = "";
                    }

                    if (outsideTag) {
                        _SubTextTemp = _SubTextTemp + _SubText.charAt(i);
                    }
                }

                if (outsideTag) {
                    _SubTextTemp = _SubTextTemp.replace("}", "").replace(">", "").replace("&amp;", "");
                    _SubTextTemp = _SubTextTemp.trim();
                    if (this.isTranslatableText(_SubTextTemp)) {
                        arrayList.add(_SubTextTemp);
                    }
                }

                return arrayList;
            }
        }
    }

    private int countRegexMatches(String str, String regex, int matchLimit) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        while (matcher.find()) {
            if(++count >= matchLimit) break;
        }
        return count;
    }

    private void replaceAssLineBreaks(){
        if(!_SelectedFileType.equals(FileType.Ass)){
            return;
        }else{
            _SubTextOrg = _SubTextOrg.replace("\\N", "{@}");
        }
    }

    private String buildSrtFooterLine(){
        Integer zero = 0, one = 1;
        Boolean minuteZero = false, secondZero = false;

        if (!_SelectedFileType.equals(FileType.Srt) || _LastSubtitleTiming == null){
            return null;
        }
        String lastTiming = _LastSubtitleTiming.trim();
        try{
            if(countRegexMatches(lastTiming, _SelectedFileRegex, 1) > 0){
                String endTime = lastTiming.substring(lastTiming.indexOf("-->") + 3).trim();
                String hour = endTime.substring(0, 2);
                String minute = endTime.substring(3, 5);
                String second = endTime.substring(6, 8);

                // throws on a malformed hour
                Integer.valueOf(hour).equals(zero);
                if(Integer.valueOf(minute).equals(zero)){
                    minuteZero = true;
                }
                if(Integer.valueOf(second).equals(zero)){
                    secondZero = true;
                }

                String tempstr = addToTimeField(second,3);
                if(tempstr.equals("00") && !secondZero){
                    minute = addToTimeField(minute, one);
                    if(minute.equals("00") && !minuteZero){
                        hour = addToTimeField(hour, one);
                    }
                }
                String lastPart = hour + ":" + minute + ":" + tempstr + ",000";
                lastPart = lastPart + " --> " + addToTimeField(hour, one) + ":" + minute + ":" + tempstr + ",000";
                String footer = String.valueOf(_LastSubtitleCount + 1);
                footer = footer + "\n" + lastPart;
                footer = footer + "\n" + "<font color='red'>✰ Made by SimpleFileTranslator App from play store download and make subtitle for any Language ✰</font>";
                return footer;
            }
            return lastTiming;
        }catch (Exception e){
            return null;
        }
    }

    private String addToTimeField(String timeField, Integer addValue){
        Integer fieldValue = Integer.valueOf(timeField);
        if(fieldValue + addValue < 60){
            fieldValue = fieldValue + addValue;
            timeField = String.valueOf(fieldValue);
            if(timeField.length() < 2){
                timeField = "0" + timeField;
            }
        }else {
            timeField = "00";
        }
        return timeField;
    }

    private Boolean isNullOrEmpty(String str){
        if (str == null || str.isEmpty())
            return true;
        return false;
    }

    private Boolean checkSubtitleStart(String str){
        if(_SubtitleStart){
            return _SubtitleStart;
        }
        if (countRegexMatches(str.toLowerCase(), _SelectedFileRegex, 1) > 0){
            _SubtitleStart = true;
        }
        return _SubtitleStart;
    }

    private Boolean isValidSentence(String str){
        Integer unFormattedLength, contentLength;
        if(!str.contains(" ") && str.length() > 20){
            return false;
        } else{
            str.replace("\n", " ").replace("\"", "").replace("\\  n", " ").replace("\\ n", " ").replace("\\", " ").replace("\\\"","");
            if(str.replaceAll("@[a-zA-Z0-9._]+","").replaceAll("[0-9]+","").length() < 3) {
                return false;
            }

            unFormattedLength = Integer.valueOf(str.replace("\"", "").replace("\\  n", " ").replace("\\ n", " ").replace("\\", " ").replace("\\\"",""). length());

            contentLength = Integer.valueOf(str.replaceAll("\\p{L}","").replace(" ",""). length());
            if (unFormattedLength == contentLength){
                return false;
            }
        }
        return true;
    }

    private int countContainedWords(String str, ArrayList<String> words, int matchLimit) {
        int count = 0;
        for (String word : words) {
            if (str.toLowerCase().trim().contains(word)) {
                count++;
            }
            if(count >= matchLimit) break;
        }
        return count;
    }

    private void selectRegexForExtension(){
        _SelectedFileRegex = null;
        if(_SelectedFileExt.equals(".srt") || _SelectedFileExt.equals(".vtt")){
            _SelectedFileRegex = "(\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d\\d) --> (\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d\\d)";
        } else if(_SelectedFileExt.equals(".txt")){
            _SelectedFileRegex = "\\[(\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d)\\]";
        } else if(_SelectedFileExt.equals(".lrc")){
            _SelectedFileRegex = "\\[(\\d\\d):(\\d\\d).(\\d\\d)\\]";
        } else if(_SelectedFileExt.equals(".sbv")){
            _SelectedFileRegex = "(\\d):(\\d\\d):(\\d\\d).(\\d\\d\\d),(\\d):(\\d\\d):(\\d\\d).(\\d\\d\\d)";
        } else if(_SelectedFileExt.equals(".stl")){
            _SelectedFileRegex = "(\\d\\d):(\\d\\d):(\\d\\d):(\\d\\d),(\\d\\d):(\\d\\d):(\\d\\d):(\\d\\d),";
        } else if(_SelectedFileExt.equals(".sub")){
            _SelectedFileRegex = "(\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d),(\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d)";
        } else if(_SelectedFileExt.equals(".csv")){
            _SelectedFileRegex = "(\\d+);(\\d+);(\\d+);";
        } else if(_SelectedFileExt.equals(".ass")){
            _SelectedFileRegex = "dialogue:";
        } else if(_SelectedFileExt.equals(".rt")){
            _SelectedFileRegex = "time begin=";
        } else if(_SelectedFileExt.equals(".smi")){
            _SelectedFileRegex = "sync start=";
        } else if(_SelectedFileExt.equals(".dfxp")){
            _SelectedFileRegex = "<p xml:id=";
        }
    }

    private void filterSrtBlocks(ArrayList<String> words){
        String tempRegex = "\\d+\\s+(?="+_SelectedFileRegex.replace("(","").replace(")","")+")";
        String[] strArray = _SubTextOrg.split(tempRegex);
        if(strArray.length < 5)
        {
            return ;
        }

        int counter = 1;
        String tempStr = "";
        for(String txt : strArray)
        {
            if (txt.trim().length() < 3)
                continue;
            if( countContainedWords(txt.replaceAll(_SelectedFileRegex,"").trim().toLowerCase(), words,1) < 1){
                tempStr = tempStr + counter + "\n" + txt;
                if(tempStr.charAt(tempStr.length()-1) != '\n') {
                    tempStr = tempStr + "\n";
                }
                counter++;
            }
        }
        _SubTextOrg = tempStr;
    }

    private void filterSubtitleTxtBlocks(ArrayList<String> words){
        String tempRegex = "\\s+(?="+_SelectedFileRegex.replace("(","").replace(")","")+")";
        String[] strArray = _SubTextOrg.split(tempRegex);
        if(strArray.length < 5)
        {
            return;
        }
        String tempStr = "";
        for(int i = 0; i < strArray.length; i++){
            if (strArray[i].trim().length() < 3)
                continue;
            String str0_strip = strArray[i].trim().replaceAll(_SelectedFileRegex,"").trim().toLowerCase();
            Boolean isRegexMatch = countRegexMatches(strArray[i].trim(), _SelectedFileRegex, 1) > 0;
            if(!isRegexMatch || (countContainedWords(str0_strip, words,1) < 1 && strArray[i].trim().length() > 15)){
                tempStr = tempStr + strArray[i] + "\n";
                int j = i+1;
                if(j < strArray.length && countRegexMatches(strArray[j].trim(), _SelectedFileRegex, 1) > 0 && strArray[j].trim().length() < 15){
                    tempStr = tempStr + strArray[j] + "\n\n";
                    i = j;
                }
            }
        }
        _SubTextOrg = tempStr;
    }

    private void filterVttBlocks(ArrayList<String> words){
        String tempRegex = "\\s+(?="+_SelectedFileRegex.replace("(","").replace(")","")+")";
        String[] strArray = _SubTextOrg.split(tempRegex);
        if(strArray.length < 5)
        {
            return;
        }
        String tempStr = "";
        for(String txt : strArray){
            if (txt.trim().length() < 3)
                continue;
            String str0_strip = txt.replaceAll(_SelectedFileRegex,"").trim().toLowerCase();
            countRegexMatches(txt.toLowerCase(), _SelectedFileRegex, 1);
            if(countContainedWords(str0_strip, words,1) < 1){
                tempStr = tempStr + txt + "\n\n";
            }
        }
        _SubTextOrg = tempStr;
    }

    private void processSubtitleLine(String _SubText){
        if (countRegexMatches(_SubText, "^\\d+$", 1) > 0 ){
            return;
        }
        ArrayList _SubTextTempArr;
        if(_SelectedFileType.equals(FileType.Srt)){
            if(countRegexMatches(_SubText, _SelectedFileRegex, 1) > 0){
                _LastSubtitleTiming = _SubText;
                _LastSubtitleCount = _LastSubtitleCount + 1;
            }
        }
        if(_SelectedFileType.equals(FileType.Ass) && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0){
            _SubText = _SubText.substring(_SubText.lastIndexOf(",,") + 2);
        } else if(_SelectedFileType.equals(FileType.Stl) && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0){
            _SubText = _SubText.substring(_SubText.indexOf(',', _SubText.indexOf(',')+1) + 1);
        }
        else if(_SelectedFileType.equals(FileType.SubMicroDvd) && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0){
            _SubText = _SubText.substring(_SubText.indexOf('}', _SubText.indexOf('}')+1) + 1);
        } else if(_SelectedFileType.equals(FileType.Smi) && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0){
           // SAMI sync lines carry their text on the same line
        }
        else if(_SelectedFileType.equals(FileType.Lrc) && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0){
           _SubText = _SubText.replaceAll(_SelectedFileRegex,"");
        }
        else {
            // only lines that hold subtitle text go on
            boolean isTextLine = ((_SelectedFileType.equals(FileType.SubtitleTxt) || _SelectedFileType.equals(FileType.Sbv))
                    && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) < 1)
                    || ((_SelectedFileType.equals(FileType.Srt) || _SelectedFileType.equals(FileType.Vtt))
                    && countRegexMatches(_SubText, _SelectedFileRegex, 1) < 1 && countRegexMatches(_SubText, "^\\d+$", 1) < 1)
                    || ((_SelectedFileType.equals(FileType.Dfxp) || _SelectedFileType.equals(FileType.Rt))
                    && countRegexMatches(_SubText.toLowerCase(), _SelectedFileRegex, 1) > 0)
                    || (_SelectedFileType.equals(FileType.SubViewer) && countRegexMatches(_SubText, _SelectedFileRegex, 1) < 1)
                    || _SelectedFileType.equals(FileType.Xml) || _SelectedFileType.equals(FileType.Txt);
            if(!isTextLine){
                return;
            }
        }
        _SubTextTempArr = extractTaggedSentences(_SubText);
        if (_SubTextTempArr != null){
            _AllSubSentences.addAll(_SubTextTempArr);
        }
    }

    private void extractJsonSentences(){
        String[] strArray;
        _SubTextOrg = _SubTextOrg.replace("\n", " ").replace("\\n", " ");
        _SubTextOrg = _SubTextOrg.replaceAll("[\\n\\r\\s]+:[\\n\\r\\s]+", ":").replaceAll("[\\n\\r\\s]+:", ":").replaceAll(":[\\n\\r\\s]+", ":").trim();
        strArray = _SubTextOrg.split("\":\"");
        for (String txt : strArray){
            if(txt.startsWith("{") || txt.trim().length() < 2 || !txt.contains("\""))
                continue;
            txt = txt.substring(0, txt.indexOf("\""));
            txt = txt.replace("\"", "").replace("\\  n", " ").replace("\\ n", " ").replace("\\", " ").replace("\\\"","");
            if(isValidSentence(txt)){
                _AllSubSentences.add(txt);
            }
        }
    }

    private Boolean isTranslatableText(String str){
        Boolean isTran = false;
        int letterCount = 0;
        isTran = !isNullOrEmpty(str) && !str.equals("\\N") && !str.equals("&nbsp;") && str.trim().length() > 1;
        if(isTran && str.length() < 30){
            for (int i = 0; i < str.length(); i++) {
                if (Character.isLetter(str.charAt(i))) {
                    if(++letterCount > 1)
                        return true;
                }
            }
            if(letterCount > 1)
                return true;
            else
                return false;
        }
        else{
            return isTran;
        }
    }

    private String transliterate(String input) {
        StringBuilder transliterated = new StringBuilder();
        for (char c : input.toCharArray()) {
            transliterated.append(charMap.getOrDefault(c, String.valueOf(c)));
        }
        return transliterated.toString();
    }

    public String getTranslatedResult(){
        return _TranslatedResult;
    }

    public String buildTranslatedText(String _TranslatedText, boolean tarLangIsHinglish){
        String _UpdatedSub = _SubTextreplaced, translatedLine;
        String[] strSubArr = _TranslatedText.split("\n" );

        if (tarLangIsHinglish){
            initTransliterationMap();
        }

        for (int i = 0; i < strSubArr.length; i++){
            translatedLine = strSubArr[i];
            if(tarLangIsHinglish) {
                translatedLine = transliterate(translatedLine);
            }
            _UpdatedSub = _UpdatedSub.replace("<" + i + ">", translatedLine);
        }

        if(_NoneWordsForXml != null && _NoneWordsForXml.size() > 0){
            for (int i = 0; i < _NoneWordsForXml.size(); i++){
                _UpdatedSub = _UpdatedSub.replace("{" + i + "}", _NoneWordsForXml.get(i));
            }
        }
        if(_SelectedFileType.equals(FileType.Xml))
        {
            _UpdatedSub = _UpdatedSub.replace("\\ n", "\n");
        }
        if(_SelectedFileType == FileType.Json)
        {
            _UpdatedSub = _UpdatedSub.replace("\".,\"", "\",\"").trim();
        }
        if(_SelectedFileType != null)
        {
            if(_SelectedFileType.equals(FileType.Ass))
            {
                _UpdatedSub = _UpdatedSub.replace("{@}", "\\N").replace("{ @ }", "\\N").replace("{ @}", "\\N").replace("{@ }", "\\N");
            }
        }
        if (_SFTLine != null) {
            _UpdatedSub = _UpdatedSub + "\n\n" + _SFTLine;
        }
        _TranslatedResult= _UpdatedSub;
        return _UpdatedSub;
    }

    public void prepareSentencePlaceholders(){
        if(_AllSubSentences != null && _AllSubSentences.size() > 0 ){
            return;
        }

        _AllSubSentences = new ArrayList<>();

        String[] str_Arr;
        if (_IsSupportedFile && _IsReadableFile)
        {
            replaceAssLineBreaks();
        }

        if (_SelectedFileType.equals(FileType.Json)){
            extractJsonSentences();
        }
        else{
            str_Arr = _SubTextOrg.split("\n");
            for (String line : str_Arr) {
                if (checkSubtitleStart(line)){
                    processSubtitleLine(line.trim());
                }
            }
        }

        _SubtitleStart = false;
        _SFTLine = buildSrtFooterLine();
        _SelectedFileRegex = null;
        _AllSubSentences = new ArrayList<>(new LinkedHashSet(_AllSubSentences));

        Collections.sort(_AllSubSentences, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.length() - lhs.length();
            }
        });

        String _SubText;
        _SubTextreplaced = _SubTextOrg;
        int counter2 = 0;
        for (int i = 0; i < _AllSubSentences.size(); i++) {
            _SubText = _AllSubSentences.get(i);
            if(isNullOrEmpty(_SubText) || (_SubText.length()==1 && _SubText.charAt(0) < 'A')){
                continue;
            }
            if(_SelectedFileType.equals(FileType.Xml))
            {
                Pattern p2 = Pattern.compile("[!#$%^|*&](\\S+)");
                Matcher m2 = p2.matcher(_SubText);
                if(m2.find()) {
                    if(_NoneWordsForXml != null && _NoneWordsForXml.size() > 0){
                        for (int j = 0; j < _NoneWordsForXml.size(); j++) {
                            if(_SubText.contains(_NoneWordsForXml.get(j))){
                                _SubText = _SubText.replace(_NoneWordsForXml.get(j), "{" + j + "}");
                                _AllSubSentences.set(i, _SubText);
                                _SubTextreplaced = _SubTextreplaced.replace(_NoneWordsForXml.get(j), "{" + j + "}");
                            }
                        }
                    }
                }
                _SubTextreplaced = _SubTextreplaced.replace(">" + _SubText + "<", ">" + "<" +  counter2 + "><");
            }
            else{
                _SubTextreplaced = _SubTextreplaced.replace(_SubText, "<" + (counter2) + ">");
            }
            counter2++;
        }
    }

    public void joinBrokenLines(){
        if(_AllSubSentences != null && _AllSubSentences.size() > 0) return;

        Pattern pat;
        Matcher mat;
        String newLine = "(\\r\\n|\\r|\\n)";
        pat = Pattern.compile("\\p{L}+" + newLine + "\\p{L}+");
        mat = pat.matcher(_SubTextOrg);
        while (mat.find()) {
            if (mat.group(0) != null) {
                _SubTextOrg = _SubTextOrg.replace(mat.group(0), mat.group(0).replaceAll(newLine, " "));
            }
        }
    }

    public void filterSourceLines(ArrayList<String> words){

        if(_AllSubSentences != null && _AllSubSentences.size() > 0 ) return;

        String[] str_Arr;
        _SubTextOrg = _SubTextOrg.replace("\r\n", "\n");
        if(_SelectedFileRegex == null){
            selectRegexForExtension();
        }

        if(_SelectedFileType.equals(FileType.Srt)){
            filterSrtBlocks(words);
        }else if(_SelectedFileType.equals(FileType.Vtt) || _SelectedFileType.equals(FileType.Sbv)){
            filterVttBlocks(words);
        }else if(_SelectedFileType.equals(FileType.SubtitleTxt)) {
            filterSubtitleTxtBlocks(words);
        }
        else if(_SelectedFileType.equals(FileType.Ass) || _SelectedFileType.equals(FileType.Rt) ||
                _SelectedFileType.equals(FileType.Smi) || _SelectedFileType.equals(FileType.SubMicroDvd) ||
                _SelectedFileType.equals(FileType.Dfxp) || _SelectedFileType.equals(FileType.Stl)  )
        {
            str_Arr = _SubTextOrg.split("\n");
            String tempStr = "";

            for (String txt : str_Arr){
                String str0_strip = txt.toLowerCase().trim().replaceAll(_SelectedFileRegex,"").trim().toLowerCase();
                Boolean isRegexMatch = countRegexMatches(txt.toLowerCase().trim(), _SelectedFileRegex, 1) > 0;
                if(!isRegexMatch || countContainedWords(str0_strip, words,1) < 1){
                    tempStr = tempStr + txt + "\n";
                }
            }
            _SubTextOrg = tempStr;
        }
        else if(_SelectedFileType.equals(FileType.Xml) || _SelectedFileType.equals(FileType.Txt))
        {
            str_Arr = _SubTextOrg.split("\n");
            String tempStr = "";

            for (String txt : str_Arr){
                if(countContainedWords(txt, words,1) < 1){
                    tempStr = tempStr + txt + "\n";
                }
            }
            _SubTextOrg = tempStr;
        }
    }

    public void replaceWordsFromMap(HashMap<String,String> map, String tarLang){

        if(_AllSubSentences!= null && _AllSubSentences.size() > 0) return;

        String key, value;
        for (int i = 0; i < map.size(); i++) {
            key = map.keySet().toArray()[i].toString();
            value = map.get(key);
            _SubTextOrg = _SubTextOrg.replaceAll("(?i)\\b" + Pattern.quote(key) + "\\b", Matcher.quoteReplacement(value));
        }
    }

    public String getFileName(){
        return _FileName;
    }

    public Boolean getIsReadableFile(){
        return _IsReadableFile;
    }

    public Boolean getIsSupportedFile(){
        return _IsSupportedFile;
    }

    public ArrayList getAllSubSentences(){
        return _AllSubSentences;
    }

    public String getSubTextOrg(){
        return _SubTextOrg;
    }
}
