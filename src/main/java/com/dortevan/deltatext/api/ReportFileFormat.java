/*
 * Lists the two file formats, HTML and PDF, a report can take.
 */
package com.dortevan.deltatext.api;

public enum ReportFileFormat {
    HTML,
    PDF
}
