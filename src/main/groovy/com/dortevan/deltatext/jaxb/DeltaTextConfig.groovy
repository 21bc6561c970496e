/*
 * Binds the deltaText XML root element through JAXB and exposes only the nested imageSupport
 * settings. With XmlAccessType.NONE on both classes, only members annotated with @XmlElement are
 * read or written, so a new property without that annotation is ignored by JAXB.
 */
package com.dortevan.deltatext.jaxb

import groovy.transform.ToString

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

/**
 * Mapping of delta-text-config.xml that covers {@link #imageSupport} only.
 */
@ToString(includeNames = true, includePackage = false)
@XmlRootElement(name = "deltaText")
@XmlAccessorType(XmlAccessType.NONE)
class DeltaTextConfig implements JaxbConfig {

    private static final long serialVersionUID = 1L
    public static final String FILE_NAME = "delta-text-config.xml"

    @XmlElement
    ImageSupport imageSupport

    @ToString(includeNames = true, includePackage = false)
    @XmlAccessorType(XmlAccessType.NONE)
    static class ImageSupport implements Serializable {

        private static final long serialVersionUID = 1L

        @XmlElement
        boolean enabled

        @XmlElement
        String tesseractPath

        @XmlElement
        String tessdataPath

        /**
         * The defaultValue of 10 is set on the JAXB mapping; the Java field itself carries no
         * initializer.
         */
        @XmlElement(defaultValue = "10")
        int overlapsThreshold
    }
}
