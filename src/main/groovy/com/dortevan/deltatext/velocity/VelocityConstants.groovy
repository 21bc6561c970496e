/*
 * Holds the classpath paths of the Velocity settings file and its templates. All sit under one
 * velocity folder, and the multi-version report templates sit in a nested subfolder.
 */
package com.dortevan.deltatext.velocity

class VelocityConstants {
    private static final String VELOCITY_FOLDER = 'velocity'
    /**
     * Each GString is turned into a String when the class initialises. VELOCITY_FOLDER is declared
     * first so it is set before these paths are built. VelocityUtils loads this properties file
     * when it initialises.
     */
    static final String VELOCITY_PROPERTIES = "${VELOCITY_FOLDER}/velocity.properties"

    static final String RESULT_EMAIL = "${VELOCITY_FOLDER}/result-email.vm"
    static final String XML_PARTS_STYLESHEET = "${VELOCITY_FOLDER}/xml-parts-stylesheet.vm"
    static final String COMPARE_REPORT = "${VELOCITY_FOLDER}/compare-report.vm"
    static final String INLINE_CONTENT = "${VELOCITY_FOLDER}/inline-content.vm"
    static final String INLINE_STYLE = "${VELOCITY_FOLDER}/inline-style.vm"
    static final String SIDE_BY_SIDE_CONTENT = "${VELOCITY_FOLDER}/side-by-side-content.vm"
    static final String SIDE_BY_SIDE_STYLE = "${VELOCITY_FOLDER}/side-by-side-style.vm"

    private static final String MULTI_VERSION_FOLDER = 'multi-version'
    /**
     * For example, this path becomes velocity/multi-version/report-body.vm. The other
     * multi-version paths below differ only in the file name.
     */
    static final String MULTI_VERSION_REPORT_BODY = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/report-body.vm"
    static final String MULTI_VERSION_REPORT_STYLE = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/report-style.vm"
    static final String MULTI_VERSION_PREVIEW = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/preview.vm"
    static final String MULTI_VERSION_LEGEND_BODY = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/legend-body.vm"
    static final String MULTI_VERSION_LEGEND_STYLE = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/legend-style.vm"
    static final String MULTI_VERSION_PDF_HTML = "${VELOCITY_FOLDER}/${MULTI_VERSION_FOLDER}/pdf-html.vm"
}
