/*
 * Rewrites a document's byte stream before parsing and returns the replacement stream.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

/**
 * Преобразует поток байтов перед тем, как тот будет разобран парсерами
 */
interface InputFilePreprocessor {
    InputStream modifyFileContent(InputStream fileContent)
}
