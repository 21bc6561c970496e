/*
 * Rewrites XML text, deleting or masking fonts, dates, font names, reference ids, file names and
 * images.
 */
package com.dortevan.deltatext.service

class NormalizationUtils {

    static String removePdfNormalizationMetadata(String sourceString) {
        // Dots here don't match line breaks, so each pattern only acts within one line. The greedy
        // fonts pattern removes from the first <fonts> to the last </fonts> on a line.
        sourceString
                .replaceAll("<fonts>.*</fonts>", "")
                .replaceAll("font=\"F(.*?)\"", "font=\"F*\"")
                .replaceAll("<create.date date=\"\\d{4}\\.\\w{3}\\.\\d{2} \\d{2}:\\d{2}:\\d{2}\"/>", "")
                .replaceAll("<modify.date date=\"\\d{4}\\.\\w{3}\\.\\d{2} \\d{2}:\\d{2}:\\d{2}\"/>", "")
                .replaceAll("<convert.date date=\"\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}:\\d{2}\"/>", "")
                .replaceAll("referenceId=\"\\d+\"", "referenceId=\"*\"")
                .replaceAll("<original.file name=\".*\"/><page.count", "<page.count")
                .replaceAll("<image.*?/>", "")
    }

    /**
     * The lazy match removes each tag separately, so "a<b>c</b>" becomes "ac".
     */
    static String removeAllTags(String sourceString) { sourceString.replaceAll('<.*?>', '') }
}
