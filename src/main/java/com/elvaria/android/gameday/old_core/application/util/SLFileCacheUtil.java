/*
 * Saves objects as JSON in the app's private files directory and reads them back through Context
 * and Gson. getCachedFileAsData and cacheExists both open the file through
 * getCachedFileAsInputStream and read it whole with readInputStream. I/O errors in those two
 * methods and in cacheObjectAsJson come back as null or false instead of being thrown.
 */
package com.elvaria.android.gameday.old_core.application.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SLFileCacheUtil<T> {

    /**
     * True only if the file reads back at least one line, even a blank one, since readInputStream
     * adds a newline per line; an empty or missing file gives false.
     */
    public static boolean cacheExists(Context context, String fileName) {
        FileInputStream fis = null;
        boolean cacheExists = false;
        if(context != null && !TextUtils.isEmpty(fileName)) {
            try {
                fis = getCachedFileAsInputStream(context, fileName);
                if(fis != null) {
                    String fileContents = readInputStream(fis);
                    if(!TextUtils.isEmpty(fileContents)) {
                        cacheExists = true;
                    }
                }
            } catch(FileNotFoundException e) {
            } catch(IOException e) {
            } finally {
                // Closing in finally releases the file descriptor on every path, including read
                // failures.
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {}
                }
            }
        }
        return cacheExists;
    }

    /**
     * Null for a null context or an empty name; otherwise openFileInput opens the name inside the
     * private files directory, and that call rejects path separators.
     */
    public static final FileInputStream getCachedFileAsInputStream(Context context, String filePath) throws FileNotFoundException {
        if(context != null && !TextUtils.isEmpty(filePath)) {
            return context.openFileInput(filePath);
        }
        return null;
    }

    /**
     * Null on a missing file or a read error. Malformed JSON makes Gson throw a runtime
     * JsonSyntaxException, which is not caught here. The newlines added by readInputStream are
     * only whitespace to Gson.
     */
    public static final <T extends Object> T getCachedFileAsData(Context context, String filePath, Class<T> type) {
        FileInputStream fis = null;
        T returnType = null;
        if(context != null && !TextUtils.isEmpty(filePath)) {
            try {
                fis = getCachedFileAsInputStream(context, filePath);
                String fileContents = readInputStream(fis);
                Gson gson = new Gson();
                returnType = gson.fromJson(fileContents, type);
            } catch(FileNotFoundException e) {
            } catch(IOException e) {
            } finally {
                if(fis != null) {
                    try { fis.close(); } catch(IOException e) {}
                }
            }
        }
        return returnType;
    }

    /**
     * MODE_PRIVATE truncates any existing file, so each call replaces the cache. Text is written
     * in the default charset, which matches readInputStream's decoding.
     */
    public static boolean cacheObjectAsJson(Context context, Object object, String filePath) {
        boolean cacheSucceeded = false;
        FileOutputStream fos = null;
        if(context != null && object != null && !TextUtils.isEmpty(filePath)) {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            if(!TextUtils.isEmpty(json)) {
                try {
                    fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
                    fos.write(json.getBytes());
                    cacheSucceeded = true;
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return cacheSucceeded;
    }

    /**
     * Drops each line ending and appends a newline, so a\r\nb becomes a\nb\n; the caller keeps
     * ownership of the stream and must close it.
     */
    public static String readInputStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line + "\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Context must be non-null; returns false when no such file was removed.
     */
    public static boolean deleteFileFromStorage(Context context, String filename) {
        return context.deleteFile(filename);
    }
}
