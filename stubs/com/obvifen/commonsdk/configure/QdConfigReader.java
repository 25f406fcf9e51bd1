package com.obvifen.commonsdk.configure;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's config reader: reads an INI file from the app's assets
 * ("[section]" lines, "key=value" lines, ";" or "#" comments). A missing key gives "".
 */
public class QdConfigReader {
    private final Map<String, String> mValues = new HashMap<String, String>();

    public QdConfigReader(Context context, String assetName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8));
        try {
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (eq > 0) {
                    mValues.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    public String get(String section, String key) {
        String value = mValues.get(section + "/" + key);
        return value == null ? "" : value;
    }
}
