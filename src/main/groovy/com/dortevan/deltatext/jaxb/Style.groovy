/*
 * Binds one CSS style, with its group and name, from three JAXB child elements; equality and hash
 * code compare all three fields.
 */
package com.dortevan.deltatext.jaxb

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

@ToString
@EqualsAndHashCode
@XmlAccessorType(XmlAccessType.NONE)
class Style implements Serializable {

    private static final long serialVersionUID = 1L

    @XmlElement
    String group

    @XmlElement
    String name

    @XmlElement
    String css
}
