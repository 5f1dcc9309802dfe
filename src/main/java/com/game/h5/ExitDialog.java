/*
 * Asks the player to confirm leaving the game in a holo-light AlertDialog. The confirming button
 * reports the SDK_EXIT event to the data platform and then finishes the activity. The other button
 * only closes the dialog. The title and the message are centered TextViews, and the buttons are
 * restyled once the dialog is shown.
 */
package com.game.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.game.h5.manager.DataReportManager;
import com.game.h5.model.TrackEventEnum;

/**
 * Asks whether to leave the game, in the look of GameActivity's no-network dialog.
 */
public class ExitDialog {
    private final Activity activity;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setCustomTitle(createText("温馨提示", 18))
                .setView(createText("确定要退出游戏吗？", 16))
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report is posted on its own request thread, so finish() does not
                        // wait for it.
                        DataReportManager.getInstance(activity).reportEvent(TrackEventEnum.SDK_EXIT, "");
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // getButton returns null until the dialog is shown, so styling has to follow show().
        // styleButton skips a null button.
        dialog.show();
        styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE), Color.rgb(40, 141, 254));
        styleButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), Color.GRAY);
    }

    private TextView createText(String text, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setPadding(10, 35, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(size);
        return view;
    }

    private void styleButton(Button button, int color) {
        if (button != null) {
            button.setTextColor(color);
            button.setTextSize(16);
        }
    }
}
