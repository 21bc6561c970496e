/*
 * Stand-in for the outside utilities library (not available): hands on to java.util.UUID.
 */
package com.thomsonwest.codes.utilities

class UUIDGenerator {
    private static final UUIDGenerator INSTANCE = new UUIDGenerator()

    static UUIDGenerator getInstance() {
        INSTANCE
    }

    String getUuidAsString() {
        UUID.randomUUID().toString()
    }
}
