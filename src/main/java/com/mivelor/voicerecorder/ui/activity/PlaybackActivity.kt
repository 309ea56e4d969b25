package com.mivelor.voicerecorder.ui.activity

import analytics.Analytics
import analytics.ErrorReporter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.activity.BaseActivity
import com.mivelor.voicerecorder.CategoryLabels
import com.mivelor.voicerecorder.RecorderApp
import com.mivelor.voicerecorder.data.model.Category
import com.mivelor.voicerecorder.data.model.Record
import dialog.ActionDialog
import events.DataChangedEvent
import events.RecordEvent
import java.io.File
import res.PlaybackSpeed
import res.StringRes
import app.storage.FileStorage
import app.storage.TrashManager
import app.util.DeviceUtils
import ads.listeners.AdTextWatcher

class PlaybackActivity : BaseActivity() {

    class ResultHandler(
        private val items: PlaybackSpeed,
        private val dialogContext: PlaybackActivity,
        private val editTextHandle: AlertDialog
    ) : (String) -> Unit {
        /**
         * The entered text is not passed on; only the dialog and the speed items are.
         */
        override fun invoke(text: String) {
            dialogContext.applyDialogResult(
                editTextHandle,
                items
            )
        }
    }

    class StopAndReload(
        private val stopPlayer: PlaybackActivity,
        private val selectedRecord: Record
    ) : () -> Unit {
        override fun invoke() {
            stopPlayer.setRecord(selectedRecord)
            stopPlayer.getAdapter().refresh()
            // Selecting the record and hiding the list menu run 320 ms after the adapter refresh.
            DeviceUtils.runDelayed(
                320L,
                RefreshLater(
                    stopPlayer,
                    selectedRecord
                )
            )
        }

        class RefreshLater(
            private val recordToSelect: PlaybackActivity,
            private val selectedRecord: Record
        ) : () -> Unit {
            override fun invoke() {
                recordToSelect.selectRecord(selectedRecord)
                recordToSelect.hideListMenuFromActivity()
            }
        }
    }

    class DeleteRecord(
        private val selectedRecord: Record,
        private val playerForStop: PlaybackActivity
    ) : () -> Unit {
        override fun invoke() {
            TrashManager.delete(
                setOf(selectedRecord.getId()),
                DeleteConfirmed(
                    playerForStop,
                    selectedRecord
                )
            )
        }

        class DeleteConfirmed(
            private val notifyContext: PlaybackActivity,
            private val selectedRecord: Record
        ) : (Boolean) -> Unit {
            override fun invoke(confirmed: Boolean) {
                // The activity finishes only when the deletion was confirmed. A failure keeps it
                // open.
                if (confirmed) {
                    notifyContext.showToast(StringRes.deleted)
                    DeviceUtils.post(
                        RecordEvent(
                            RecordEvent.Type.DELETED,
                            selectedRecord
                        )
                    )
                    Analytics.logEvent("single_delete")
                    // The card event is logged only when the screen was opened from a recording.
                    if (notifyContext.isFromRecording) {
                        Analytics.logCardEvent("recording_card_delete")
                    }
                    notifyContext.finish()
                } else {
                    notifyContext.showToast(StringRes.failed)
                }
            }
        }
    }

    class ActionHandler(private val baseContext: PlaybackActivity) : ActionDialog.ActionListener {
        override fun onAction(actionType: ActionDialog.ActionType) {
            when (actionType) {
                // Only CANCEL is handled. Every other action type does nothing.
                ActionDialog.ActionType.CANCEL -> {
                    val settings = RecorderApp.settings()
                    baseContext.showMessage(
                        baseContext.getString(
                            StringRes.cancelMessage, settings.count().toString()
                        )
                    )
                }
                else -> {

                }
            }
        }
    }

    class FolderMoveHandler(
        private val selectedRecord: Record,
        private val moveToActivity: PlaybackActivity,
        private val fromFolder: String
    ) : (Boolean, String) -> Unit {
        override fun invoke(moved: Boolean, chosen: String) {
            if (!moved) {
                return
            }
            // The folder label is updated only when the moved record is the one on screen.
            if (selectedRecord.getId() == moveToActivity.getRecord()?.getId()) {
                moveToActivity.control.detailTwo.setText(chosen)
            }
            moveToActivity.getRepository()
                .getRecordStore()
                .setCategory(
                    selectedRecord,
                    (if (chosen == CategoryLabels.display(Category.UNCATEGORIZED)) {
                        Category.UNCATEGORIZED.getName()
                    } else {
                        chosen
                    })!!
                )
            DeviceUtils.post(
                DataChangedEvent(
                    DataChangedEvent.ChangeType.MOVED
                )
            )
            moveToActivity.showToast(StringRes.moved)
            // Choosing the folder the record was already in is not logged as a move.
            if (fromFolder != chosen) {
                Analytics.logEvent("single_folder_move")
            }
            // The list is rebuilt with the current category, keyword and sort, so the moved record
            // stays in or leaves the list as the filter dictates.
            moveToActivity.getRecords().clear()
            moveToActivity.getRecords().addAll(
                moveToActivity.getRepository()
                    .getRecordStore()
                    .list(
                        moveToActivity.getCategory()?.getName(),
                        moveToActivity.getKeyword(),
                        moveToActivity.getSortType(),
                        moveToActivity.getSortOrder()
                    )
            )
            moveToActivity.refreshList()
            // With no player, the seek UI is set to position 0.
            moveToActivity.updateSeekUiFromTimer(moveToActivity.getPlayer()?.currentPosition ?: 0)
        }
    }

    class CountingTextWatcher(
        private val adjustTextEdit: AlertDialog,
        private val textInputDialog: View,
        private val character: Int
    ) : AdTextWatcher {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // After any edit, back and outside taps no longer cancel the dialog.
            adjustTextEdit.setCancelable(false)
            // Null text counts as length 0.
            updateCountBadge(
                textInputDialog,
                character,
                charSequence?.length ?: 0
            )
        }
    }

    class DismissDialog(
        private val notifyHide: AlertDialog
    ) : () -> Unit {
        override fun invoke() {
            notifyHide.dismiss()
        }
    }

    class RenameRecord(
        private val nameWatcher: EditText,
        private val nameObserver: PlaybackActivity,
        private val oldName: String,
        private val notifyObserver: AlertDialog,
        private val extension: String,
        private val selectedRecord: Record
    ) : () -> Unit {
        override fun invoke() {
            val name = nameWatcher.text.toString().trim()
            // An empty name leaves the dialog open so the user can type again.
            if (name.isEmpty()) {
                nameObserver.showToast(StringRes.nameEmpty)
                return
            }
            // An unchanged name closes the dialog as a success without touching the file.
            if (name == oldName) {
                notifyObserver.dismiss()
                nameObserver.showToast(StringRes.renamed)
                return
            }
            val recordsDir = FileStorage.getRecordsDir()
            if (recordsDir == null) {
                nameObserver.showToast(StringRes.failed)
                notifyObserver.dismiss()
                Analytics.logFailure("storage_failure")
                return
            }
            // The new file always goes into the records directory and keeps the old extension.
            val newFile =
                File(recordsDir, "$name.$extension")
            // A name clash also leaves the dialog open for another name.
            if (newFile.exists()) {
                nameObserver.showToast(StringRes.nameExists)
                return
            }
            var renamed = false
            try {
                if (File(selectedRecord.getPath()).renameTo(newFile)) {
                    renamed = true
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
            // A false return from renameTo and a thrown exception are both treated as the same
            // failure.
            if (!renamed) {
                nameObserver.showToast(StringRes.failed)
                notifyObserver.dismiss()
                Analytics.logFailure("rename_failure")
                return
            }
            // Groups the name length into buckets of four characters
            val lengthTag: String = if (name.length > 32) {
                "33_and_over"
            } else {
                // Buckets start at 1. Length 4 gives n = 0 and "1_to_4", length 5 gives n = 1 and
                // "5_to_8", and length 32 gives n = 7 and "29_to_32". Empty names are rejected
                // above, so the length is at least 1.
                val n = Math.max(0, name.length - 1) / 4
                "" + (n * 4 + 1) + "_to_" + ((n + 1) * 4)
            }
            Analytics.logValue("rename_length_all")
            Analytics.logValue("rename_length_$lengthTag")
            Analytics.logEvent("rename")
            if (nameObserver.isFromRecording) {
                Analytics.logCardEvent("recording_card_rename")
            }
            // The stored name includes the extension. The store is updated only after the file
            // rename succeeded.
            selectedRecord.setName(newFile.name)
            selectedRecord.setPath(newFile.absolutePath)
            nameObserver.getRepository()
                .getRecordStore().update(selectedRecord)
            nameObserver.control.nameText.text = selectedRecord.getName()
            notifyObserver.dismiss()
            DeviceUtils.post(
                RecordEvent(
                    RecordEvent.Type.RENAMED,
                    selectedRecord
                )
            )
            nameObserver.showToast(StringRes.renamed)
        }
    }

}
