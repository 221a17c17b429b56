package com.valtadex.nexigoal.data;

import android.content.Context;
import android.widget.Toast;

import com.valtadex.nexigoal.data.db.AppDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies the database file named "nexigoal_db" to or from an arbitrary path. Toasts are shown, so
 * calls need a thread with a Looper.
 */
public class BackupManager {
    private Context mContext;

    public BackupManager(Context context){
        mContext = context;
    }

    public void backup(String path){
        // Closed before copying so the file is not written to during the copy. It is rebuilt only
        // after the streams are closed.
        DataManager.getInstance().getDb().close();
        String inputPath = mContext.getDatabasePath(AppDatabase.DB_NAME).toString();

        try {
            File dbFile = new File(inputPath);
            FileInputStream fis = new FileInputStream(dbFile);

            OutputStream output = new FileOutputStream(path);

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop. Data moves in chunks of up to
            // 1024 bytes.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            output.close();
            fis.close();
            DataManager.getInstance().buildDatabase();

            Toast.makeText(mContext,"Backup Completed",Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(mContext,"Unable to backup database. Retry",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the database file with a byte-for-byte copy of the file at path, without checking
     * its contents.
     */
    public void importDB(String path){
        DataManager.getInstance().getDb().close();
        String outputPath = mContext.getDatabasePath(AppDatabase.DB_NAME).toString();

        try {
            File inputFile = new File(path);
            FileInputStream fis = new FileInputStream(inputFile);

            // The copy goes to a file beside the database and replaces it only once complete.
            File tempFile = new File(outputPath + "-import");
            OutputStream output = new FileOutputStream(tempFile);

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            output.close();
            fis.close();
            if (!tempFile.renameTo(new File(outputPath))) {
                throw new IOException("Unable to replace " + outputPath);
            }
            DataManager.getInstance().buildDatabase();
            Toast.makeText(mContext,"Import Completed",Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            Toast.makeText(mContext,"Unable to import database. Retry",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
