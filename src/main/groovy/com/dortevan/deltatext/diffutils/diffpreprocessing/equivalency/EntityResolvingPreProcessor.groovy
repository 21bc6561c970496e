/*
 * Replaces entity references in text with the resolutions supplied by an EntityResolvingDtd,
 * walking the matches of the DTD's entity match pattern in a single find loop. The DTD is fixed at
 * construction. When a WhitespaceDefinition is given, a filtered DTD is stored instead, so only
 * entities that pass the whitespace test are resolved.
 */
package com.dortevan.deltatext.diffutils.diffpreprocessing.equivalency

import com.dortevan.deltatext.diffutils.diffpreprocessing.ContentPreProcessor
import com.dortevan.deltatext.diffutils.dtd.EntityResolvingDtd
import com.dortevan.deltatext.diffutils.whitespace.WhitespaceDefinition

import java.util.regex.Matcher

/**
 * Makes one pass over the string using an EntityResolvingDtd as the substitution rule set. Any custom or internal
 * entities that the dtd contains will be replaced in the string.
 */
class EntityResolvingPreProcessor implements ContentPreProcessor {

    EntityResolvingDtd entityResolvingDtd

    /**
     * Constructor.
     *
     * @param entityResolvingDtd the DTD to source entities from.
     */
    EntityResolvingPreProcessor(EntityResolvingDtd entityResolvingDtd) {
        this(entityResolvingDtd, null)
    }

    /**
     * Constructor. Allows for specifying a WhitespaceDefinition, whose only use here is to filter the DTD's
     * entities by whether their values contain whitespace characters.
     *
     * @param entityResolvingDtd the DTD to source entities from.
     * @param whitespaceDefinition the WhitespaceDefinition to be used to decide if replacement should occur.
     */
    EntityResolvingPreProcessor(EntityResolvingDtd entityResolvingDtd, WhitespaceDefinition whitespaceDefinition) {
        if (entityResolvingDtd == null) {
            throw new IllegalArgumentException('EntityResolvingDtd cannot be null.')
        }

        // Groovy truth sends a null definition to the unfiltered branch. The closure returns a
        // Matcher, whose truth is whether find() succeeds, so an entity is kept when its value
        // contains at least one whitespace character by the definition's regex.
        if (whitespaceDefinition) {
            this.entityResolvingDtd = entityResolvingDtd.filterEntities {String entityName, String entityValue ->
                entityValue =~ whitespaceDefinition.findWhitespaceCharsRegex
            }
        } else {
            this.entityResolvingDtd = entityResolvingDtd
        }
    }

    @Override
    String modifyContent(String oldContent) {
        StringBuffer sb = new StringBuffer()
        Matcher matcher = entityResolvingDtd.entityMatchPattern.matcher(oldContent)
        while (matcher.find()) {
            // Passes the first capture group and the whole matched reference to the DTD to obtain
            // the resolution.
            String replacement = entityResolvingDtd.getResolution(matcher.group(1), matcher.group())
            matcher.appendReplacement(sb, replacement)
        }
        matcher.appendTail(sb)
        return sb.toString()
    }
}
