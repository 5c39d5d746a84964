/*
 * Drains an InputStream on a background thread: the caller starts it, joins it, then reads result,
 * which is volatile so other threads see the value written in run.
 */
package files

import java.io.IOException
import java.io.InputStream

/**
 * Reads the whole stream on its own thread and closes it. After join(), result holds the bytes,
 * or null when reading failed.
 */
class StreamReaderThread(
    private val fileHelper: FileHelper,
    private val stream: InputStream
) : Thread() {
    @Volatile
    var result: ByteArray? = null
        private set

    override fun run() {
        try {
            result = stream.readBytes()
        } catch (e: IOException) {
            result = null
        } finally {
            // closeQuietly in finally closes the stream on success and failure alike, and a
            // failing close does not replace the result.
            FileHelper.closeQuietly(stream)
        }
    }
}
