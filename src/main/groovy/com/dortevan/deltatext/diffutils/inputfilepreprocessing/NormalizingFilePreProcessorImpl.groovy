/*
 * Hands a PDF or Word document to its normalizer and returns the LDM XML that the normalizer
 * writes, so that the LDM stylesheets and NormalizedInputFileImpl can work on it.
 */
package com.dortevan.deltatext.diffutils.inputfilepreprocessing

import com.dortevan.deltatext.normalization.DocumentNormalizer
import com.dortevan.deltatext.normalization.PdfDocumentNormalizerImpl
import com.dortevan.deltatext.normalization.WordDocumentNormalizerImpl

class NormalizingFilePreProcessorImpl implements InputFilePreprocessor {

    enum NormalizerType {
        PDF_NORMALIZER, DOCX_NORMALIZER, DOC_NORMALIZER
    }

    private final DocumentNormalizer normalizer

    /**
     * Only the PDF normalizer reads multiColumnSupport.
     */
    NormalizingFilePreProcessorImpl(NormalizerType type, boolean multiColumnSupport) {
        normalizer = type == NormalizerType.PDF_NORMALIZER ?
                new PdfDocumentNormalizerImpl(multiColumnSupport) :
                new WordDocumentNormalizerImpl(type)
    }

    NormalizingFilePreProcessorImpl(NormalizerType type) {
        this(type, false)
    }

    @Override
    InputStream modifyFileContent(InputStream fileContent) {
        normalizer.normalize(fileContent)
    }
}
