/*
 * Holds a web-service user's id and email for logging, with generated equality, hashing and
 * toString.
 */
package com.dortevan.deltatext.logging

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@EqualsAndHashCode
@ToString
class WebServiceUserLogInfo implements UserLogInfo {
    final String userId
    final String email
    public WebServiceUserLogInfo(final String userId, final String email) {
        this.userId = userId
        this.email = email
    }
    /**
     * Nulls print as empty, so a null email with id u gives |WebService|u.
     */
    @Override
    public String toLogString() {
        "${email ?: ''}|WebService|${userId ?: ''}"

    }
}
