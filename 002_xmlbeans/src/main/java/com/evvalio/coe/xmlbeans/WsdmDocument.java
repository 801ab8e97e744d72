/*
 * Gives typed XMLBeans access to a document whose root element holds one string value, with
 * factories that create or parse such documents. Every factory method hands the interface's type
 * constant and an options object to the context type loader, then casts the XmlObject it returns
 * to the matching interface. A caller gets a document from Factory, reaches the root element
 * through getWsdm or creates it with addNewWsdm, and reads or writes its text through the
 * element's value accessors. The nested element factory only builds empty elements; existing XML
 * is read through the document factory.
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

public interface WsdmDocument extends XmlObject {
    /**
     * Resolved once, when the interface is initialized, from the type system held by
     * TypeSystemHolder. Each factory method passes this same constant to the loader, so created
     * and parsed documents share one schema type.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsdmb0fadoctype");

    Wsdm getWsdm();

    void setWsdm(Wsdm wsdm);

    /**
     * To build a document from scratch, call Factory.newInstance, then this method, then setValue
     * on the element it returns.
     */
    Wsdm addNewWsdm();

    public interface Wsdm extends XmlObject {
        SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsdmb0bbelemtype");

        String getValue();

        /**
         * Typed counterpart of getValue: the XmlString it returns is itself an XmlObject, so the
         * value can be validated or inspected with the XMLBeans API instead of as plain text.
         */
        XmlString xgetValue();

        void setValue(String str);

        void xsetValue(XmlString xmlString);

        /**
         * Offers no parse methods, so a Wsdm built here starts empty; to read existing XML, parse
         * a WsdmDocument and take the element from it.
         */
        public static final class Factory {
            public static Wsdm newInstance() {
                // The context type loader follows the current thread's context class loader, and a
                // null XmlOptions selects the library's default options.
                return (Wsdm) XmlBeans.getContextTypeLoader().newInstance(Wsdm.type, (XmlOptions) null);
            }

            public static Wsdm newInstance(XmlOptions xmlOptions) {
                return (Wsdm) XmlBeans.getContextTypeLoader().newInstance(Wsdm.type, xmlOptions);
            }

            private Factory() {
            }
        }
    }

    public static final class Factory {
        public static WsdmDocument newInstance() {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().newInstance(WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument newInstance(XmlOptions xmlOptions) {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().newInstance(WsdmDocument.type, xmlOptions);
        }

        /**
         * The string is parsed as XML text, not taken as a file name or URL; malformed text ends
         * in XmlException.
         */
        public static WsdmDocument parse(String str) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        /**
         * The File, URL, InputStream and Reader overloads read external input, so besides
         * XmlException for bad XML they declare IOException for read failures.
         */
        public static WsdmDocument parse(File file) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        public static WsdmDocument parse(URL url) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        public static WsdmDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        public static WsdmDocument parse(Reader reader) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        public static WsdmDocument parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        public static WsdmDocument parse(Node node) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        /**
         * XMLInputStream belongs to the XMLBeans stream API, so its errors surface as the XMLBeans
         * XMLStreamException rather than the javax.xml.stream one.
         */
        public static WsdmDocument parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsdmDocument.type, (XmlOptions) null);
        }

        public static WsdmDocument parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WsdmDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsdmDocument.type, xmlOptions);
        }

        /**
         * Returns a wrapped stream whose events are checked against WsdmDocument.type as they are
         * read, rather than a parsed document.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsdmDocument.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsdmDocument.type, xmlOptions);
        }

        /**
         * Private constructor: Factory has only static members and is never instantiated.
         */
        private Factory() {
        }
    }
}
