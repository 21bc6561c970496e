/*
 * Single hook for rewriting text content; each implementation returns the rewritten string.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing

interface ContentPreProcessor {
    public String modifyContent(String oldContent)
}
