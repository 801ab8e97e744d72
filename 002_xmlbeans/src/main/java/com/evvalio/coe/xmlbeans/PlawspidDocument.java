/*
 * Gives typed XmlBeans access to an XML document whose root is a single Plawspid element that
 * carries a text value. The outer interface stands for the whole document and the nested Plawspid
 * interface for the element itself, which exposes its text either as a Java String or as an
 * XmlString. Each interface holds a SchemaType resolved from the shared TypeSystemHolder. Its
 * Factory passes that SchemaType to the context type loader, which builds or parses objects of
 * that type. A typical flow parses or creates a document, reaches the element through getPlawspid
 * or addNewPlawspid, and then reads or writes its value.
 */
package com.evvalio.coe.xmlbeans;

import org.apache.xmlbeans.XmlObject;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

/**
 * An XML Plawspid.
 *
 * This is a document type.
 *
 */
public interface PlawspidDocument extends XmlObject
{
    /**
     * Schema type of the whole document, looked up by handle in the type system held by
     * TypeSystemHolder and set once, when the interface is initialized. Every document Factory
     * method hands it to the loader, so the loader builds this document type rather than a plain
     * XmlObject.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plawspid3955doctype");
    
    /**
     * Gets the "Plawspid" element
     */
    PlawspidDocument.Plawspid getPlawspid();
    
    /**
     * Sets the "Plawspid" element
     */
    void setPlawspid( PlawspidDocument.Plawspid plawspid );
    
    /**
     * Appends and returns a new empty "Plawspid" element
     */
    PlawspidDocument.Plawspid addNewPlawspid();
    
    /**
     * An XML Plawspid.
     *
     * This is a element type.
     *
     */
    public interface Plawspid extends XmlObject
    {
        /**
         * Schema type of the Plawspid element on its own, resolved the same way from its own
         * handle. The nested Factory uses it to build a bare element with no document around it,
         * the kind of object setPlawspid accepts.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plawspid69dbelemtype");
        
        /**
         * Gets the value
         */
        java.lang.String getValue();
        
        /**
         * Gets (as xml) the value
         */
        org.apache.xmlbeans.XmlString xgetValue();
        
        /**
         * Sets the value
         */
        void setValue( java.lang.String value );
        
        /**
         * Sets (as xml) the value
         */
        void xsetValue( org.apache.xmlbeans.XmlString value );
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty, standalone Plawspid element; fill it with setValue and attach it
             * to a document with setPlawspid.
             */
            public static PlawspidDocument.Plawspid newInstance() {
              // The loader returns an XmlObject built for the given SchemaType, and the cast
              // narrows it to the interface bound to that type; null options leave the loader on
              // its defaults.
              return (PlawspidDocument.Plawspid) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlawspidDocument.Plawspid.type, null );
            }
            
            /**
             * Same as the no-argument form, but the given XmlOptions reach the loader; passing
             * null gives the same result as newInstance().
             */
            public static PlawspidDocument.Plawspid newInstance( org.apache.xmlbeans.XmlOptions options ) {
              return (PlawspidDocument.Plawspid) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlawspidDocument.Plawspid.type, options );
            }
            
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
         * Creates an empty document that has no Plawspid element yet, so getPlawspid has nothing
         * to return until addNewPlawspid or setPlawspid supplies the root.
         */
        public static PlawspidDocument newInstance() {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlawspidDocument.type, null );
        }
        
        /**
         * Options form of the empty-document creator; with null it behaves like newInstance().
         */
        public static PlawspidDocument newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlawspidDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PlawspidDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the text as XML and types the result as this document. Parsing checks that the
          // XML is well formed but does not validate content against the schema, so call
          // validate() on the result when that matters.
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PlawspidDocument.type, null );
        }
        
        /**
         * Same as above with XmlOptions that adjust how the text is loaded; each one-argument
         * parse in this Factory is the matching two-argument call with null options.
         */
        public static PlawspidDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PlawspidDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static PlawspidDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the XML from the file; IOException covers failures to open or read it, and
          // XmlException covers content that cannot be parsed.
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PlawspidDocument.type, options );
        }
        
        /**
         * Fetches the document from the URL before parsing, so the call can block on file or
         * network access, and a failed fetch surfaces as IOException.
         */
        public static PlawspidDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PlawspidDocument.type, options );
        }
        
        /**
         * Parses raw bytes, so the character encoding is worked out from the XML itself and not
         * supplied by the caller.
         */
        public static PlawspidDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PlawspidDocument.type, options );
        }
        
        /**
         * Parses characters the Reader has already decoded, so the encoding named in any XML
         * declaration plays no part in decoding.
         */
        public static PlawspidDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PlawspidDocument.type, options );
        }
        
        /**
         * Builds the document from the StAX events that the reader supplies; only XmlException is
         * declared here.
         */
        public static PlawspidDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PlawspidDocument.type, options );
        }
        
        /**
         * Loads an existing DOM node as this document type, so XML built through the DOM API can
         * be read through these typed accessors.
         */
        public static PlawspidDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PlawspidDocument.type, options );
        }
        
        /**
         * Builds the document from the XmlBeans XMLInputStream event API; XMLStreamException
         * reports errors from that stream.
         */
        public static PlawspidDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PlawspidDocument.type, null );
        }
        
        public static PlawspidDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PlawspidDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PlawspidDocument.type, options );
        }
        
        /**
         * Returns a wrapper around xis that checks events against this document type as the caller
         * reads them, instead of building a document first.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PlawspidDocument.type, null );
        }
        
        /**
         * Options form of the validating wrapper; null options match the one-argument call.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PlawspidDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
