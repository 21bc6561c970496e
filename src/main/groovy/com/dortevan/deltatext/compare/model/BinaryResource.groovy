/*
 * Read-only view of a named block of bytes.
 */
package com.dortevan.deltatext.compare.model

interface BinaryResource {
    String getName()
    byte[] getBytes()
}
