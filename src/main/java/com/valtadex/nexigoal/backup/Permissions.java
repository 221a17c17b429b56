/*
 * Checks the storage read and write permissions and, if either is missing, requests both together.
 * The request code, 1 for export and 2 for import, comes back in the activity's permission result
 * so it can tell which action asked.
 */
package com.valtadex.nexigoal.backup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class Permissions {

    public final static int REQUEST_CODE_PERMISSIONS_EXPORT = 1;
    public final static int REQUEST_CODE_PERMISSIONS_IMPORT = 2;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void verifyStoragePermissions(Activity activity, int requestCode) {
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Nothing is requested when both are granted; if only one is missing, the full pair is
        // still requested.
        if (writePermission != PackageManager.PERMISSION_GRANTED ||
                readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
        }
    }

}
