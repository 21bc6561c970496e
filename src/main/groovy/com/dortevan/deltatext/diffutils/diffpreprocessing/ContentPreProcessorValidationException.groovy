/*
 * Unchecked error whose message is picked by the class of the preprocessor whose output failed
 * validation.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing

import com.dortevan.deltatext.diffutils.diffpreprocessing.findandreplace.RegexFindAndReplacePreProcessor

class ContentPreProcessorValidationException extends RuntimeException {
    final String message
    /**
     * Only the regex find-and-replace class has fixed text; any other class gets a generated
     * message, e.g. "Invalid document structure after content preprocessor
     * CaseNormalizingPreProcessor".
     */
    private static final Map<Class<ContentPreProcessor>, String> ERROR_MESSAGES = [
            (RegexFindAndReplacePreProcessor)     : '''Invalid Find & Replace Pattern.
Replacement string must neither split nor concatenate words
produced by resolving xml entities.''',
    ].withDefault {
        Class procClass -> "Invalid document structure after content preprocessor ${procClass.simpleName}"
    }
    ContentPreProcessorValidationException(ContentPreProcessor contentPreProcessor) {
        // The lookup uses the exact runtime class, so a subclass of the regex preprocessor gets
        // the generic text.
        message = ERROR_MESSAGES[contentPreProcessor.class]
    }
}
