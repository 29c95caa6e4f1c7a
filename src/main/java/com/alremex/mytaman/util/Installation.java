/*
 * Gives one stable string per app install. The first call writes a random UUID to the file if it
 * is absent; then each call in the process returns the value read back and cached in sID.
 * synchronized keeps two threads from writing the file together. The file sits in internal
 * storage, so clearing app data or reinstalling produces a new id.
 */
package com.alremex.mytaman.util;

import android.content.Context;

import com.alremex.mytaman.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Unique id of this installation: a UUID written once to a file in the app's files dir.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public synchronized static String id() {
        if (sID == null) {
            Context context = MyApplication.getContext();
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // An I/O failure surfaces as an unchecked exception and leaves sID null, so a
                // later call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read; a UUID string is 36 characters.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, "UTF-8");
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes("UTF-8"));
        out.close();
    }
}
