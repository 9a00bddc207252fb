/*
 * Keeps a bounded list of log lines in memory and mirrors it to sdklogfile.log in one directory,
 * through a single shared static instance. open creates that instance once, either reloading the
 * existing lines with readJournal or starting an empty file. addOneLog then appends each line to
 * both the list and the file through an append-mode writer. When the list reaches logSize, the
 * older half is dropped and rebuildJournal rewrites the whole file through a temporary file. close
 * releases the writer and clears the static instance, so the next open builds a fresh one.
 */
package com.snail.mobilesdk.core.log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LogDiskLruCache implements Closeable {

    static final String SDKLOG_FILE = "sdklogfile.log";
    static final String SDKLOG_FILE_TMP = "sdklogfile.tmp";

    /**
     * getLogs hands out this same list object, so callers see and can change the live contents.
     */
    private List<String> logs = new ArrayList<String>();

    private final File directory;
    private final File sdklogFile;
    private final File sdklogFileTmp;

    private Writer sdklogWriter;

    private static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Public and mutable threshold for trimming. With the default of 1000, the add that brings the
     * list to 1000 lines removes the 500 oldest.
     */
    public static int logSize = 1000;

    private LogDiskLruCache(File directory) {
        this.directory = directory;
        sdklogFile = new File(directory, SDKLOG_FILE);
        sdklogFileTmp = new File(directory, SDKLOG_FILE_TMP);
    }

    public static LogDiskLruCache instance;

    /**
     * Once an instance exists it is returned unchanged, whatever directory is passed.
     */
    public static LogDiskLruCache open(File directory) throws IOException {
        if (instance == null) {
            instance = new LogDiskLruCache(directory);
            if (instance.sdklogFile.exists()) {
                try {
                    instance.readJournal();
                    // A read error has already rebuilt the file and opened its writer.
                    if (instance.sdklogWriter == null) {
                        instance.sdklogWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(instance.sdklogFile, true), StandardCharsets.UTF_8), IO_BUFFER_SIZE);
                    }
                    return instance;
                } catch (IOException journalIsCorrupt) {
                    // A read failure deletes everything in the directory; the code then falls
                    // through and starts an empty cache.
                    instance.delete();
                }
            }
            directory.mkdirs();
            // A new instance is created so that any lines loaded before the failure are dropped,
            // and rebuildJournal writes an empty file.
            instance = new LogDiskLruCache(directory);
            instance.rebuildJournal();
        }
        return instance;
    }

    public void delete() throws IOException {
        this.close();
        deleteContents(directory);
    }

    /**
     * Subdirectories are emptied first because a non-empty directory cannot be deleted. A path
     * that cannot be listed throws IllegalArgumentException.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    public synchronized void rebuildJournal() throws IOException {
        if (sdklogWriter != null) {
            sdklogWriter.close();
        }

        // The temporary file is opened without append, so each rebuild starts it empty before the
        // rename replaces the log file.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sdklogFileTmp), StandardCharsets.UTF_8), IO_BUFFER_SIZE);

        if (logs != null && logs.size() > 0) {
            for (String log : logs) {
                writer.write(log + "\n");
            }
        }
        writer.close();

        sdklogFileTmp.renameTo(sdklogFile);
        sdklogWriter =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sdklogFile, true), StandardCharsets.UTF_8), IO_BUFFER_SIZE);
    }

    /**
     * Loads the stored log lines into memory.
     */
    private void readJournal() throws IOException {

        InputStream in = new BufferedInputStream(new FileInputStream(sdklogFile), IO_BUFFER_SIZE);
        try {
            // The loop ends only by an exception. EOFException is the normal end, so a final line
            // with no '\n' is not loaded.
            while (true) {
                String line = readAsciiLine(in);
                logs.add(line);
            }
        } catch (EOFException endOfJournal) {
        } catch (Exception e) {
            // Other failures rewrite the file from the lines read so far, which also opens
            // sdklogWriter.
            rebuildJournal();
        } finally {
            closeQuietly(in);
        }
    }

    public void addOneLog(String msg) throws IOException {
        if (sdklogWriter != null) {
            try {
                logs.add(msg);
                int size = logs.size();

                if (size >= logSize) {
                    for (int i = 0; i < size / 2; i++) {
                        logs.remove(0);
                    }
                    // The new line is already in the list, so the rewrite includes it and no
                    // separate append is needed.
                    rebuildJournal();
                } else {
                    sdklogWriter.write(msg + "\n");
                    sdklogWriter.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a write failure the file is rebuilt from memory, which already holds msg.
                rebuildJournal();
            }
        }
    }

    /**
     * Reads a UTF-8 line ending in '\n', dropping a trailing '\r'.
     * Throws EOFException when the stream ends first.
     */
    public static String readAsciiLine(InputStream in) throws IOException {
        StringBuilder result = new StringBuilder(80);
        while (true) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            }
            if (c == '\n') {
                int length = result.length();
                if (length > 0 && result.charAt(length - 1) == '\r') {
                    result.setLength(length - 1);
                }
                // Each byte was kept as one char; the line is decoded as the writer encoded it.
                return new String(result.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            // Each byte becomes one char from 0 to 255; ISO-8859-1 maps these chars back to the
            // same bytes before UTF-8 decoding.
            result.append((char) c);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Runtime exceptions from close are rethrown, while checked ones are ignored.
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        // A second close returns here and leaves instance untouched.
        if (sdklogWriter == null) {
            return;
        }
        sdklogWriter.close();
        sdklogWriter = null;
        instance = null;
    }

    public int getCount() {
        return logs.size();
    }

    public String getString(int key) {
        // key is a list index from 0 to getCount() - 1; any other value throws
        // IndexOutOfBoundsException.
        return logs.get(key);
    }

    public List<String> getLogs() {
        return logs;
    }

}
