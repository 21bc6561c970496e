/*
 * Pulls the header or footer text for one section of a legacy Word .doc out of POI's
 * HeaderStories, using reflection to reach a non-public subrange accessor. Subclasses supply two
 * things: a table giving each type's slot offset within a section, and a builder that turns text
 * into elements. The two factories at the end supply these for headers and for footers.
 * extractElementList asks getElementByType for every type, and getElementByType filters the range
 * text before building an element. getRangeByType computes the story slot and falls back to
 * earlier sections when that slot returns no subrange.
 */
package com.dortevan.deltatext.normalization.wordldm

import java.lang.reflect.Method

import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.usermodel.HeaderStories
import org.apache.poi.hwpf.usermodel.Range
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter

/**
 * Extracts Doc headers/footers for sections. Cannot extract odd headers/footers.
 */
public abstract class DocHeaderFooterExtractor<HF extends HeaderOrFooter> {
    /**
     * Each section owns six consecutive story slots, and the slots for section n start at 6 * (n +
     * 1). For example, the footer DEFAULT slot of section 2 is 6 * 3 + 3 = 21.
     */
    private static final int SECTION_OFFSET = 6
    private final HeaderStories headerStories

    //Get a subrange from headerStories by its number directly (not exposed in api but we need this)
    private static final Method GET_SUBRANGE_AT = HeaderStories.getDeclaredMethod("getSubrangeAt", int)

    static {
        // The method is not public, so invoke would be refused without this step; it runs once,
        // before any instance exists.
        GET_SUBRANGE_AT.setAccessible(true)
    }

    /**
     * Maps Header/Footer.Type's to their offsets within a section of the header stories.
     * @return the offset for each type
     */
    protected abstract Map<HeaderOrFooter.Type, Integer> getOffsetMap()

    protected abstract HeaderOrFooter.ListBuilder<? extends XWPFHeaderFooter, HF> getListBuilder()

    protected DocHeaderFooterExtractor(HWPFDocument hDoc) {
        headerStories = new HeaderStories(hDoc)
    }

    /*
     * Builds the Header/Footer object of the given type for the section from its range text
     * (see getRangeByType), or returns null if there is no text.
     */
    public HF getElementByType(final HeaderOrFooter.Type type, int sectionNumber) {
        def elementRange = getRangeByType(type, sectionNumber)
        // The range is null when neither this section nor any earlier one has the slot; ?. passes
        // that null on instead of throwing.
        def elementText = Doc2LdmUtility.filterString(elementRange?.text())
        return elementText ? getListBuilder().newElement(type, elementText) : null //null if not found otherwise
    }

    public List<HF> extractElementList(int sectionNumber) {
        // Results follow the declaration order of Type.values(), and findAll drops the nulls, so
        // the list may be empty but never holds null.
        return HeaderOrFooter.Type.values().collect { getElementByType(it, sectionNumber) }.findAll { it }
    }

    /*
     * position = (SECTION_OFFSET * (sectionNumber + 1)) + offsetMap[type]
     * returns the subrange at position if present, otherwise the range of the previous section
     * (recursively), or null if there are no previous sections
     */
    private Range getRangeByType(HeaderOrFooter.Type type, int sectionNumber) {
        def position = (SECTION_OFFSET * (sectionNumber + 1)) + getOffsetMap().get(type)
        // This parses as a ?: (b ? c : null). For example, a missing slot in section 2 tries
        // section 1, then section 0, then gives up with null.
        return getSubrangeFromHeaderStories(headerStories, position) ?: sectionNumber > 0 ? getRangeByType(type, sectionNumber - 1) : null
    }

    /**
     * Gets a range from header stories by its number, instead of range type (not exposed in api)
     * @param hs HeaderStories in which to get the range
     * @param rangeNumber number of the subrange
     * @return a Range object for the given rangeNumber in 'hs'
     */
    public static Range getSubrangeFromHeaderStories(HeaderStories hs, int rangeNumber) {
        // Failures inside the reflected call reach the caller wrapped in an
        // InvocationTargetException.
        return GET_SUBRANGE_AT.invoke(hs, rangeNumber) as Range
    }

    //Classes implementing DocHeaderFooterExtractor with offsetMap relating HeaderStories subrange offsets
    //to Header.Type/Footer.Type
    //offset values:
    //PrimaryHeader -> 1, EvenHeader -> 0, FirstPageHeader -> 4
    //PrimaryFooter -> 3, EvenFooter -> 2, FirstPageFooter -> 5

    public static DocHeaderFooterExtractor<Header> headerExtractor(HWPFDocument hDoc) {
        new DocHeaderFooterExtractor<Header>(hDoc) {
            // Header slots take offsets 0, 1 and 4; the footer extractor uses 2, 3 and 5, so
            // together they cover all six slots of a section.
            private final Map<HeaderOrFooter.Type, Integer> offsetMap = [
                    (HeaderOrFooter.Type.DEFAULT)   : 1,
                    (HeaderOrFooter.Type.EVEN)      : 0,
                    (HeaderOrFooter.Type.FIRST_PAGE): 4
            ]

            @Override
            final Map<HeaderOrFooter.Type, Integer> getOffsetMap() {
                return offsetMap
            }

            // One builder is created per extractor instance and reused for every element it
            // builds.
            Header.ListBuilder listBuilder = new Header.ListBuilder()

            @Override
            Header.ListBuilder getListBuilder() {
                return listBuilder
            }
        }
    }

    public static DocHeaderFooterExtractor<Footer> footerExtractor(HWPFDocument hDoc) {
        new DocHeaderFooterExtractor<Footer>(hDoc) {
            private final Map<HeaderOrFooter.Type, Integer> offsetMap = [
                    (HeaderOrFooter.Type.DEFAULT)   : 3,
                    (HeaderOrFooter.Type.EVEN)      : 2,
                    (HeaderOrFooter.Type.FIRST_PAGE): 5
            ]

            @Override
            final Map<HeaderOrFooter.Type, Integer> getOffsetMap() {
                return offsetMap
            }

            Footer.ListBuilder listBuilder = new Footer.ListBuilder()

            @Override
            Footer.ListBuilder getListBuilder() {
                return listBuilder
            }
        }
    }

}
