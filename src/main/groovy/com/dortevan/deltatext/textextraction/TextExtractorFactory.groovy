/*
 * Picks the text extractor for a request. The image-support extractor is used only when image
 * support is enabled and the request strategy is ENABLED or OVERRIDE. Every other case gets the
 * plain extractor.
 */
package com.dortevan.deltatext.textextraction

import com.dortevan.deltatext.charreporting.RequestConfig
import com.dortevan.deltatext.compare.model.ImageSupportStrategy
import com.dortevan.deltatext.jaxb.DeltaTextConfig

class TextExtractorFactory {

    private TextExtractorFactory() {
    }

    static TextExtractor getTextExtractor(DeltaTextConfig.ImageSupport imageSupport, RequestConfig requestConfig) {
        def result = null
        if (imageSupport?.enabled) {
            // A null request config makes the switch value null, which matches no case and reaches
            // default. The DISABLED case shares that default branch.
            switch (requestConfig?.imageSupportStrategy) {
                case ImageSupportStrategy.ENABLED:
                case ImageSupportStrategy.OVERRIDE:
                    result = new TextExtractorWithImageSupportImpl(requestConfig.imageSupportStrategy)
                    break
                case ImageSupportStrategy.DISABLED:
                    // !intentional-fallthru
                default:
                    result = new TextExtractorImpl()
                    break
            }
        } else {
            result = new TextExtractorImpl()
        }
        return result
    }

}
