/*
 * Settings for comparing one source file against one target, plus any recorded error.
 */
package com.dortevan.deltatext.compare.model

import groovy.transform.EqualsAndHashCode

/**
 * Equality ignores errorMessage, so sets with identical inputs match whatever error was recorded.
 */
@EqualsAndHashCode(excludes = "errorMessage")
class CompareFileSetInfo implements ErrorReporting {

  CompareFileInfo source
  CompareFileInfo target
  boolean ignoreCase
  String characterEquivalenciesFileName
  List<ReportType> reportTypes
  String errorMessage
  String reportStyleFileName
}
