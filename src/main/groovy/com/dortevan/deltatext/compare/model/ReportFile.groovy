/*
 * Pairs a local report file with its FTP path. Both values are fixed at construction.
 */
package com.dortevan.deltatext.compare.model

/**
 * Report file together with its FTP path.
 */
class ReportFile {
    final File file
    final String ftpPath

    ReportFile(File file, String ftpPath) {
        this.file = file
        this.ftpPath = ftpPath
    }
}
