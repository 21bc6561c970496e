/*
 * Contract for a request that supplies the list of file sets to compare.
 */
package com.dortevan.deltatext.compare.model

interface CompareFilesRequest {
  List<CompareFileSet> getFileSets()
}
