package com.dortevan.deltatext.compare.model

import com.dortevan.deltatext.api.CompareRequest
import com.dortevan.deltatext.jaxb.ReportStyle
import com.dortevan.deltatext.logging.UserLogInfo

/**
 * Bean that represents all the input and output files for a single compare operation.
 */
class CompareFileSet implements CompareRequest, ErrorReporting {
    /**
     * The source or origin source <code>CompareFile</code> to compare.
     */
    CompareFile source
    
    /**
     * The target <code>CompareFile</code> to compare.
     */
    CompareFile target
    
    /**
     * The report style to use when comparing
     */
    ReportStyle reportStyle
    
    /**
     * The character equivalency to use
     */
    StringResource characterEquivalency
    
    /**
     * The case sensitivity to use
     */
    boolean ignoreCase
    
    /**
     * Report files that represent the output of a compare operation.
     * The map is keyed by the report type.
     */
    Map<ReportType, ReportFile> reportFiles
    
    /**
     * User log info that is associated with this compare operation
     */
    UserLogInfo userLogInfo
    
    /**
     * Any error message that was generated during the comparison operation.
     */
    String errorMessage

}
