/*
 * Lets the user back up the app database to, and restore it from, a folder named after the app on
 * external storage. Each entry point first asks for storage permissions; that call only starts a
 * request, and the code after it runs at once either way. Backup asks for a name in a dialog and
 * passes prefix plus name plus ".db" to the BackupManager. Restore lists the folder in a dialog
 * and imports the chosen file. It then relaunches the activity, and restoreGoals puts reminders
 * and timer modes back in place for the active goals on a background task.
 */
package com.valtadex.nexigoal.backup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.ReminderController;
import com.valtadex.nexigoal.data.BackupManager;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.receivers.AlarmReceiver;
import com.valtadex.nexigoal.ui.models.Goal;

import java.io.File;
import java.util.ArrayList;

public class LocalBackup {
    private Activity activity;

    public LocalBackup(Activity activity) {
        this.activity = activity;
    }

    public void performBackup(BackupManager backupManager, String prefix) {
        Permissions.verifyStoragePermissions(activity, Permissions.REQUEST_CODE_PERMISSIONS_EXPORT);

        // Root of external storage plus the app name; performRestore builds the same path, so the
        // two must stay equal or restore will not find the backups.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name));

        // Starts true so that a folder which already exists counts as ready; it turns false only
        // when mkdirs fails to create a missing one.
        boolean success = true;
        if (!dir.exists()) {
            success = dir.mkdirs();
        }
        if (success) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);

            alert.setTitle("Backup Name");
            final EditText input = new EditText(activity);
            input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            alert.setView(input);

            alert.setPositiveButton("Save", (dialog, whichButton) -> {
                // With prefix "auto_" and input "june" this gives "auto_june.db"; with empty input
                // it gives the prefix followed by ".db".
                String fileName = prefix + input.getText().toString() + ".db";
                backupManager.backup(fileName);
            });
            alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());

            alert.show();
        } else {
            Toast.makeText(activity, "Unable to create directory. Retry", Toast.LENGTH_SHORT).show();
        }
    }

    public void performRestore(BackupManager backupManager) {
        Permissions.verifyStoragePermissions(activity, Permissions.REQUEST_CODE_PERMISSIONS_IMPORT);
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name));
        if (dir.exists()) {
            File[] fileArray = dir.listFiles();

            // listFiles gives null when the path is not a readable directory; in that case no
            // dialog is shown and no message either.
            if (fileArray == null) {
                return;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    activity, android.R.layout.select_dialog_item);
            // Every entry in the folder is listed, not only ".db" files, in the same order as
            // fileArray, so a clicked position indexes fileArray directly.
            for (File file : fileArray) {
                adapter.add(file.getName());
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
            builderSingle.setTitle("Choose backup");
            builderSingle.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());

            builderSingle.setAdapter(adapter, (dialog, position) -> {
                try {
                    backupManager.importDB(fileArray[position].getPath());
                    // Finishing and restarting with the same intent reloads the screen from the
                    // imported database before the alarms are rebuilt.
                    activity.finish();
                    activity.startActivity(activity.getIntent());

                    restoreGoals();
                } catch (Exception e) {
                    Toast.makeText(activity, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
                }
            });
            builderSingle.show();
        } else {
            Toast.makeText(activity, "Backup folder not present.\nDo a backup before a restore!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the active goals off the UI thread, then schedules their reminders and starts timer
     * mode on the UI thread.
     */
    public void restoreGoals() {
        AsyncTask<Void, Void, ArrayList<Goal>> task = new AsyncTask<Void, Void, ArrayList<Goal>>() {
            @Override
            protected ArrayList<Goal> doInBackground(Void... params) {
                ArrayList<Goal> goals = DataManager.getInstance().getActiveGoals();
                // A null result becomes an empty list so the loop in onPostExecute never meets
                // null.
                if (goals == null) {
                    return new ArrayList<>();
                }
                return goals;
            }

            @Override
            protected void onPostExecute(ArrayList<Goal> goals) {
                for (Goal goal : goals) {
                    // Only goals that have a time and are not paused get their reminder (when it is
                    // on) again; timer mode restarts only for those same goals.
                    if (goal.hasTime() && !goal.isPaused()) {
                        if (goal.isReminderOn()) new AlarmReceiver().setAlarm(App.getContext(), ReminderController.getReminderTime(goal), goal.getId(), goal.getTitle());
                        if (goal.isTimerMode()) {
                            goal.playTimerMode();
                        }
                    }
                }
            }
        };
        task.execute();
    }
}
