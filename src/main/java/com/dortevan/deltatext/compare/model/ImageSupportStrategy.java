package com.dortevan.deltatext.compare.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Enumerates possible values of image strategy.
 *
 */
@XmlEnum
public enum ImageSupportStrategy {
    /**
     * The JSON value indicating that image support won't be used.
     */
    @JsonProperty("false")
    DISABLED,
    /**
     * The JSON value indicating that image support will be used.
     */
    @JsonProperty("true")
    ENABLED,
    /**
     * The JSON value indicating that the OCR of a PDF is overridden with DeltaText OCR.
     */
    @JsonProperty("overridePdfOcrWithDeltaTextOcr")
    OVERRIDE;

    /**
     * The default value to be used on instantiation.
     */
    public static final ImageSupportStrategy DEFAULT = ENABLED;

}
