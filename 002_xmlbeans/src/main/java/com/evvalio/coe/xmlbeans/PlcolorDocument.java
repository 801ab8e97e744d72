/*
 * Gives typed XmlBeans access to an XML document whose root is a single Plcolor element holding a
 * text value. The outer interface models the document and the nested Plcolor interface models the
 * element, whose text can be read or written as a Java String or as an XmlString. Both interfaces
 * resolve their SchemaType from the shared TypeSystemHolder. Their Factory classes pass that type
 * to the context type loader when creating or parsing. Callers usually obtain a document from
 * parse or newInstance, reach the element with getPlcolor or addNewPlcolor, and then work with its
 * value.
 */
package com.evvalio.coe.xmlbeans;

import org.apache.xmlbeans.XmlObject;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

/**
 * An XML Plcolor.
 *
 * This is a document type.
 *
 */
public interface PlcolorDocument extends XmlObject
{
    /**
     * Document-level schema type, found by handle in the TypeSystemHolder type system and assigned
     * once at interface initialization. All document Factory methods pass it to the loader so the
     * objects they return are of this document type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plcolorf70adoctype");
    
    /**
     * Gets the "Plcolor" element
     */
    PlcolorDocument.Plcolor getPlcolor();
    
    /**
     * Sets the "Plcolor" element
     */
    void setPlcolor( PlcolorDocument.Plcolor plcolor );
    
    /**
     * Appends and returns a new empty "Plcolor" element
     */
    PlcolorDocument.Plcolor addNewPlcolor();
    
    /**
     * An XML Plcolor.
     *
     * This is a element type.
     *
     */
    public interface Plcolor extends XmlObject
    {
        /**
         * Element-level schema type for Plcolor, resolved from a separate handle. The nested
         * Factory uses it to build a bare element outside any document, which can then be handed
         * to setPlcolor.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plcolora697elemtype");
        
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
             * Creates an empty standalone Plcolor element, ready for setValue and for attaching to
             * a document through setPlcolor.
             */
            public static PlcolorDocument.Plcolor newInstance() {
              // The loader builds an XmlObject for the given SchemaType and the cast narrows it to
              // the matching interface; null options mean loader defaults.
              return (PlcolorDocument.Plcolor) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlcolorDocument.Plcolor.type, null );
            }
            
            /**
             * Options form of the element creator; null options give the same result as
             * newInstance().
             */
            public static PlcolorDocument.Plcolor newInstance( org.apache.xmlbeans.XmlOptions options ) {
              return (PlcolorDocument.Plcolor) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlcolorDocument.Plcolor.type, options );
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
         * Creates an empty document with no root element, so addNewPlcolor or setPlcolor must
         * supply the Plcolor element before getPlcolor returns one.
         */
        public static PlcolorDocument newInstance() {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlcolorDocument.type, null );
        }
        
        /**
         * Options form of the empty-document creator; passing null matches newInstance().
         */
        public static PlcolorDocument newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PlcolorDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PlcolorDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the string as XML typed as this document. Only well-formedness is checked here,
          // not schema validity; call validate() on the result to check content against the
          // schema.
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PlcolorDocument.type, null );
        }
        
        /**
         * Two-argument form with XmlOptions controlling the load; each single-argument parse in
         * this Factory is its two-argument partner called with null options.
         */
        public static PlcolorDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PlcolorDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static PlcolorDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads the XML from the file; IOException signals open or read failures and
          // XmlException signals unparseable content.
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PlcolorDocument.type, options );
        }
        
        /**
         * Retrieves the resource at the URL and then parses it, so the call may wait on I/O, and a
         * failed retrieval is reported as IOException.
         */
        public static PlcolorDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PlcolorDocument.type, options );
        }
        
        /**
         * Parses bytes, leaving the XML parser to work out the character encoding from the
         * document itself.
         */
        public static PlcolorDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PlcolorDocument.type, options );
        }
        
        /**
         * Parses characters already decoded by the Reader, so an encoding in the XML declaration
         * does not affect how the text is decoded.
         */
        public static PlcolorDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PlcolorDocument.type, options );
        }
        
        /**
         * Builds the document from StAX events pulled from the reader; this form declares only
         * XmlException.
         */
        public static PlcolorDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PlcolorDocument.type, options );
        }
        
        /**
         * Loads an existing DOM node as this document type, so DOM-built XML can be used through
         * the typed accessors.
         */
        public static PlcolorDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PlcolorDocument.type, options );
        }
        
        /**
         * Builds the document from an XmlBeans XMLInputStream; XMLStreamException carries errors
         * raised by that stream.
         */
        public static PlcolorDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PlcolorDocument.type, null );
        }
        
        public static PlcolorDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PlcolorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PlcolorDocument.type, options );
        }
        
        /**
         * Wraps xis so that its events are checked against this document type as they are read,
         * without building a document first.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PlcolorDocument.type, null );
        }
        
        /**
         * Options form of the validating wrapper; null matches the single-argument call.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PlcolorDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
