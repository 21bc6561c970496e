/*
 * Marks anything that reports its FileType through getType.
 */
package com.dortevan.deltatext.compare.model

interface Typed {
    FileType getType()
}
