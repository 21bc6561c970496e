/*
 * Lets code require a binary resource that also reports its file type.
 */
package com.dortevan.deltatext.compare.model

interface TypedBinaryResource extends BinaryResource, Typed {
    // combination of BinaryResource and Typed
}
