/*
 * Gives typed XmlBeans access to an XML document whose root is one Pldesc element holding text.
 * The outer interface represents the document and the nested Pldesc interface the element, whose
 * content is available as a Java String or as an XmlString. Each interface takes its SchemaType
 * from the shared TypeSystemHolder. Each Factory passes that type to the context type loader,
 * which builds or parses objects of that type. The usual sequence is to parse or create the
 * document, then use getPldesc or addNewPldesc to reach the element, then read or set its value.
 */
package com.evvalio.coe.xmlbeans;

import org.apache.xmlbeans.XmlObject;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

/**
 * An XML Pldesc.
 *
 * This is a document type.
 *
 */
public interface PldescDocument extends XmlObject
{
    /**
     * Schema type for the whole document, resolved by handle from the TypeSystemHolder type system
     * when the interface is initialized. The document Factory supplies it on every call so the
     * loader produces this document type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("pldesca812doctype");
    
    /**
     * Gets the "Pldesc" element
     */
    PldescDocument.Pldesc getPldesc();
    
    /**
     * Sets the "Pldesc" element
     */
    void setPldesc( PldescDocument.Pldesc pldesc );
    
    /**
     * Appends and returns a new empty "Pldesc" element
     */
    PldescDocument.Pldesc addNewPldesc();
    
    /**
     * An XML Pldesc.
     *
     * This is a element type.
     *
     */
    public interface Pldesc extends XmlObject
    {
        /**
         * Schema type for the Pldesc element alone, from its own handle. The nested Factory builds
         * standalone elements from it, which can be placed into a document with setPldesc.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("pldesc33bbelemtype");
        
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
             * Creates an empty Pldesc element outside any document; give it text with setValue and
             * attach it with setPldesc.
             */
            public static PldescDocument.Pldesc newInstance() {
              // The loader creates an XmlObject of the given SchemaType and the cast exposes it
              // through the bound interface; null options keep loader defaults.
              return (PldescDocument.Pldesc) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PldescDocument.Pldesc.type, null );
            }
            
            /**
             * Options form of the element creator; with null it matches newInstance().
             */
            public static PldescDocument.Pldesc newInstance( org.apache.xmlbeans.XmlOptions options ) {
              return (PldescDocument.Pldesc) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PldescDocument.Pldesc.type, options );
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
         * Creates an empty document with no root yet, so getPldesc has no element to return until
         * addNewPldesc or setPldesc provides one.
         */
        public static PldescDocument newInstance() {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PldescDocument.type, null );
        }
        
        /**
         * Options form of the empty-document creator; null gives the same result as newInstance().
         */
        public static PldescDocument newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( PldescDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PldescDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the string into this document type. Parsing checks well-formedness but not
          // schema rules, so call validate() on the result to check the content.
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PldescDocument.type, null );
        }
        
        /**
         * Adds XmlOptions to control loading; every one-argument parse in this Factory is the
         * matching two-argument call with null options.
         */
        public static PldescDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, PldescDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static PldescDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads XML from the file; failures to open or read raise IOException, and unparseable
          // content raises XmlException.
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, PldescDocument.type, options );
        }
        
        /**
         * Reads the resource named by the URL before parsing, so the call can block on I/O, and
         * retrieval failures surface as IOException.
         */
        public static PldescDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, PldescDocument.type, options );
        }
        
        /**
         * Takes raw bytes, so the parser works out the character encoding from the XML document
         * itself.
         */
        public static PldescDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, PldescDocument.type, options );
        }
        
        /**
         * Takes characters the Reader has already decoded, so any encoding named in the XML
         * declaration does not change the decoding.
         */
        public static PldescDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, PldescDocument.type, options );
        }
        
        /**
         * Builds the document from StAX events supplied by the reader; this form declares only
         * XmlException.
         */
        public static PldescDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, PldescDocument.type, options );
        }
        
        /**
         * Loads an existing DOM node as this document type, so DOM-built XML can be read through
         * the typed accessors.
         */
        public static PldescDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, PldescDocument.type, options );
        }
        
        /**
         * Builds the document from an XmlBeans XMLInputStream, with XMLStreamException for errors
         * from that stream.
         */
        public static PldescDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PldescDocument.type, null );
        }
        
        public static PldescDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (PldescDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, PldescDocument.type, options );
        }
        
        /**
         * Returns a wrapper around xis that checks events against this document type during
         * reading, with no document built.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PldescDocument.type, null );
        }
        
        /**
         * Options form of the validating wrapper; null options match the one-argument call.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PldescDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
