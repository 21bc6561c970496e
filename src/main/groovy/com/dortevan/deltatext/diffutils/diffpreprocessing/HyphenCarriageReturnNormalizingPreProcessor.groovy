/*
 * Rejoins words hyphenated across line breaks, so "inter-\n  national" becomes "international".
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing

import java.util.regex.Pattern

class HyphenCarriageReturnNormalizingPreProcessor implements ContentPreProcessor {
    /**
     * \s* also removes indentation and further newlines after the break.
     */
    static private final Pattern pattern = ~/(\w)-\n\s*/
    @Override
    String modifyContent(String oldContent) {
        return oldContent.replaceAll(pattern, '$1')
    }
}
