/*
 * Wraps, through XMLBeans, a document whose root element holds one string value, and supplies
 * factories for new empty documents and for parsing existing XML from many kinds of input. Every
 * factory call goes to the context type loader with WsnameDocument.type, so the loader builds the
 * XML and the method only casts the result to the typed interface. Code using it creates or parses
 * a document, gets or adds the root element, and then reads or writes the element's text either as
 * a String or as an XmlString.
 */
package com.evvalio.coe.xmlbeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

public interface WsnameDocument extends XmlObject {
    /**
     * Shared by every method of the document factory; it is resolved from TypeSystemHolder's type
     * system as soon as the interface is initialized.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsname1cf8doctype");

    /**
     * Gives the root element as a Wsname view, whose value accessors work on that element's text.
     */
    Wsname getWsname();

    void setWsname(Wsname wsname);

    Wsname addNewWsname();

    public interface Wsname extends XmlObject {
        /**
         * The element type, kept separate from the document type; only Wsname.Factory below uses
         * it.
         */
        SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsname567belemtype");

        String getValue();

        /**
         * Returns the value wrapped as an XmlString, the schema-aware form that getValue unwraps
         * into a Java String.
         */
        XmlString xgetValue();

        void setValue(String str);

        void xsetValue(XmlString xmlString);

        /**
         * Builds detached, empty elements only; XML containing this element is parsed through
         * WsnameDocument.Factory.
         */
        public static final class Factory {
            public static Wsname newInstance() {
                return (Wsname) XmlBeans.getContextTypeLoader().newInstance(Wsname.type, (XmlOptions) null);
            }

            public static Wsname newInstance(XmlOptions xmlOptions) {
                // Same as the no-argument overload, but with the caller's options in place of the
                // defaults that null selects.
                return (Wsname) XmlBeans.getContextTypeLoader().newInstance(Wsname.type, xmlOptions);
            }

            private Factory() {
            }
        }
    }

    /**
     * Static entry point for documents. newInstance gives an empty document, and the parse
     * overloads differ only in the input source and whether options are passed.
     */
    public static final class Factory {
        public static WsnameDocument newInstance() {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().newInstance(WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument newInstance(XmlOptions xmlOptions) {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().newInstance(WsnameDocument.type, xmlOptions);
        }

        /**
         * Parses the string's contents as XML, not as a path; an XmlException reports markup that
         * cannot be parsed.
         */
        public static WsnameDocument parse(String str) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        /**
         * This and the URL, InputStream and Reader overloads open or read external input, so they
         * can also fail with IOException.
         */
        public static WsnameDocument parse(File file) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        public static WsnameDocument parse(URL url) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        public static WsnameDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        public static WsnameDocument parse(Reader reader) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        /**
         * Consumes events from an existing StAX reader; no IOException is declared here.
         */
        public static WsnameDocument parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        public static WsnameDocument parse(Node node) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        /**
         * Uses the XMLBeans stream types, so stream errors come as
         * org.apache.xmlbeans.xml.stream.XMLStreamException.
         */
        public static WsnameDocument parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsnameDocument.type, (XmlOptions) null);
        }

        public static WsnameDocument parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WsnameDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsnameDocument.type, xmlOptions);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsnameDocument.type, (XmlOptions) null);
        }

        /**
         * Returns a stream that validates events against WsnameDocument.type as they pass, using
         * the given options.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsnameDocument.type, xmlOptions);
        }

        /**
         * Factory is a holder of static methods and cannot be instantiated.
         */
        private Factory() {
        }
    }
}
