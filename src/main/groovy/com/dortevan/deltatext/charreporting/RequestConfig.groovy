/*
 * Holds a request's image support setting, DISABLED unless set; toString prints field names.
 */
package com.dortevan.deltatext.charreporting

import com.dortevan.deltatext.compare.model.ImageSupportStrategy
import groovy.transform.ToString

@ToString(includeNames = true, includePackage = false)
class RequestConfig {
    ImageSupportStrategy imageSupportStrategy = ImageSupportStrategy.DISABLED
}
