/*
 * Checks that a File is non-null, exists and is not a directory, either returning a boolean or
 * throwing IllegalArgumentException.
 */
package com.dortevan.deltatext.service

class FileOperationUtils {

    static boolean fileExists(File file) {
        file && file.exists() && !file.isDirectory()
    }

    static void verifyFileExists(File file) {
        if (file == null)
            throw new IllegalArgumentException("File cannot be null.")
        if (!fileExists(file))
            throw new IllegalArgumentException("File " + file.absolutePath + " does not exist.")
    }
}
