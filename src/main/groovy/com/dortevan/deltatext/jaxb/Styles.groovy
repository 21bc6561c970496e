/*
 * Root of the styles configuration, where each style element binds to one Style in the list.
 */
package com.dortevan.deltatext.jaxb

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

@XmlRootElement(name = 'styles')
@XmlAccessorType(XmlAccessType.NONE)
class Styles implements JaxbConfig {

    public static final String FILE_NAME = 'styles.xml'

    private static final long serialVersionUID = 1L

    /**
     * Access type NONE binds only annotated members, so this is the only mapped field.
     */
    @XmlElement(name = 'style')
    List<Style> styles

}
