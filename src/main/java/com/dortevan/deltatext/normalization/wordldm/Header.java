/*
 * Header variant of HeaderOrFooter, whose builder asks the POI policy for the default, even-page
 * and first-page headers and wraps their text. The private no-argument constructor gives JAXB an
 * instance to create, with default type and empty text.
 */
package com.dortevan.deltatext.normalization.wordldm;

import javax.xml.bind.annotation.XmlType;

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFHeader;

@XmlType
class Header extends HeaderOrFooter {

    Header(Type type, String text) {
        super(type, text);
    }

    private Header() {
        super(Type.DEFAULT, "");
    }

    static class ListBuilder extends HeaderOrFooter.ListBuilder<XWPFHeader, Header> {

        XWPFHeader extractElementByType(XWPFHeaderFooterPolicy policy, Type type) {
            switch (type) {
                case DEFAULT:
                    return policy.getDefaultHeader();
                case EVEN:
                    return policy.getEvenPageHeader();
                case FIRST_PAGE:
                    return policy.getFirstPageHeader();
                // Any other type yields null, which extractElementList skips.
                default:
                    return null;
            }
        }

        Header newElement(Type type, String text) {
            return new Header(type, text);
        }
    }
}
