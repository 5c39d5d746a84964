/*
 * Dialog input handler that turns the entered name into a backup called "<name>.febackup". With
 * writeToFile set, it serialises loadProviders() to JSON and writes it into manager.backupDir.
 * Otherwise it starts the system create-document screen with request code 7103 and leaves the
 * writing to whoever handles that result. The optional callback receives (selectionConfirmed,
 * successful).
 */
package app.backup

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.SearchProviderStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BackupSaveAction(
    private val writeToFile: Boolean,
    private val manager: BackupManager,
    private val source: SearchProviderStore,
    private val activity: FragmentActivity,
    private val callback: ((selectionConfirmed: Boolean, successful: Boolean) -> Unit)?
) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        if (writeToFile) {
            // write the backup straight into the backup folder
            val baseFileName = input.toString()
            val data = source.jsonConverter.toJson(source.loadProviders())
            val backupDir = manager.backupDir
            // mkdirs creates Documents/FastEngine together with any missing parent folders before
            // the file is opened.
            if (!File(backupDir.absolutePath).exists()) {
                val dir = File(backupDir.absolutePath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            // For input "daily" this gives backupDir/daily.febackup; FileOutputStream truncates,
            // so an existing backup with that name is overwritten.
            val path = File(backupDir, "$baseFileName.febackup").absolutePath
            val bytes = data.toByteArray()
            try {
                FileOutputStream(File(path)).use { stream ->
                    stream.write(bytes)
                    stream.flush()
                }
                callback?.invoke(true, true)
            } catch (e: IOException) {
                // the backup is not written
                Toast.makeText(activity, activity.getString(R.string.backup_failed).format(e.toString()), Toast.LENGTH_SHORT).show()
                callback?.invoke(true, false)
            }
        } else {
            val i = Intent(Intent.ACTION_CREATE_DOCUMENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            // The title extra only suggests "<name>.febackup"; the user can change it in the
            // system screen.
            i.type = "application/json"

            val baseFileName = input.toString()
            i.putExtra(Intent.EXTRA_TITLE, "$baseFileName.febackup")

            try {
                activity.startActivityForResult(i, 7103)
                // (false, true) only means the create-document screen opened; nothing has been
                // written yet.
                callback?.invoke(false, true)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, R.string.backup_dialog_forcesaf_wtf, Toast.LENGTH_SHORT).show()
                callback?.invoke(false, false)
            }
        }
    }
}
