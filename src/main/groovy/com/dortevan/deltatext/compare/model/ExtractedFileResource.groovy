/*
 * Wraps a file as a string resource whose content is its extracted text.
 */
package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.service.FileExtractionUtils

/**
 * Converts resource to file with extracted text content for comparison.
 */
class ExtractedFileResource extends StringResource {
    final String name
    final String content

    /**
     * Private, so instances come only from createIfNotNull.
     */
    private ExtractedFileResource(File file) {
        def binary = new TypedBinaryResourceImpl(file)
        name = file.name
        // Text is extracted once, here, so later reads of content reuse it.
        content = FileExtractionUtils.extractText(binary)
    }

    static ExtractedFileResource createIfNotNull(File file) {
        // A null file yields null instead of failing inside the constructor.
        file ? new ExtractedFileResource(file) : null
    }
}
