/*
 * Turns an XML document whose sole root element carries an int into typed Java objects through the
 * XMLBeans runtime. Documents come from the outer Factory, created empty or parsed from one of
 * several sources, with every call passing the document-level type field to the context type
 * loader. getWstctype, setWstctype and addNewWstctype move from the document to its element, whose
 * value can be handled as an int or as an XmlInt. The inner Factory produces an element on its
 * own, keyed to the element-level type field.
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
public interface WstctypeDocument extends XmlObject
{
    /**
     * Resolved from the shared type system holder by handle when the interface is initialized. It
     * shadows the type field that XmlObject supplies, so the outer Factory always passes this
     * document type to the loader.
     */
    public static final SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("wstctype8ddadoctype");
    
    /**
     * Gets the "wstctype" element
     */
    com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype getWstctype();
    
    /**
     * Sets the "wstctype" element
     */
    void setWstctype(com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype wstctype);
    
    /**
     * Appends and returns a new empty "wstctype" element
     */
    com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype addNewWstctype();
    
    /**
     * The "wstctype" element type.
     */
    public interface Wstctype extends XmlObject
    {
        /**
         * The element's schema type. Because it is the nearest declaration, the inner Factory's
         * uses of type bind here, producing a standalone element instead of a document.
         */
        public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("wstctyped4bbelemtype");
        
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
             * Obtains a new empty element from the context type loader, passing null for default
             * options. If the loader's object does not implement this interface, the cast fails
             * with ClassCastException.
             */
            public static com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype newInstance() {
              return (com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype) XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * The same request, with the caller's XmlOptions in place of null.
             */
            public static com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype newInstance(XmlOptions options) {
              return (com.evvalio.coe.xmlbeans.WstctypeDocument.Wstctype) XmlBeans.getContextTypeLoader().newInstance( type, options );
            }
            
            /**
             * The private constructor prevents instances; only the static methods are meant to be
             * used.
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
         * Creates an empty document; a root element is present only after setWstctype or
         * addNewWstctype.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * With null options this is identical to the no-argument version, which passes null
         * itself.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument newInstance(XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string against the document type, raising XmlException for malformed XML or
          // content that does not match it. No IOException is declared because the input is in
          // memory.
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          // This and the later options overloads repeat the matching one-argument call, only
          // swapping null for the given options.
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.File file) throws XmlException, IOException {
          // Trouble reading the file surfaces as IOException, while parsing or type mismatch
          // surfaces as XmlException.
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /**
         * The content behind the URL must be retrieved before parsing, so retrieval failures
         * surface as IOException first.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.net.URL u) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * Reads bytes, so the parser decides the character encoding from the input.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.InputStream is) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /**
         * Reads characters already decoded by the Reader; the XML's encoding declaration cannot
         * alter how they are read.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.Reader r) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /**
         * Draws events from a StAX reader; no IOException is declared for this source.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Uses an existing DOM node as the source, so only XmlException is declared.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * Works with the XMLBeans XMLInputStream API, whose XMLStreamException callers must handle
         * in addition to XmlException.
         */
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.evvalio.coe.xmlbeans.WstctypeDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.WstctypeDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Creates no document; the loader returns a stream that validates the events against the
         * document type as the caller reads through it.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        
        /**
         * Leaves this Factory usable only through its static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
