// Stand-in support for the Firebase stand-ins (Firebase is not served): holds the parsed data file that
// FirebaseFirestore, FirebaseRemoteConfig and FirebaseFunctions answer from. Not part of the Firebase API.
package com.google.firebase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * The data file is named by the system property {@code firestore.data}; its format is described at the
 * top of {@link com.google.firebase.firestore.FirebaseFirestore}. It is read once; an unset property or a
 * missing file gives empty data.
 */
public final class StandInData {
    private static JSONObject root;

    private StandInData() {}

    /** The whole data document (never null). */
    public static synchronized JSONObject root() {
        if (root == null) {
            root = readFile(System.getProperty("firestore.data"));
        }
        return root;
    }

    /** One top-level object of the data document, e.g. "collections" or "remoteconfig" (never null). */
    public static JSONObject section(String name) {
        JSONObject section = root().optJSONObject(name);
        return section != null ? section : new JSONObject();
    }

    /** For tests: replaces the data with the given JSON text (null: read the file again on next use). */
    public static synchronized void set(String json) {
        if (json == null) {
            root = null;
            return;
        }
        try {
            root = parse(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad stand-in data: " + e.getMessage(), e);
        }
    }

    /**
     * Parses the data; a relative {@code file:} URL (also inside a string that holds JSON) becomes an absolute
     * {@code file:///} one against the working folder, so that both Uri-based loaders and java.net.URL open it.
     */
    private static JSONObject parse(String text) throws JSONException {
        String folder = new File("").getAbsoluteFile().toURI().toString();
        return new JSONObject(text.replaceAll("(?<=[\"'])file:(?=[^/\\\\])", Matcher.quoteReplacement("file://" + folder.substring(5))));
    }

    private static JSONObject readFile(String path) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) return new JSONObject();
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read stand-in data file " + path + ": " + e.getMessage(), e);
        }
    }
}
