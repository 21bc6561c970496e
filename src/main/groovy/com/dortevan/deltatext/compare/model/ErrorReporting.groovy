/*
 * Lets a compare result expose a single readable error message.
 */
package com.dortevan.deltatext.compare.model

/**
 * The interface which describes possible errors of compare operations.
 */
interface ErrorReporting {
    String getErrorMessage()
}
