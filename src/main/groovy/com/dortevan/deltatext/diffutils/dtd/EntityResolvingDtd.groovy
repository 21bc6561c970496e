/*
 * Finds entity references in text, resolves each to a replacement, and yields filtered copies.
 */
package com.dortevan.deltatext.diffutils.dtd

import java.util.regex.Pattern

interface EntityResolvingDtd {

    Pattern getEntityMatchPattern()

    String getResolution(String entityName, String fullEntityMatch)

    EntityResolvingDtd filterEntities(Closure entityTestCase)
}
