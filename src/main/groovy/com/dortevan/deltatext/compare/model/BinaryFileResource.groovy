/*
 * Reads a whole file into memory once, at construction, and keeps its name and bytes for later
 * reads.
 */
package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.service.FileOperationUtils

import java.nio.file.Files

class BinaryFileResource implements BinaryResource {

    private final String name
    private final byte[] bytes

    BinaryFileResource(File file) throws IOException {
        // Runs the existence check before any bytes are read.
        FileOperationUtils.verifyFileExists(file)
        this.name = file.name
        this.bytes = Files.readAllBytes(file.toPath())
    }

    /**
     * Returns null for a null file instead of throwing, so optional inputs pass straight through.
     */
    static BinaryResource createIfNotNull(File file) throws IOException {
        return file ? new BinaryFileResource(file) : null
    }

    @Override
    final String getName() {
        return name
    }

    @Override
    final byte[] getBytes() {
        return bytes
    }

}
