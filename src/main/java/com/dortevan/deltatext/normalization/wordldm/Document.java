/*
 * JAXB-mapped model of a Word document that marshals to XML as sections, each with headers,
 * footers and a body of paragraphs and tables. Callers build it with newSection and fill each
 * section's lists. Headers and footers come from a POI header/footer policy through the Header and
 * Footer builders. Table cells reuse Section.Body, so the structure can nest.
 */
package com.dortevan.deltatext.normalization.wordldm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;

@XmlRootElement(name = "word.document")
public class Document implements Serializable {

    @XmlElement(name = "section")
    List<Section> sections = new ArrayList<>();

    /**
     * Appends before returning, so the section is already part of the document when the caller
     * fills it.
     */
    Section newSection() {
        Section sect = new Section();
        sections.add(sect);
        return sect;
    }

    //section {headers, footers, body}
    @XmlType
    static class Section implements Serializable {

        @XmlElement(name = "header")
        List<Header> headers = new ArrayList<>();

        @XmlElement(name = "footer")
        List<Footer> footers = new ArrayList<>();

        @XmlElement(name = "section.body") //should have distinct type here
        Body body = new Body();

        /**
         * Replaces both lists rather than adding to them; each list gets at most one entry per
         * header/footer type whose text is non-empty.
         */
        void fillHeadersAndFootersFrom(XWPFHeaderFooterPolicy policy) {
            headers = new Header.ListBuilder().extractElementList(policy);
            footers = new Footer.ListBuilder().extractElementList(policy);
        }

        /**
         * Assigns the same list objects, so an add through either section's list shows in both
         * until one of them is replaced.
         */
        void copyHeadersAndFootersTo(Section toSection) {
            toSection.headers = headers;
            toSection.footers = footers;
        }

        @XmlType
        static class Body implements Serializable {
            /**
             * Each element is written under its own class's root name, paragraph or table, as
             * listed by XmlSeeAlso.
             */
            @XmlElementRef
            protected List<BodyElement> elements = new ArrayList<>();
        }

    }

    //body {paragraph, table}
    @XmlType
    @XmlSeeAlso({Paragraph.class, Table.class})
    private abstract static class BodyElement implements Serializable {}

    @XmlRootElement(name = "paragraph")
    static class Paragraph extends BodyElement {

        @XmlAttribute
        String style = null;

        /**
         * Runs are written as text, footnote or endnote elements depending on each run's runtime
         * class.
         */
        @XmlElementRef
        List<TextElement> runs = new ArrayList<>();
    }

    @XmlRootElement(name = "table")
    static class Table extends BodyElement {

        @XmlElement(name = "tr")
        List<Row> rows = new ArrayList<>();

        @XmlType
        static class Row implements Serializable {
            @XmlElement(name = "td")
            List<Section.Body> cells = new ArrayList<>();
        }
    }

    @XmlRootElement(name = "text")
    @XmlSeeAlso({Footnote.class, Endnote.class})
    static class TextElement {
        // Written as the element's character content; Footnote and Endnote add an id attribute
        // beside it.
        @XmlValue
        protected String text;
    }

    @XmlRootElement(name = "footnote")
    static class Footnote extends TextElement {
        @XmlAttribute
        String id;
    }

    @XmlRootElement(name = "endnote")
    static class Endnote extends TextElement {
        @XmlAttribute
        String id;
    }

}
