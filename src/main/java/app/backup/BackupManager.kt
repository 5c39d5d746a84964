/*
 * Restores search-provider backups and moves old backups into the Documents folder. Launcher.start
 * picks a path by API level and storage permission. With direct access, it migrates .febackup
 * files from legacyDir into backupDir and shows a file chooser over backupDir; the chosen file
 * goes through restoreFromFile. Otherwise it opens the system picker with request code 7102, and
 * the activity must pass that result to handleActivityResult, which reads the chosen content. Both
 * paths hand the backup text to SearchProviderStore.importProviders and report through a (direct,
 * successful) callback.
 */
package app.backup

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.files.fileChooser
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.SearchProviderStore
import files.FileHelper
import files.StreamReaderThread
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max

class BackupManager(@JvmField val context: Context) {
    val fileUtils: FileHelper = FileHelper()
    /**
     * Folder named fastengine at the root of external storage; Launcher only reads it to move
     * backups out, and deletes it once it is empty.
     */
    val legacyDir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "fastengine")
    /**
     * Documents/FastEngine on public external storage; both the direct restore chooser and the
     * direct file write in BackupSaveAction use this folder.
     */
    val backupDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "FastEngine")
    /**
     * Reads the whole file on a StreamReaderThread and joins it, so the result is complete before
     * it is decoded and imported. An IllegalArgumentException from importProviders only shows a
     * toast, while other exceptions reach the caller.
     */
    fun restoreFromFile(file: File, source: SearchProviderStore) {
        // A missing file surfaces as FileNotFoundException carrying the absolute path, which
        // Launcher's restore callback turns into a failure toast.
        if(!file.exists()) {
            throw FileNotFoundException(file.absolutePath)
        }
        try {
            var bytes: ByteArray? = null
            try {
                val readerThread = StreamReaderThread(fileUtils, FileInputStream(file))
                readerThread.start()
                readerThread.join()
                bytes = readerThread.result
            } catch(ex: FileNotFoundException) {
                // nothing was read
            } catch(ex: InterruptedException) {
                // nothing was read
            }
            // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
            val data = String(bytes!!)
            source.importProviders(data)
        } catch(ex: IllegalArgumentException) {
            Toast.makeText(context, R.string.restore_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only when the result carries request code 7102, RESULT_OK and a data URI, the
     * name looks like a backup, the content reads and importProviders accepts it. Every other case
     * returns false; a bad name, a read error or a rejected import also shows a dialog or toast.
     */
    fun handleActivityResult(source: SearchProviderStore, requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (requestCode != 7102 || resultCode != Activity.RESULT_OK || intent == null) {
            return false
        }
        val uri = intent.data ?: return false
        var filename: String? = null
        // For content URIs the name comes from the provider's DISPLAY_NAME column, because such a
        // URI's path need not contain the real file name.
        if (uri.scheme.equals("content")) {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                filename = if (it.moveToFirst()) it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) else null
            }
        }
        // Fallback to the last path segment: for "/docs/my.febackup", lastIndexOf("/") is 5, so
        // the substring starts at 6 and gives "my.febackup"; with no slash, -1 + 1 keeps the whole
        // path.
        if (filename == null) {
            val path = uri.path
            filename = if (path != null) path.substring(max(0, path.lastIndexOf("/") + 1)) else null
        }
        // Accepts a name that ends in ".json" or contains "febackup" anywhere: "x.json" and
        // "a.febackup" pass, while "notes.txt" or a null name show the wrong-file dialog.
        if(filename?.endsWith(".json") != true && filename?.contains("febackup") != true) {
            val dlg = MaterialDialog(context)
            dlg.message(R.string.restore_dialog_wrongfile)
            dlg.positiveButton(android.R.string.ok, null)
            dlg.show()
            return false
        }
        var content: String? = null
        var ioex: String? = null
        try {
            // The whole stream is read as text and both reader and stream are closed by use; a
            // null stream leaves content and ioex null, so nothing is shown.
            context.contentResolver.openInputStream(uri)?.use {
                content = it.reader().use { reader -> reader.readText() }
            }
        } catch(ioe: IOException) {
            ioex = ioe.toString()
            ioe.printStackTrace()
        }
        if(content != null) {
            try {
                source.importProviders(content!!)
                return true
            } catch(ex: IllegalArgumentException) {
                Toast.makeText(context, context.getString(R.string.restore_failed), Toast.LENGTH_SHORT).show()
            }
        } else if(ioex != null) {
            // The IOException text is formatted into the restore_failed message.
            Toast.makeText(context, String.format(context.getString(R.string.restore_failed), ioex), Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Entry point of the restore flow. The callback's first flag is true on the direct-storage
     * path and false on the system-picker path.
     */
    object Launcher {
        fun start(activity: FragmentActivity, callback: (direct: Boolean, successful: Boolean) -> Unit) {
            val manager = BackupManager(activity)

            // before Android Q with READ_EXTERNAL_STORAGE granted, migrate backups from the legacy fastengine folder
            // to Documents/FastEngine and list them directly
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                // Migration step: each .febackup file in the legacy folder is copied into
                // backupDir under the same name.
                val legacy = manager.legacyDir.absolutePath
                val current = manager.backupDir
                if(File(legacy).exists()) {
                    if(!current.exists()) {
                        current.mkdirs()
                    }
                    val files = FileHelper.listFiles(legacy)
                    for(file in files.filter { x -> x.extension == "febackup" }) {
                        val dest = File(current, file.name)
                        // The legacy file is deleted only after a successful copy, so a failed
                        // copy leaves the backup where it was.
                        if(copyFile(file, dest)) {
                            file.delete()
                        }
                    }
                    // The legacy folder is removed only when nothing at all remains in it,
                    // including files that were not backups.
                    if(FileHelper.listFiles(legacy).isEmpty()) {
                        FileHelper.deleteDirectory(legacy)
                    }
                }

                // list backups
                val backups = if(!manager.backupDir.isDirectory)
                    emptyList<File>()
                else
                    FileHelper.listFiles(manager.backupDir.absolutePath).filter { x -> x.extension == "febackup" || x.name.contains("febackup")}

                // This emptiness check uses a broader test (extension febackup or name containing
                // febackup) than the chooser filter below, so a folder holding only, say,
                // "febackup.txt" still opens the chooser.
                if(backups.isEmpty()) {
                    val dialog = MaterialDialog(manager.context)
                    dialog.message(R.string.restore_no_backups)
                    dialog.positiveButton(android.R.string.ok, null)
                    dialog.show()
                    callback.invoke(true, false)
                } else {
                    val dialog = MaterialDialog(manager.context)
                    dialog.title(R.string.restore_dialog_title)
                    // Any exception from restoring, including a missing file, turns into a toast
                    // and callback(true, false) instead of propagating out of the chooser.
                    val restoreCallback: (MaterialDialog, File) -> Unit = { _, file ->
                        try {
                            val source = SearchProviderStore(manager.context)
                            manager.restoreFromFile(file, source)
                            callback.invoke(true, true)
                        } catch(ex: Exception) {
                            Toast.makeText(dialog.context,
                                    String.format(dialog.context.getString(R.string.restore_failed), ex.localizedMessage),
                                    Toast.LENGTH_SHORT
                            ).show()
                            callback.invoke(true, false)
                        }
                    }
                    // Directories stay visible so the user can navigate. Since && binds tighter
                    // than ||, a file passes when it is a .json file whose name contains febackup,
                    // or any .febackup file.
                    var filter: ((File) -> Boolean) = { it.isDirectory || it.extension == "json" && it.name.contains("febackup") || it.extension == "febackup" }

                    dialog.fileChooser(manager.context, manager.backupDir, filter, selection = restoreCallback)
                    dialog.negativeButton(android.R.string.cancel) { it.cancel() }
                    // Both the cancel button, which calls cancel(), and dismissing the dialog
                    // report (true, false).
                    dialog.onCancel { callback.invoke(true, false) }
                    dialog.show()
                }
            } else {
                // no direct storage access: let the user pick the backup through the system file picker
                val dialog = MaterialDialog(activity)
                dialog.title(R.string.restore_dialog_title)
                dialog.message(R.string.restore_dialog_forcesaf_desc)
                dialog.positiveButton(android.R.string.ok) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                    try {
                        // The request code must match the 7102 checked in handleActivityResult for
                        // the picked file to be restored.
                        activity.startActivityForResult(intent, 7102)
                        // (false, true) only means the picker opened; the actual restore happens
                        // later in handleActivityResult.
                        callback.invoke(false, true)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        Toast.makeText(activity, R.string.restore_dialog_forcesaf_wtf, Toast.LENGTH_SHORT).show()
                        callback.invoke(false, false)
                    }
                }
                dialog.onCancel { callback.invoke(false, false) }
                dialog.show()
            }
        }

        /**
         * Copies the whole source through FileChannel.transferTo. Returns false if from is not a
         * regular file or any exception occurs. Both streams are closed quietly in finally,
         * whether or not the copy worked.
         */
        private fun copyFile(from: File, to: File): Boolean {
            if(!from.isFile) return false
            var source: FileInputStream? = null
            var destination: FileOutputStream? = null
            try {
                source = FileInputStream(from)
                destination = FileOutputStream(to)
                val channel = source.channel
                channel.transferTo(0, channel.size(), destination.channel)
            } catch(ex: Exception) {
                return false
            } finally {
                FileHelper.closeQuietly(source)
                FileHelper.closeQuietly(destination)
            }
            return true
        }
    }
}
