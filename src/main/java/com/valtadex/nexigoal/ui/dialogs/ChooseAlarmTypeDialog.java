/*
 * Lists the alarm type titles, sets the chosen type on the timer and runs an UpdateTimerTask with
 * it. Cancel only closes the dialog.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;

public class ChooseAlarmTypeDialog {

    public static void show (final TimerActivity activity, final Timer timer) {

        ArrayAdapter<String> alarmTypes = new ArrayAdapter<String>(activity, R.layout.select_dialog_item);
        for(String name : AlarmType.getTitles()) {
            alarmTypes.add(name);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose alarm type");

        builder.setNegativeButton("cancel", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.setAdapter(alarmTypes, (dialog, which) -> {
            try {
                // The tapped row number indexes AlarmType.values(), so getTitles must give the
                // titles in the same order as the enum constants.
                timer.setAlarmType(AlarmType.values()[which]);

                TimerActivity.UpdateTimerTask updateTimerTask = new TimerActivity.UpdateTimerTask(activity);
                updateTimerTask.execute(timer, true);

                dialog.dismiss();
            } catch (Exception e) {
                // On any exception the toast is shown and the dialog stays open for another
                // choice.
                Toast.makeText(activity, "Unable to restore. Retry", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }
}
