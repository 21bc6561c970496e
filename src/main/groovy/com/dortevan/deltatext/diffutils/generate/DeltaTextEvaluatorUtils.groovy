/*
 * Decides whether footnote or header/footer recognition applies by checking that a file's type is
 * among the types listed for the chosen ignore option. The footnote check reads the option and
 * type from a compare item, and the request-level check needs both source and target to pass.
 */
package com.dortevan.deltatext.diffutils.generate

import com.dortevan.deltatext.api.CompareItem
import com.dortevan.deltatext.api.CompareRequest
import com.dortevan.deltatext.compare.model.FileType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreFootnoteLocationDifferencesType
import com.dortevan.deltatext.diffutils.inputfilepreprocessing.IgnoreHeaderFooterInfoType

class DeltaTextEvaluatorUtils {

    /**
     * HTML appears only here, so header/footer recognition never applies to HTML files.
     */
    private static final Map<IgnoreFootnoteLocationDifferencesType, List<FileType>> FOOTNOTE_SUPPORT = [
            (IgnoreFootnoteLocationDifferencesType.PDF) : [FileType.PDF],
            (IgnoreFootnoteLocationDifferencesType.JAXML) : [FileType.XML],
            (IgnoreFootnoteLocationDifferencesType.WORD) : [FileType.MSWORD97, FileType.MSWORD],
            (IgnoreFootnoteLocationDifferencesType.HTML) : [FileType.HTML]
    ]

    private static final Map<IgnoreHeaderFooterInfoType, List<FileType>> HEADER_FOOTER_SUPPORT = [
            (IgnoreHeaderFooterInfoType.PDF) : [FileType.PDF],
            (IgnoreHeaderFooterInfoType.JAXML) : [FileType.XML],
            (IgnoreHeaderFooterInfoType.WORD) : [FileType.MSWORD97, FileType.MSWORD]
    ]

    static boolean isFootnoteRecognitionNeededForFile(CompareItem file) {
        // An option with no entry gives null from the safe call, which Groovy turns into false on
        // return.
        return FOOTNOTE_SUPPORT[file.compareOptions.ignoreFootnoteLocationDifferencesType]?.contains(file.resource.type)
    }

    static boolean isHeaderFooterRecognitionNeededForFile(IgnoreHeaderFooterInfoType headerFooterInfoType, FileType fileType) {
        return HEADER_FOOTER_SUPPORT[headerFooterInfoType]?.contains(fileType)
    }

    static boolean isFootnoteRecognitionNeeded(CompareRequest compareRequest) {
        // Each side is checked against its own option, so a PDF source under the PDF option passes
        // but an HTML target under the Word option fails the whole request.
        return isFootnoteRecognitionNeededForFile(compareRequest.source) &&
                isFootnoteRecognitionNeededForFile(compareRequest.target)
    }
}
