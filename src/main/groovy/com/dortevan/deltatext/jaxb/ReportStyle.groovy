/*
 * Holds report styling settings read from and written to XML with root element reportStyle, split
 * into a side-by-side section and an inline section. Both sections inherit three shared style
 * fields from an abstract base and each adds its own. Every style value goes through StyleAdapter
 * when converted to or from XML.
 */
package com.dortevan.deltatext.jaxb

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter

@ToString
@EqualsAndHashCode
@XmlRootElement(name='reportStyle')
@XmlAccessorType(XmlAccessType.NONE)
class ReportStyle implements JaxbConfig {
    private static final long serialVersionUID = 1L

    public static final String FILE_NAME = 'report-style.xml'

    /**
     * Maps to element sideBySide; after reading, stays null when that element is absent.
     */
    @XmlElement
    SideBySide sideBySide

    @XmlElement
    Inline inline

    @ToString
    @EqualsAndHashCode
    @XmlAccessorType(XmlAccessType.NONE)
    static abstract class AbstractReport implements Serializable {
        private static final long serialVersionUID = 1L

        @XmlJavaTypeAdapter(StyleAdapter)
        Style matchingText

        @XmlJavaTypeAdapter(StyleAdapter)
        Style fontStyle

        @XmlJavaTypeAdapter(StyleAdapter)
        Style pointSize
    }

    @ToString
    @EqualsAndHashCode
    @XmlAccessorType(XmlAccessType.NONE)
    static class SideBySide extends AbstractReport {
        @XmlJavaTypeAdapter(StyleAdapter)
        Style changedText
    }

    @ToString
    @EqualsAndHashCode
    @XmlAccessorType(XmlAccessType.NONE)
    static class Inline extends AbstractReport {
        /**
         * Inline reports style deleted and inserted text separately, where the side-by-side
         * section has a single changedText.
         */
        @XmlJavaTypeAdapter(StyleAdapter)
        Style deletedText

        @XmlJavaTypeAdapter(StyleAdapter)
        Style insertedText
    }
}
