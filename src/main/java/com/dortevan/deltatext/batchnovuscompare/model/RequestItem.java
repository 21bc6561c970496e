/*
 * Pairs a source ContentItem with a target ContentItem, plus a search cite and date, as one entry
 * of a batch request's item list. Equality and hashing descend into both ContentItems, so two
 * items match only when their cite, their date and every field of source and target all match.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class RequestItem implements Serializable {
    private String searchCite;
    /**
     * Uses the same minute-precision UTC pattern as ContentItem and ErrorItem, so the search date
     * and the content dates serialize in one format.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MMM-yyyy'T'HH:mm", timezone = "UTC")
    private Date searchDate;
    private ContentItem source;
    private ContentItem target;

    public RequestItem() {
    }

    /**
     * Leaves searchCite and searchDate null, so they must be set afterwards if needed.
     */
    public RequestItem(ContentItem source, ContentItem target) {
        this.source = source;
        this.target = target;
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

    /**
     * Returns the shared ContentItem, not a copy, so edits made through it also change this item's
     * equality and hash.
     */
    public ContentItem getSource() {
        return source;
    }

    public void setSource(ContentItem source) {
        this.source = source;
    }

    public ContentItem getTarget() {
        return target;
    }

    public void setTarget(ContentItem target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestItem that = (RequestItem) o;
        return Objects.equals(searchCite, that.searchCite) && Objects.equals(searchDate, that.searchDate) && Objects.equals(source, that.source) && Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(searchCite, searchDate, source, target);
    }

    @Override
    public String toString() {
        return "RequestItem{" +
                "searchCite='" + searchCite + '\'' +
                ", searchDate='" + searchDate + '\'' +
                ", source=" + source +
                ", target=" + target +
                '}';
    }
}
