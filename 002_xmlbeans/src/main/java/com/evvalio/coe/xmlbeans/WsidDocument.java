/*
 * Provides typed XMLBeans access to a document whose root element carries a single string. Static
 * factories create such a document empty or parse it from text, files, URLs, streams, readers,
 * StAX readers, DOM nodes or XMLBeans input streams. Each factory method forwards to the context
 * type loader with WsidDocument.type and either null or the caller's XmlOptions, then casts the
 * returned XmlObject. The root element is reached through getWsid or created with addNewWsid, and
 * its text is handled through getValue and setValue or their XmlString forms.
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

public interface WsidDocument extends XmlObject {
    /**
     * Looked up by handle in the type system held by TypeSystemHolder when the interface is first
     * initialized. The document factory relies on it to tell the loader which schema type to build
     * or parse.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsidd728doctype");

    Wsid getWsid();

    void setWsid(Wsid wsid);

    /**
     * Adds the root element to this document and returns it, so a caller can fill in its value
     * through setValue on the result.
     */
    Wsid addNewWsid();

    public interface Wsid extends XmlObject {
        /**
         * Schema type of the element itself, distinct from the document type above; Wsid.Factory
         * uses it when creating loose elements.
         */
        SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsid00fbelemtype");

        String getValue();

        XmlString xgetValue();

        /**
         * Plain-string setter. xsetValue below takes an XmlString instead, which suits a typed
         * value obtained from another element's xgetValue.
         */
        void setValue(String str);

        void xsetValue(XmlString xmlString);

        public static final class Factory {
            public static Wsid newInstance() {
                // A null XmlOptions makes the loader use its default options; the one-argument
                // overload below passes the caller's options unchanged.
                return (Wsid) XmlBeans.getContextTypeLoader().newInstance(Wsid.type, (XmlOptions) null);
            }

            public static Wsid newInstance(XmlOptions xmlOptions) {
                return (Wsid) XmlBeans.getContextTypeLoader().newInstance(Wsid.type, xmlOptions);
            }

            private Factory() {
            }
        }
    }

    /**
     * Creates or parses whole documents. Each method asks the same context type loader for
     * WsidDocument.type, varying only the input source and the options.
     */
    public static final class Factory {
        public static WsidDocument newInstance() {
            return (WsidDocument) XmlBeans.getContextTypeLoader().newInstance(WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument newInstance(XmlOptions xmlOptions) {
            return (WsidDocument) XmlBeans.getContextTypeLoader().newInstance(WsidDocument.type, xmlOptions);
        }

        /**
         * Reads the argument as XML markup. A file path in a String is not opened; use the File
         * overload for that.
         */
        public static WsidDocument parse(String str) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsidDocument.type, xmlOptions);
        }

        /**
         * Reading a file can fail on I/O as well as on content, hence IOException alongside
         * XmlException here and in the URL, stream and reader overloads.
         */
        public static WsidDocument parse(File file) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsidDocument.type, xmlOptions);
        }

        public static WsidDocument parse(URL url) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsidDocument.type, xmlOptions);
        }

        public static WsidDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsidDocument.type, xmlOptions);
        }

        public static WsidDocument parse(Reader reader) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsidDocument.type, xmlOptions);
        }

        public static WsidDocument parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsidDocument.type, xmlOptions);
        }

        /**
         * A DOM Node is already in memory, so only XmlException is declared.
         */
        public static WsidDocument parse(Node node) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsidDocument.type, xmlOptions);
        }

        public static WsidDocument parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsidDocument.type, (XmlOptions) null);
        }

        public static WsidDocument parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WsidDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsidDocument.type, xmlOptions);
        }

        /**
         * Instead of building a document, wraps the stream so its events are checked against
         * WsidDocument.type while the caller reads them.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsidDocument.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsidDocument.type, xmlOptions);
        }

        /**
         * Keeps Factory from being instantiated; it is used only through its static methods.
         */
        private Factory() {
        }
    }
}
