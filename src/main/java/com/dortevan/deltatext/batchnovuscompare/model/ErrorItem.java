/*
 * Holds a search cite, a search date and an error message as a mutable Serializable bean, compared
 * and hashed on all three fields. Its date uses the same minute-precision UTC pattern as the other
 * model classes, so it shares their JSON date form.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class ErrorItem implements Serializable {
    private String searchCite;
    /**
     * Seconds and milliseconds are dropped when this is written as JSON, so a round-tripped
     * ErrorItem may not equal the one it came from.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MMM-yyyy'T'HH:mm", timezone = "UTC")
    private Date searchDate;
    private String errorMessage;

    public ErrorItem() {
    }

    /**
     * Stores the three values as given, with no null or empty check on the message.
     */
    public ErrorItem(String searchCite,
                     Date searchDate,
                     String errorMessage) {
        this.searchCite = searchCite;
        this.searchDate = searchDate;
        this.errorMessage = errorMessage;
    }

    public String getSearchCite() {
        return searchCite;
    }

    public void setSearchCite(String searchCite) {
        this.searchCite = searchCite;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorItem errorItem = (ErrorItem) o;
        return Objects.equals(searchCite, errorItem.searchCite) && Objects.equals(searchDate, errorItem.searchDate)
                && Objects.equals(errorMessage, errorItem.errorMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(searchCite, searchDate, errorMessage);
    }

    @Override
    public String toString() {
        return "ErrorItem{" +
                "searchCite='" + searchCite + '\'' +
                ", searchDate='" + searchDate + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
