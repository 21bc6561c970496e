/*
 * A compare item that also exposes an FTP path.
 */
package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.api.CompareItem

interface CompareFile extends CompareItem {
    String getFtpPath()
}
