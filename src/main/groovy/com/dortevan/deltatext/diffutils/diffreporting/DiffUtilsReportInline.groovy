/*
 * Portrait inline report that plugs the inline content template and inline style into the shared
 * report flow.
 */
package com.dortevan.deltatext.diffutils.diffreporting

import com.dortevan.deltatext.jaxb.ReportStyle
import com.dortevan.deltatext.velocity.VelocityConstants
import com.dortevan.deltatext.velocity.VelocityUtils

class DiffUtilsReportInline extends AbstractDiffUtilsReport {
    /**
     * These final properties generate the getters that implement the abstract getPageOrientation
     * and getVelocityTemplateName.
     */
    final String pageOrientation = 'portrait'
    final String velocityTemplateName = VelocityConstants.INLINE_CONTENT

    private final ReportStyle.Inline style

    DiffUtilsReportInline(ReportStyle.Inline style) {
        this.style = style
    }

    @Override
    String getStyle() {
        VelocityUtils.populateTemplate(VelocityConstants.INLINE_STYLE, [style: style])
    }
}
