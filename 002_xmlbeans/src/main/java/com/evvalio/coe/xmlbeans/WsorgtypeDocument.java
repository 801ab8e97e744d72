/*
 * Binds an XML document whose single root element holds an int value to typed Java objects through
 * the XMLBeans runtime. The outer Factory yields a document object, either empty through
 * newInstance or filled by parsing one of several input sources, and each call passes the
 * document-level type field to the context type loader. From the document, getWsorgtype,
 * setWsorgtype and addNewWsorgtype reach the element object, whose value can be read or written as
 * a Java int or as an XmlInt. The inner Factory builds a standalone element against the
 * element-level type field instead.
 */
package com.evvalio.coe.xmlbeans;

import java.io.IOException;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

/**
 * An XML document.
 * This is a document type.
 */
public interface WsorgtypeDocument extends XmlObject
{
    /**
     * Resolved once, when the interface is initialized, by looking this handle up in the shared
     * type system holder. It hides the type field inherited from XmlObject, so every call in the
     * outer Factory hands the loader this document type rather than the generic one.
     */
    public static final SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("wsorgtype980fdoctype");
    
    /**
     * Gets the "wsorgtype" element
     */
    com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype getWsorgtype();
    
    /**
     * Sets the "wsorgtype" element
     */
    void setWsorgtype(com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype wsorgtype);
    
    /**
     * Appends and returns a new empty "wsorgtype" element
     */
    com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype addNewWsorgtype();
    
    /**
     * The "wsorgtype" element type.
     */
    public interface Wsorgtype extends XmlObject
    {
        /**
         * The element's own schema type, from the same holder. Inside the nested Factory the
         * simple name type binds to this field, not the document-level one, so objects built there
         * are bare elements rather than whole documents.
         */
        public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("wsorgtype9e21elemtype");
        
        /**
         * Gets the value
         */
        int getValue();
        
        /**
         * Gets (as xml) the value
         */
        org.apache.xmlbeans.XmlInt xgetValue();
        
        /**
         * Sets the value
         */
        void setValue(int value);
        
        /**
         * Sets (as xml) the value
         */
        void xsetValue(org.apache.xmlbeans.XmlInt value);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Asks the context type loader for a fresh, empty element with null, meaning default,
             * options. The cast succeeds only if the loader returns an object implementing this
             * interface; otherwise a ClassCastException is thrown here.
             */
            public static com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype newInstance() {
              return (com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype) XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * The same loader call, with the caller's XmlOptions forwarded in place of null.
             */
            public static com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype newInstance(XmlOptions options) {
              return (com.evvalio.coe.xmlbeans.WsorgtypeDocument.Wsorgtype) XmlBeans.getContextTypeLoader().newInstance( type, options );
            }
            
            /**
             * The private constructor leaves only the static methods usable.
             */
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty document of the document type; the root element exists only after
         * setWsorgtype or addNewWsorgtype is called.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Passing null here behaves exactly like the no-argument form, which itself forwards null.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument newInstance(XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the text against the document type. Malformed XML or content that cannot be
          // read as this type raises XmlException, and no IOException is declared because the
          // input is already in memory.
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          // Every options overload below makes the same loader call as its one-argument partner
          // and differs only in the options object forwarded.
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.File file) throws XmlException, IOException {
          // Reads the file and parses it: failing to open or read it gives IOException, while XML
          // or type problems give XmlException.
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /**
         * Fetches the content at the URL before parsing, so access failures arrive as IOException
         * ahead of any XML checking.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.net.URL u) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * Parses raw bytes, so the XML parser works out the character encoding from the input
         * itself.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.InputStream is) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /**
         * Parses characters that the Reader has already decoded, so the XML text's encoding
         * declaration cannot change how they are read.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.Reader r) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /**
         * Builds the document from events pulled off a StAX reader; no IOException is declared for
         * this source.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Builds the document from an existing DOM node; since the source is already a tree, only
         * XmlException is declared.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * Reads from the XMLBeans XMLInputStream event API, whose own XMLStreamException callers
         * must handle alongside XmlException.
         */
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WsorgtypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.WsorgtypeDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Builds no document: the loader returns a stream that checks the given events against the
         * document type as they are read, and the caller consumes that stream.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        
        /**
         * The private constructor leaves this Factory purely static.
         */
        private Factory() { } // No instance of this class allowed
    }
}
