package com.dortevan.deltatext.logging;

/**
 * Different services could provide different requests and different user information.
 * For example some services could process huge amount of small requests ({link cdrStreamer} and others single huge
 * request ({link DeltaText-search}). This information could be represented and transferred into diff by different data.
 * <p/>
 * But at least we need user they could use to identify user and user's email to contact in failure case.
 * <p/>
 */
public interface UserLogInfo {
    /**
     * Identifies the user in logs; getEmail is the contact to use when a request fails.
     */
    String getUserId();
    String getEmail();

    /**
     * toString() without exposing User password and email.
     */
    String toLogString();
}
