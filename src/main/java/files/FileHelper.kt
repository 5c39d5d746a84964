/*
 * Static helpers over java.io.File for listing one folder level, deleting a whole tree and closing
 * a stream without raising. They live in the companion object and carry @JvmStatic, so Java
 * callers reach them as FileHelper.listFiles and so on.
 */
package files

import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * Small file utilities for the backup folders.
 */
class FileHelper {
    companion object {
        /**
         * The entries directly inside the folder at path (files and folders). A missing or
         * unreadable folder gives an empty list.
         */
        @JvmStatic
        fun listFiles(path: String): List<File> = File(path).listFiles()?.toList() ?: emptyList()

        /**
         * Deletes the folder at path with everything in it.
         */
        @JvmStatic
        fun deleteDirectory(path: String): Boolean = File(path).deleteRecursively()

        /**
         * Closes the stream, ignoring null and any IOException.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                // The ?. call makes a null argument do nothing; only IOException is caught, so any
                // other exception from close still reaches the caller.
                closeable?.close()
            } catch (e: IOException) {
                // nothing to do
            }
        }
    }
}
