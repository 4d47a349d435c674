/*
 * Keeps single strings in the app's cache directory, one file per key. save URL-encodes the key
 * into a file name, writes the value with object-stream writeUTF and swallows any failure;
 * retrieve builds the same name, reads it back with readUTF and returns an empty string when no
 * file exists.
 */
package com.belderex.utils.helper;

import com.belderex.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Deprecated
public class CacheHelper {
    public static void save(String key, String value) {
        try {
            // URL-encoding turns characters such as '/' into escapes, so a key "a/b" becomes the
            // single file "a%2Fb.json" rather than a subdirectory path.
            key = URLEncoder.encode(key, "UTF-8");

            File cache = new File(BaseApplication.getContext().getCacheDir() + "/" + key + ".json");
            FileOutputStream fos = new FileOutputStream(cache);
            try {
                ObjectOutput out = new ObjectOutputStream(fos);
                out.writeUTF(value);
                out.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String retrieve(String key) throws UnsupportedEncodingException, FileNotFoundException,
            IOException, OutOfMemoryError {
        String string = "";
        key = URLEncoder.encode(key, "UTF-8");

        File cache = new File(BaseApplication.getContext().getCacheDir() + "/" + key + ".json");
        if (cache.exists()) {
            FileInputStream fis = new FileInputStream(cache);
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                string = in.readUTF();
                in.close();
            } finally {
                fis.close();
            }
        }

        return string;
    }
}
