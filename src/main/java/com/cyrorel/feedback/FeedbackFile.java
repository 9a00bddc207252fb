/*
 * Makes sure a feedback.json file exists under a TorteTro/System folder on external storage, and
 * reads or replaces its whole text content. The constructor creates the folder and the file once.
 * getFile and setFile then read or write that same file, but only while external storage reports
 * as mounted.
 */
package com.cyrorel.feedback;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * sd卡存储反馈信息
 * 创建文件夹：TorteTro/System
 * 创建文件：feedback.json
 */
public class FeedbackFile {
    /** 文件路径 */
    public static final String SNAIL_GAME = "TorteTro";
    public static final String SYSTEM = "System";
    /** 文件名称 */
    public static final String FILE_NAME = "feedback.json";

    /**
     * Folder path built from the external storage root plus SNAIL_GAME and SYSTEM.
     */
    private File fold;
    /**
     * Target of every read and write; stays null if building the path inside the try throws.
     */
    private File orderFile;

    public FeedbackFile() {
        File root = Environment.getExternalStorageDirectory();
        fold = new File(root.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);
        // mkdirs creates any missing parent folders as well and does nothing if the folder already
        // exists.
        fold.mkdirs();
        try {
            orderFile = new File(fold.getPath() + "/" + FILE_NAME);
            // createNewFile leaves an existing file untouched, so earlier feedback survives a new
            // instance.
            orderFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断sdcard卡是否存在
     */
    public static boolean sdcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public String getFile() {
        // Returns "" when storage is not mounted or the read fails, so callers cannot tell an
        // empty file from an error.
        String content = "";
        if (sdcardExist()) {
            try {
                FileReader fileReader = new FileReader(orderFile);
                content = readFile(fileReader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public void setFile(String content) {
        if (sdcardExist()) {
            try {
                // FileWriter without append mode truncates first, so content replaces the whole
                // file.
                FileWriter fileWriter = new FileWriter(orderFile);
                fileWriter.write(content);
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String readFile(FileReader fileReader) throws IOException {
        StringBuilder content = new StringBuilder();
        char[] buffer = new char[1024];

        int count = 0;
        /*
         * 内容追加字符串内容
         */
        while ((count = fileReader.read(buffer)) != -1) {
            // Appends only the count characters just read, because the last chunk may be partial;
            // a file of 2500 characters is read as 1024, 1024 and then 452.
            content.append(buffer, 0, count);
        }
        fileReader.close();
        return content.toString();
    }
}
