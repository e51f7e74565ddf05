/*
 * Deletes a song's file, through the document provider when a document uri is known. Any exception
 * is logged and not rethrown, so callers never see one.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File

object MediaScanner {

    /**
     * Removes the file of a song whose MediaStore row was deleted: through its document [uri] when
     * there is one (a removable card), else by its [path].
     */
    fun onFileDeleted(context: Context, path: String, uri: Uri?) {
        try {
            if (uri != null) DocumentsContract.deleteDocument(context.contentResolver, uri)
            else File(path).delete()
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }
}
