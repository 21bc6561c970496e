/*
 * Reads entity definitions from a DTD's text into a name-to-value map, then resolves &name;
 * references in documents against that map. Filtering builds a new instance over a reduced copy of
 * the map and leaves this one unchanged.
 */
package com.dortevan.deltatext.diffutils.dtd

import com.dortevan.deltatext.compare.model.StringResource

import java.util.regex.Pattern

class EntityResolvingDtdImpl implements EntityResolvingDtd {

    private static final Pattern ENTITY_IN_DTD_PATTERN = Pattern.compile(/<!ENTITY\s+(\w+)\s+"(.+)"\s*>/)

    /**
     * Matches a reference such as &aacute;, with group 1 holding the bare name that is passed to
     * getResolution.
     */
    private static final Pattern ENTITY_IN_DOC_PATTERN = Pattern.compile(/&(\w+);/)

    private Map<String, String> substitutions

    /**
     * Populates the substitutions map with entries representing the entities defined in the dtd
     *
     * Entry definitions look like:
     *   <!ENTITY  aacute     "&#225;">
     * @param dtdResource Dtd whose entity definitions are read
     */
    EntityResolvingDtdImpl(StringResource dtdResource) {
        def entityMatcher = dtdResource.content =~ ENTITY_IN_DTD_PATTERN
        substitutions = [:]
        while (entityMatcher.find()) {
            // Group 1 is the name and group 2 the quoted text; a repeated name keeps its last
            // definition because put overwrites.
            substitutions.put(entityMatcher.group(1), entityMatcher.group(2))
        }
    }

    /**
     * Used by filterEntities to wrap an already-filtered map.
     */
    private EntityResolvingDtdImpl(Map<String, String> substitutions) {
        this.substitutions = substitutions
    }

    @Override
    Pattern getEntityMatchPattern() {
        ENTITY_IN_DOC_PATTERN
    }

    @Override
    String getResolution(String entityName, String fullEntityMatch) {
        // Unknown names fall back to the full matched text, so the reference stays as written.
        substitutions.get(entityName) ?: fullEntityMatch
    }

    @Override
    EntityResolvingDtd filterEntities(Closure entityTestCase) {
        // the test case is always called with both the entity name and its value
        return new EntityResolvingDtdImpl(substitutions.findAll { entityName, entityValue ->
            entityTestCase(entityName, entityValue)
        })
    }
}
