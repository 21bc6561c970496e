/*
 * Renders a stored token list as HTML text, where getText() covers the whole list by calling the
 * ranged form.
 */
package com.dortevan.deltatext.diffutils.diffreporting.chunks

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import org.apache.commons.lang3.StringEscapeUtils
import org.apache.commons.lang3.StringUtils

@ToString(includePackage = false)
@EqualsAndHashCode
class Tokens {
    List<String> tokens

    Tokens(List<String> tokens) {
        this.tokens = tokens
    }

    String getText() {
        getText(0, tokens.size())
    }

    // Joins the tokens in [start, end), HTML-escapes them and turns newlines into <br/>
    String getText(int start, int end) {
        // Bounds follow List.subList rules: out-of-range or reversed bounds throw, and equal
        // bounds give an empty string.
        def subList = tokens.subList(start, end)
        def mergedText = StringUtils.join(subList, "")
        def escapedText = StringEscapeUtils.escapeHtml4(mergedText)
        // Newlines are replaced after escaping so the added <br/> tags stay unescaped, e.g. ["a<",
        // "\n"] becomes "a&lt;<br/>".
        escapedText.replaceAll(/\n/, "<br/>")
    }
}
