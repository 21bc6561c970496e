/*
 * Identifies one piece of content by an id, a collection name and the moment it takes effect, as a
 * mutable Serializable bean compared on all three fields. Jackson writes and reads the date as a
 * UTC string to the minute, so seconds and milliseconds are lost in that form.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class ContentItem implements Serializable {
    private String uuid;
    private String collectionName;
    /**
     * The pattern gives the day, abbreviated month name and four-digit year, then a literal T,
     * then hours and minutes. A date parsed back from this text equals the original only if the
     * original had zero seconds and milliseconds.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MMM-yyyy'T'HH:mm", timezone = "UTC")
    private Date startEffectiveDate;

    public ContentItem() {
    }

    /**
     * Sets only the id, so collectionName and startEffectiveDate stay null.
     */
    public ContentItem(String uuid) {
        this.uuid = uuid;
    }

    public ContentItem(String uuid, String collectionName, Date startEffectiveDate) {
        this.uuid = uuid;
        this.startEffectiveDate = startEffectiveDate;
        this.collectionName = collectionName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * Returns the stored Date object itself. Because Date is mutable, calling setTime on it
     * changes this item's state and hash.
     */
    public Date getStartEffectiveDate() {
        return startEffectiveDate;
    }

    public void setStartEffectiveDate(Date startEffectiveDate) {
        this.startEffectiveDate = startEffectiveDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContentItem that = (ContentItem) o;
        return Objects.equals(uuid, that.uuid) && Objects.equals(collectionName, that.collectionName)
                && Objects.equals(startEffectiveDate, that.startEffectiveDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, collectionName, startEffectiveDate);
    }

    @Override
    public String toString() {
        return "ContentItem{" +
                "uuid='" + uuid + '\'' +
                ", collectionName='" + collectionName + '\'' +
                ", startEffectiveDate='" + startEffectiveDate + '\'' +
                '}';
    }
}
