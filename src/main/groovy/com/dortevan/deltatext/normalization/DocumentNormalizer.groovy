package com.dortevan.deltatext.normalization

/**
 * Base document interface.
 *
 */
interface DocumentNormalizer {
    /**
     * Converts old document and returns converted document.
     *
     * @param oldContent old document content
     * @return normalized (converted) document
     */
    InputStream normalize(InputStream oldContent)
}
