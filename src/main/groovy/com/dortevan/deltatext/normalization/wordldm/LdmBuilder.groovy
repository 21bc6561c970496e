/*
 * Contract for turning a parsed source into a Document model.
 */
package com.dortevan.deltatext.normalization.wordldm

interface LdmBuilder {
	
	Document buildLdm()
	
}
