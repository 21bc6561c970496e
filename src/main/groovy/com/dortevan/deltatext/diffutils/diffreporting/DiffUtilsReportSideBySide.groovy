/*
 * Landscape side-by-side report that plugs the side-by-side content template and style into the
 * shared report flow.
 */
package com.dortevan.deltatext.diffutils.diffreporting

import com.dortevan.deltatext.jaxb.ReportStyle
import com.dortevan.deltatext.velocity.VelocityConstants
import com.dortevan.deltatext.velocity.VelocityUtils

class DiffUtilsReportSideBySide extends AbstractDiffUtilsReport {

    final String pageOrientation = 'landscape'
    final String velocityTemplateName = VelocityConstants.SIDE_BY_SIDE_CONTENT

    private final ReportStyle.SideBySide style

    DiffUtilsReportSideBySide(ReportStyle.SideBySide style) {
        this.style = style
    }

    /**
     * The style is re-rendered from the stored side-by-side settings on each call, not cached.
     */
    @Override
    String getStyle() {
        VelocityUtils.populateTemplate(VelocityConstants.SIDE_BY_SIDE_STYLE, [style: style])
    }
}
