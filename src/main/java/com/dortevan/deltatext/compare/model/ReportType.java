/*
 * Holds the settings of one compare report and exposes them through ReportOptions: the inLine flag
 * picks the layout, and abbreviate, type and format are kept as public mutable fields.
 * requestDefault fills an instance from a CompareRequestInfo. equals and hashCode both use all
 * four fields, so two instances with the same settings act as the same key in a hash map, such as
 * a map from report type to report file.
 */
package com.dortevan.deltatext.compare.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevan.deltatext.api.ReportFileFormat;
import com.dortevan.deltatext.api.ReportLayoutType;
import com.dortevan.deltatext.api.ReportOptions;

/**
 * Type characterization of a compare report.
 *
 */
public class ReportType implements ReportOptions {

    /**
     * Report types (text and wordCount are allowed at this time)
     */
    public enum Type {
        @JsonProperty("text") TEXT("text"),
        @JsonProperty("wordCount") WORD_COUNT("wordCount");

        /**
         * The name returned by toString, equal to the JSON name given on each constant.
         */
        private final String stringValue;

        @Override
        public String toString() {
            return stringValue;
        }

        Type(String stringValue) {
            this.stringValue = stringValue;
        }
    }

    /**
     * Default constructor.
     */
    public ReportType() {
        // intentionally empty
    }

    /**
     * Whether the report uses the inline layout instead of side by side.
     */
    public boolean inLine = false;

    /**
     * The abbreviation flag.
     */
    public boolean abbreviate = false;

    /**
     * The type of the report.
     */
    public Type type = Type.TEXT;

    /**
     * The format of the report.
     */
    public ReportFileFormat format = ReportFileFormat.HTML;

    @Override
    public ReportLayoutType getLayoutType() {
        // Only the inline and side-by-side layouts can come from this class, chosen by the single
        // inLine flag.
        return inLine ? ReportLayoutType.INLINE : ReportLayoutType.SIDE_BY_SIDE;
    }

    @Override
    public boolean isAbbreviate() {
        return abbreviate;
    }

    /**
     * The type is always TEXT here, whatever the request holds; only the layout, abbreviation and
     * file format come from the request.
     */
    public static ReportType requestDefault(CompareRequestInfo request){
        ReportType reportType = new ReportType();
        reportType.inLine = request.isInlineReport();
        reportType.abbreviate = request.isAbbreviateLengthyMatches();
        reportType.type = Type.TEXT;
        // A true PDF flag on the request gives a PDF report and false gives HTML, the same default
        // the field starts with.
        reportType.format = request.getPdfReport() ? ReportFileFormat.PDF : ReportFileFormat.HTML;
        return reportType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportType that = (ReportType) o;

        return inLine == that.inLine
                && abbreviate == that.abbreviate
                && type == that.type
                && format == that.format;
    }

    @Override
    public int hashCode() {
        int result = (inLine ? 1 : 0);
        result = 31 * result + (abbreviate ? 1 : 0);
        // type and format must not be null here or a NullPointerException is thrown, although
        // equals accepts nulls because it compares with ==.
        result = 31 * result + type.hashCode();
        result = 31 * result + format.hashCode();
        return result;
    }
}
