/*
 * Binds an XML document whose root element is Id, a single string value, to typed accessors over
 * the Apache XmlBeans type system in TypeSystemHolder. The outer interface wraps the document. The
 * nested Id interface reads and writes the element's text either as a Java String or as the
 * schema-typed XmlString. Both Factory classes pass their SchemaType to the context type loader,
 * which builds or parses the instance that is then cast to the interface.
 * CoeWorkSpaceDocument.CoeWorkSpace uses IdDocument.Id as the type of its Id child.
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

public interface IdDocument extends XmlObject
{
    /**
     * Document-level schema type, resolved from the type system when the interface is first
     * initialised. Every outer Factory overload hands it to the loader to choose the result type.
     */
    public static final SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("idba44doctype");

    /**
     * Returns the root Id element of this document.
     */
    Id getId();
    
    /**
     * Replaces the root Id element's contents with those of the given element.
     */
    void setId(Id id);
    
    /**
     * Creates an empty root Id element and returns it, so the caller can then call setValue on it.
     * Use this after Factory.newInstance.
     */
    Id addNewId();
    
    
    /**
     * The Id element itself, which holds only simple text content. It is also the type reused
     * inside CoeWorkSpace.
     */
    public static interface Id extends XmlObject
    {
        /**
         * Element-level schema type, distinct from the document type above, and used by the nested
         * Factory.
         */
        public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("idc6fbelemtype");

        /**
         * Returns the element's text as a plain Java String.
         */
        java.lang.String getValue();
        
        /**
         * Returns the same text as an XmlString, which keeps the schema typing so the value can be
         * validated or copied as XML.
         */
        XmlString xgetValue();
        
        /**
         * Sets the text from a plain Java String.
         */
        void setValue(java.lang.String value);
        
        /**
         * Sets the text from an XmlString, the schema-typed counterpart of setValue.
         */
        void xsetValue(XmlString value);
        
        
        /**
         * Creates detached Id elements only. Parsing goes through the outer Factory.
         */
        public static final class Factory
        {
            public static IdDocument.Id newInstance()
            {
              // A null options argument means the loader's default options.
              return (IdDocument.Id) XmlBeans.getContextTypeLoader().newInstance( IdDocument.Id.type, null );
            }
            
            public static IdDocument.Id newInstance( org.apache.xmlbeans.XmlOptions options )
            {
              return (IdDocument.Id) XmlBeans.getContextTypeLoader().newInstance( IdDocument.Id.type, options );
            }
            
            private Factory() 
            { 
            }
        }
    }

    /**
     * Static creation and parsing entry points for Id documents. Each overload forwards its input
     * and options, or null when none are given, to XmlBeans.getContextTypeLoader() together with
     * IdDocument.type, then casts the result.
     */
    public static final class Factory
    {
        public static IdDocument newInstance()
        {
          // Returns a document with no root element, so addNewId is needed before getId has
          // anything to return.
          return (IdDocument) XmlBeans.getContextTypeLoader().newInstance( IdDocument.type, null );
        }
        
        public static IdDocument newInstance( XmlOptions options )
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().newInstance( IdDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static IdDocument parse( String xmlAsString ) throws XmlException
        {
          // Parses an XML string. Malformed input, or a root the loader cannot match to this
          // document type, is reported as XmlException.
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, IdDocument.type, null );
        }
        
        public static IdDocument parse( String xmlAsString, XmlOptions options ) throws XmlException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, IdDocument.type, options );
        }
        
          /** @param file the file from which to load an xml document */
        public static IdDocument parse( File file ) throws XmlException, IOException
        {
            // File-based parse: IOException reports read failures, and XmlException reports parse
            // or type failures.
            return (IdDocument) XmlBeans.getContextTypeLoader().parse( file, IdDocument.type, null );
        }
        
        public static IdDocument parse( File file, XmlOptions options ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( file, IdDocument.type, options );
        }
        
        public static IdDocument parse( URL u ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( u, IdDocument.type, null );
        }
        
        public static IdDocument parse( URL u, XmlOptions options ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( u, IdDocument.type, options );
        }
        
        public static IdDocument parse( InputStream is ) throws XmlException, IOException
        {
          // Parses raw bytes, leaving encoding detection to the loader, whereas the Reader
          // overloads take decoded characters.
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( is, IdDocument.type, null );
        }
        
        public static IdDocument parse( InputStream is, XmlOptions options ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( is, IdDocument.type, options );
        }
        
        public static IdDocument parse( Reader r ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( r, IdDocument.type, null );
        }
        
        public static IdDocument parse( Reader r, XmlOptions options ) throws XmlException, IOException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( r, IdDocument.type, options );
        }
        
        /**
         * StAX-based parse, which declares only XmlException.
         */
        public static IdDocument parse( XMLStreamReader sr ) throws XmlException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( sr, IdDocument.type, null );
        }
        
        public static IdDocument parse( XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( sr, IdDocument.type, options );
        }
        
        public static IdDocument parse( Node node ) throws XmlException
        {
          // Re-reads an existing DOM node as a typed Id document.
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( node, IdDocument.type, null );
        }
        
        public static IdDocument parse( Node node, XmlOptions options ) throws XmlException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( node, IdDocument.type, options );
        }
        
        public static IdDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( xis, IdDocument.type, null );
        }
        
        public static IdDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return (IdDocument) XmlBeans.getContextTypeLoader().parse( xis, IdDocument.type, options );
        }
        
        /**
         * Returns a stream wrapper that checks events against the Id document type while they are
         * consumed, instead of building an object.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, IdDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, IdDocument.type, options );
        }
        
 
        private Factory() { } // No instance of this class allowed
    }
}
