/*
 * Keeps one text file under external storage, creating its folder and an empty file on
 * construction. It reads or overwrites the file's whole content only while storage is mounted.
 * Failures are printed; a failed read returns an empty string and a failed write changes nothing.
 */
package com.cyrorel.data;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class AccountFile {
    public static final String SNAIL_GAME = "TorteTro";
    public static final String SYSTEM = "System";
    public static final String ACCOUNT = "8a908ad6-be75-488a-9242-d251fdb0a71f.json";

    private File fold;
    private File accountFile;

    public AccountFile() {
        File path = Environment.getExternalStorageDirectory();
        fold = new File(path.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);
        fold.mkdirs();
        try {
            accountFile = new File(fold.getPath() + "/" + ACCOUNT);
            // createNewFile leaves an existing file untouched, so content saved earlier survives
            // each new AccountFile.
            accountFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean sdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String getAccount() {
        if (!sdcardExist())
            return "";
        try {
            FileReader fr = new FileReader(accountFile);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            int len = 0;
            // Reads in 1024-char chunks until read returns -1, so content of any length is joined
            // whole.
            while ((len = fr.read(buf)) != -1)
                sb.append(buf, 0, len);
            fr.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setAccount(String account) {
        if (!sdcardExist())
            return;
        try {
            // FileWriter without append truncates the file first, so setAccount("") empties it.
            FileWriter fw = new FileWriter(accountFile);
            fw.write(account);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
