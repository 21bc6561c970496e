/*
 * Carries the settings for a whole batch request: an identifier for the comparison, who asked for
 * it, the spreadsheet name, the environment the source content comes from, and how the report is
 * laid out and saved. It is a plain mutable bean, set through the all-field constructor or the
 * setters and read back unchanged. No field is checked or defaulted except the boolean, which
 * starts false. Equality and hashing span all eight fields.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

import com.dortevan.deltatext.api.ReportFileFormat;
import com.dortevan.deltatext.api.ReportLayoutType;

import java.io.Serializable;
import java.util.Objects;

public class BatchNovusCompareRequestInfo implements Serializable {
    /**
     * Kept as a String, so no UUID format is enforced here, and any text or null is accepted.
     */
    private String compareUuid;
    private String userId;
    private String userEmail;
    private String spreadsheetFileName;
    private SourceEnvironmentType sourceEnvironment;
    private ReportLayoutType reportLayoutType;
    private ReportFileFormat reportFileType;
    /**
     * A primitive, so it defaults to false and can never be null, unlike every other field here.
     */
    private boolean abbreviateLengthyMatches;

    /**
     * Leaves every reference field null and the flag false. It lets bean-style mappers build an
     * instance before calling the setters.
     */
    public BatchNovusCompareRequestInfo() {
    }

    /**
     * The first four parameters are all Strings, so passing them out of order compiles and is
     * stored without any check.
     */
    public BatchNovusCompareRequestInfo(String compareUuid,
                                        String userId,
                                        String userEmail,
                                        String spreadsheetFileName,
                                        SourceEnvironmentType sourceEnvironment,
                                        ReportLayoutType reportLayoutType,
                                        ReportFileFormat reportFileType,
                                        boolean abbreviateLengthyMatches) {
        this.compareUuid = compareUuid;
        this.userId = userId;
        this.userEmail = userEmail;
        this.spreadsheetFileName = spreadsheetFileName;
        this.sourceEnvironment = sourceEnvironment;
        this.reportLayoutType = reportLayoutType;
        this.reportFileType = reportFileType;
        this.abbreviateLengthyMatches = abbreviateLengthyMatches;
    }

    public String getCompareUuid() {
        return compareUuid;
    }

    public void setCompareUuid(String compareUuid) {
        this.compareUuid = compareUuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getSpreadsheetFileName() {
        return spreadsheetFileName;
    }

    public void setSpreadsheetFileName(String spreadsheetFileName) {
        this.spreadsheetFileName = spreadsheetFileName;
    }

    public SourceEnvironmentType getSourceEnvironment() {
        return sourceEnvironment;
    }

    public void setSourceEnvironment(SourceEnvironmentType sourceEnvironment) {
        this.sourceEnvironment = sourceEnvironment;
    }

    public ReportLayoutType getReportLayoutType() {
        return reportLayoutType;
    }

    public void setReportLayoutType(ReportLayoutType reportLayoutType) {
        this.reportLayoutType = reportLayoutType;
    }

    public ReportFileFormat getReportFileType() {
        return reportFileType;
    }

    public void setReportFileType(ReportFileFormat reportFileType) {
        this.reportFileType = reportFileType;
    }

    public boolean isAbbreviateLengthyMatches() {
        return abbreviateLengthyMatches;
    }

    public void setAbbreviateLengthyMatches(boolean abbreviateLengthyMatches) {
        this.abbreviateLengthyMatches = abbreviateLengthyMatches;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BatchNovusCompareRequestInfo that = (BatchNovusCompareRequestInfo) o;
        // All eight fields must match. The boolean is boxed for Objects.equals, which compares it
        // by value.
        return Objects.equals(compareUuid, that.compareUuid) && Objects.equals(userId, that.userId) && Objects.equals(userEmail, that.userEmail)
                && Objects.equals(spreadsheetFileName, that.spreadsheetFileName) && Objects.equals(sourceEnvironment, that.sourceEnvironment)
                && Objects.equals(reportLayoutType, that.reportLayoutType) && Objects.equals(reportFileType, that.reportFileType)
                && Objects.equals(abbreviateLengthyMatches, that.abbreviateLengthyMatches);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals, keeping the two consistent. Changing any field
        // through a setter therefore changes the hash.
        return Objects.hash(compareUuid, userId, userEmail, spreadsheetFileName, sourceEnvironment, reportLayoutType, reportFileType, abbreviateLengthyMatches);
    }

    @Override
    public String toString() {
        // Every value, including the enums and the boolean, is wrapped in single quotes, and a
        // null field prints as 'null'.
        return "BatchNovusCompareRequestInfo{" +
                "compareUuid='" + compareUuid + '\'' +
                ", userId='" + userId + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", spreadsheetFileName='" + spreadsheetFileName + '\'' +
                ", sourceEnvironment='" + sourceEnvironment + '\'' +
                ", reportLayoutType='" + reportLayoutType + '\'' +
                ", reportFileType='" + reportFileType + '\'' +
                ", abbreviateLengthyMatches='" + abbreviateLengthyMatches + '\'' +
                '}';
    }
}
