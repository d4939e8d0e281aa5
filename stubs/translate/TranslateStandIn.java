// Stand-in for the web translate endpoint https://translate.googleapis.com/translate_a/single,
// which no machine here reaches. It listens on 127.0.0.1:443 (the JVM's hosts file maps the
// endpoint's name there) with the certificate in the key store named by -Dstandin.keystore, and
// answers as the app reads it: each line of q comes back, in order, marked as translated into tl,
// and src is the source language, given by sl or worked out from the script of q's letters.
package translate;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TranslateStandIn {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer _Server;

    public static void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        _Server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        _Server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        _Server.createContext("/translate_a/single", TranslateStandIn::answer);
        _Server.start();
    }

    public static void stop() {
        if (_Server != null)
            _Server.stop(0);
        _Server = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String q = params.getOrDefault("q", "");
        String sl = params.getOrDefault("sl", "auto");
        String[] lines = q.split("\n", -1);
        List<Map<String, String>> sentences = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            Map<String, String> sentence = new HashMap<>();
            sentence.put("orig", lines[i]);
            sentence.put("trans", "[" + params.get("tl") + "] " + lines[i] + (i < lines.length - 1 ? "\n" : ""));
            sentences.add(sentence);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sentences", sentences);
        result.put("src", "auto".equals(sl) ? detectLanguage(q) : sl);

        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The language of the script that the first letter of the text is written in. */
    static String detectLanguage(String text) {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int c = text.codePointAt(i);
            if (!Character.isLetter(c))
                continue;
            switch (Character.UnicodeScript.of(c)) {
                case CYRILLIC: return "ru";
                case GREEK: return "el";
                case ARABIC: return "ar";
                case HEBREW: return "iw";
                case DEVANAGARI: return "hi";
                case HAN: return "zh-CN";
                case HIRAGANA: case KATAKANA: return "ja";
                case HANGUL: return "ko";
                case THAI: return "th";
                default: return "en";
            }
        }
        return "en";
    }
}
