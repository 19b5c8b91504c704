/*
 * Supplies a java.util.ResourceBundle whose entries come from a UTF-8 key=value file. The nested
 * Control limits ResourceBundle.getBundle to the "lang" format. It builds the file name from the
 * base name and locale and resolves it under the directory FileTool finds for "../lang". It then
 * hands an open connection to init, which fills the insertion-ordered map that handleGetObject and
 * getKeys read.
 */
package com.velvora.awe.res.model;

import com.velvora.are.io.FileTool;
import com.velvora.are.lang.StringX;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A resource bundle read from UTF-8 encoded "key=value" files with the
 * extension ".lang", located in the "../lang" directory.
 * <p/>
 * Blank lines, lines starting with "#" and lines without "=" are ignored;
 * keys and values are trimmed.
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public class LangResourceBundle extends ResourceBundle {

    // Returns the live map, so edits made through it change what the bundle serves.
    public HashMap<String, String> getResources() {
        return resources;
    }

    private final HashMap<String, String> resources;

    public LangResourceBundle() {
        super();
        resources = new LinkedHashMap<String, String>();
    }

    @Override
    protected Object handleGetObject(String key) {
        return resources.get(key);
    }

    // Enumerates only this bundle's own keys, in the order they were first read from the file.
    @Override
    public Enumeration<String> getKeys() {
        Set<String> handleKeys = resources.keySet();
        return Collections.enumeration(handleKeys);
    }

    /**
     * Loads bundles of the "lang" format from the lang directory.
     */
    public static class Control extends ResourceBundle.Control {

        public static final String LANG = "lang";

        /*
         * Only the "lang" format is supported.
         */
        @Override
        public List<String> getFormats(String baseName) {
            return Collections.singletonList(LANG);
        }

        /**
         * Builds the path the standard way: base name "msg" with locale zh_CN gives
         * "msg_zh_CN.lang" inside the found lang directory, and formats other than "lang" yield
         * null.
         */
        public File getFile(String baseName,
                Locale locale,
                String format) throws IOException {
            if (baseName == null || locale == null || format == null) {
                throw new NullPointerException();
            }
            if (!format.equals(LANG))
                return null;
            String bundleName = toBundleName(baseName, locale);
            String resourceName = toResourceName(bundleName, format);
            return new File(FileTool.findFile("../lang").getAbsolutePath()
                    + File.separator
                    + resourceName);
        }

        @Override
        public ResourceBundle newBundle(String baseName,
                Locale locale,
                String format,
                ClassLoader loader,
                boolean reload)
                throws IllegalAccessException, InstantiationException, IOException {
            LangResourceBundle bundle = new LangResourceBundle();
            URLConnection connection = getFile(baseName, locale, format).toURI().toURL().openConnection();
            if (connection == null)
                return bundle;
            // With reload set, the URL connection is told not to use caches, so an edited file is
            // read afresh.
            if (reload) {
                // disable cache
                connection.setUseCaches(false);
            }

            bundle.init(connection);
            return bundle;
        }
    }

    public void init(URLConnection connection) {

        BufferedReader br = null;

        try {

            // Clearing first means a re-read replaces the old entries rather than merging with
            // them.
            resources.clear();

            InputStream is = connection.getInputStream();
            if (is != null) {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (StringX.isSpace(line))
                        continue;
                    line = StringX.trimAll(line);
                    if (line.startsWith("#"))
                        continue;

                    // Splitting at the first "=" keeps any later ones in the value: "a = b=c"
                    // gives key "a" and value "b=c".
                    int iIndex = line.indexOf("=");
                    if (iIndex < 0)
                        continue;

                    String sKey = StringX.trimAll(line.substring(0, iIndex));
                    // A line that starts with "=" has an empty key and is skipped.
                    if (StringX.isSpace(sKey))
                        continue;

                    String sValue = StringX.trimAll(line.substring(iIndex + 1));

                    // A repeated key replaces the earlier value but keeps the key's original
                    // position in the map.
                    resources.put(sKey, sValue);
                }
            }

        }
        catch (Exception e) {
            /*
              Ignore any errors related to any missing or inappropriate resource file.
             */
        }
        finally {
            // The reader, and through it the stream, is closed whether or not reading failed; a
            // failure leaves whatever entries were read before it.
            try {
                if (br != null)
                    br.close();
            }
            catch (Exception ignore) {
            }
        }
    }
}
