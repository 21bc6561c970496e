/*
 * Lowercases content so a later diff ignores letter case; null input returns null.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing

class CaseNormalizingPreProcessor implements ContentPreProcessor {
    @Override
    String modifyContent(String oldContent) {
        return oldContent?.toLowerCase()
    }
}
