/*
 * Gives typed XMLBeans access to a document whose root element holds one xs:int value. Factories
 * create it empty or parse it from strings, files, URLs, streams, readers, StAX readers, DOM nodes
 * and XMLBeans input streams. Each factory method forwards to the context type loader with
 * WsorderindexDocument.type and null or caller-supplied XmlOptions, then casts the XmlObject
 * returned. Callers create or parse a document, get or add the root element, and read or write the
 * number either as a Java int or as an XmlInt.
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
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

public interface WsorderindexDocument extends XmlObject {
    /**
     * Resolved once from TypeSystemHolder's type system when the interface is initialized, and
     * passed to the loader by every document factory method.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsorderindex8e5fdoctype");

    Wsorderindex getWsorderindex();

    void setWsorderindex(Wsorderindex wsorderindex);

    /**
     * Creates the root element and returns it. On a document from Factory.newInstance, follow with
     * setValue on the result to give it a number.
     */
    Wsorderindex addNewWsorderindex();

    public interface Wsorderindex extends XmlObject {
        /**
         * Type of the element alone, which Wsorderindex.Factory uses; the document factory uses
         * the document type instead.
         */
        SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("wsorderindexfa1belemtype");

        /**
         * XmlInt corresponds to xs:int, whose range is that of a Java int, so the value comes back
         * as a primitive int rather than a String.
         */
        int getValue();

        /**
         * The schema-typed form of the same value; being an XmlObject, it can be validated or
         * passed to xsetValue of another element.
         */
        XmlInt xgetValue();

        /**
         * Any Java int fits xs:int, so every argument is in range; for example, setValue(7) stores
         * 7 as the element's text, and getValue then returns 7.
         */
        void setValue(int value);

        void xsetValue(XmlInt xmlInt);

        /**
         * Creates empty, detached elements only; XML containing the element is parsed with
         * WsorderindexDocument.Factory.
         */
        public static final class Factory {
            public static Wsorderindex newInstance() {
                // A null XmlOptions asks the loader for its default options.
                return (Wsorderindex) XmlBeans.getContextTypeLoader().newInstance(Wsorderindex.type, (XmlOptions) null);
            }

            public static Wsorderindex newInstance(XmlOptions xmlOptions) {
                return (Wsorderindex) XmlBeans.getContextTypeLoader().newInstance(Wsorderindex.type, xmlOptions);
            }

            private Factory() {
            }
        }
    }

    /**
     * Every document is obtained here: empty through newInstance, or from existing XML through one
     * of the parse overloads, which vary only in input source and options.
     */
    public static final class Factory {
        public static WsorderindexDocument newInstance() {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().newInstance(WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument newInstance(XmlOptions xmlOptions) {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().newInstance(WsorderindexDocument.type, xmlOptions);
        }

        /**
         * The string is the XML itself, not a file name; text that cannot be parsed raises
         * XmlException.
         */
        public static WsorderindexDocument parse(String str) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(str, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        /**
         * Like the URL, InputStream and Reader forms, this one reads external input and so
         * declares IOException as well as XmlException.
         */
        public static WsorderindexDocument parse(File file) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(file, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        public static WsorderindexDocument parse(URL url) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(url, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        public static WsorderindexDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(inputStream, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        public static WsorderindexDocument parse(Reader reader) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(reader, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        public static WsorderindexDocument parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(xMLStreamReader, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        public static WsorderindexDocument parse(Node node) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(node, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        /**
         * XMLInputStream is the XMLBeans stream API, whose failures are the XMLBeans
         * XMLStreamException, not the javax.xml.stream type.
         */
        public static WsorderindexDocument parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsorderindexDocument.type, (XmlOptions) null);
        }

        public static WsorderindexDocument parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WsorderindexDocument) XmlBeans.getContextTypeLoader().parse(xMLInputStream, (SchemaType) WsorderindexDocument.type, xmlOptions);
        }

        /**
         * Does not parse; returns a stream wrapper that checks events against
         * WsorderindexDocument.type while they are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsorderindexDocument.type, (XmlOptions) null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xMLInputStream, WsorderindexDocument.type, xmlOptions);
        }

        /**
         * Private, so that Factory, a holder of static methods, is never instantiated.
         */
        private Factory() {
        }
    }
}
