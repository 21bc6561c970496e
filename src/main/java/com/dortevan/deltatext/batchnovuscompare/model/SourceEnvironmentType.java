/*
 * Enumerates the four environment values a batch request's source can name.
 */
package com.dortevan.deltatext.batchnovuscompare.model;

public enum SourceEnvironmentType {
    SAND, DEV, UAT, PROD
}
