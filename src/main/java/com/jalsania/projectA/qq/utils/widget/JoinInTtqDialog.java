/*
 * Shows a centred translucent dialog with a name and a member count that closes itself after a
 * delay. autoHideDialog builds it through createDialog, fills the two text views, shows it and
 * starts a Timer whose task dismisses it. The dialog and timer live in static fields, so only the
 * latest dialog is tracked. Dismissing by any route runs the dismiss listener, which cancels the
 * timer.
 */
package com.jalsania.projectA.qq.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;

import java.util.Timer;
import java.util.TimerTask;

public class JoinInTtqDialog extends Dialog {
    private Context context;
    private static Timer timer = null;
    private static JoinInTtqDialog dialog = null;
    /**
     * Delay in milliseconds passed to Timer.schedule.
     */
    private static int DEFAULT_SECOND = 2000;

    public JoinInTtqDialog(Context context) {
        super(context);

    }

    public JoinInTtqDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static JoinInTtqDialog createDialog(Context context) {
        // A previous dialog is only dropped from the static field, not dismissed.
        if (dialog != null) {
            dialog = null;
        }
        dialog = new JoinInTtqDialog(context, R.style.CustomTranslucentDialog);
        dialog.setContentView(R.layout.dialog_join_ttq);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setOnDismissListener(new DialogDismissListener());
        dialog.setCancelable(true);
        return dialog;
    }

    public static JoinInTtqDialog autoHideDialog(Context context, String ttqName, int ttqMenber) {
        try {
            createDialog(context);
            TextView ttqView = (TextView) dialog.findViewById(R.id.dialog_join_qqname);
            TextView ttqMenberView = (TextView) dialog.findViewById(R.id.dialog_join_qqnumber);
            ttqView.setText(ttqName);
            ttqMenberView.setText(String.valueOf(ttqMenber));
            dialog.show();
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the Timer's own thread; if dismissing throws, both static
                        // references are cleared.
                        timer.cancel();
                        dialog.dismiss();
                    } catch (Exception e) {
                        timer = null;
                        dialog = null;
                    }
                }
            };
            timer.schedule(task, DEFAULT_SECOND); // 2s后dismiss掉
        } catch (Exception e) {
            // Any failure while building or showing is printed, and whatever the static field
            // holds is returned.
            e.printStackTrace();
        }
        return dialog;
    }

    private static class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Cancelling here stops a pending auto-dismiss when the dialog is closed first by
            // other means.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
