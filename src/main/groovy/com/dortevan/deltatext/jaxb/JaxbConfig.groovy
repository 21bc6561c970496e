/*
 * Marker interface: config roots declare no methods, only Serializable.
 */
package com.dortevan.deltatext.jaxb

interface JaxbConfig extends Serializable {
}
