/*
 * Shows a progress dialog that back and outside taps can't close, then runs the shared exporter on
 * a thread named record-export. The worker's progress callbacks are reposted to the main looper
 * before they touch the bar and the count text. The cancel button and the end of the worker both
 * lead to finish, which dismisses the dialog and reports CANCEL or DONE to the listener.
 */
package export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.UiAnimations;

import kotlin.Unit;

/**
 * Progress dialog of an export: runs the shared RecordExporter on a worker thread, shows
 * "done / total", and tells the listener CANCEL when the user cancels or DONE when every file
 * was handled.
 */
public final class ActionDialog {

    public enum ActionType {
        CANCEL,
        DONE
    }

    public interface ActionListener {
        void onAction(ActionType type);
    }

    public final Context context;
    public final ActionListener listener;
    /**
     * Bound to the main looper, so anything posted from the worker runs on the UI thread, where
     * views may be changed and the listener is called.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AlertDialog dialog;
    /**
     * Read and written only on the main thread, because the button click and every handler post
     * run there.
     */
    public boolean finished;

    public ActionDialog(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(Context context) {
        RecordExporter exporter = RecorderApp.getExporter();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_export, null);
        ProgressBar progress = view.findViewById(R.id.export_progress);
        TextView countText = view.findViewById(R.id.export_count);
        dialog = new AlertDialog.Builder(context).setCancelable(false).setView(view).show();
        UiAnimations.applyDialogBackground(dialog, view);
        // The max is at least 1 so the bar always has a valid range; with no records, total 0
        // gives max 1 while the progress stays 0 and the text reads "0 / 0".
        progress.setMax(Math.max(exporter.getTotal(), 1));
        countText.setText(exporter.getCount() + " / " + exporter.getTotal());
        view.findViewById(R.id.export_cancel).setOnClickListener(v -> {
            exporter.cancel();
            finish(ActionType.CANCEL);
        });
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            exporter.exportAll(appContext, (done, total) -> {
                handler.post(() -> {
                    progress.setProgress(done);
                    countText.setText(done + " / " + total);
                });
                return Unit.INSTANCE;
            });
            // exportAll returns both after finishing and after a cancel, and isCancelled tells the
            // two apart; if a cancel tap already reached finish, this later call does nothing.
            handler.post(() -> finish(exporter.isCancelled() ? ActionType.CANCEL : ActionType.DONE));
        }, "record-export").start();
    }

    /**
     * Runs once: a cancel tap and the worker's end both arrive here.
     */
    public void finish(ActionType type) {
        if (finished) {
            return;
        }
        finished = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onAction(type);
    }
}
