/*
 * Holds one batch comparison request as a mutable bean: a single info record with settings shared
 * by the whole batch, a list of item pairs to compare, and a list of error entries. Fields start
 * null and are filled through the constructors or setters. Equality, hashing and the text form all
 * cover the three fields together.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class BatchNovusCompareRequest implements Serializable {
    private BatchNovusCompareRequestInfo requestInfo;
    private List<RequestItem> requestItems;
    private List<ErrorItem> errorItems;

    public BatchNovusCompareRequest() {
    }

    public BatchNovusCompareRequest(BatchNovusCompareRequestInfo requestInfo,
                                    List<RequestItem> requestItems,
                                    List<ErrorItem> errorItems) {
        this.requestInfo = requestInfo;
        this.requestItems = requestItems;
        this.errorItems = errorItems;
    }

    /**
     * Leaves both lists null, so callers must set them, or handle null from the getters, before
     * iterating.
     */
    public BatchNovusCompareRequest(BatchNovusCompareRequestInfo requestInfo){
        this.requestInfo=requestInfo;
    }

    public BatchNovusCompareRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(BatchNovusCompareRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Returns the stored list itself, not a copy. Changing it changes this request and its hash
     * code, which breaks lookups if the request sits in a hash-based collection.
     */
    public List<RequestItem> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(List<RequestItem> requestItems) {
        this.requestItems = requestItems;
    }

    public List<ErrorItem> getErrorItems() {
        return errorItems;
    }

    public void setErrorItems(List<ErrorItem> errorItems) {
        this.errorItems = errorItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        BatchNovusCompareRequest that = (BatchNovusCompareRequest) o;
        return Objects.equals(requestInfo, that.requestInfo) &&
                Objects.equals(requestItems, that.requestItems) &&
                Objects.equals(errorItems, that.errorItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestInfo, requestItems, errorItems);
    }

    @Override
    public String toString() {
        return "BatchCompareRequest{" +
                "requestInfo=" + requestInfo +
                ", requestItems=" + requestItems +
                ", errorItems=" + errorItems +
                '}';
    }
}
