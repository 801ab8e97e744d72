/*
 * Binds an XML document whose root element is Lid, a single text value, to typed Java accessors
 * backed by the Apache XmlBeans type system held in TypeSystemHolder. The outer interface wraps
 * the document. The nested Lid interface exposes the element's text both as a Java String and as a
 * schema-typed XmlString. Both Factory classes pass their own SchemaType to the context type
 * loader and cast what it builds or parses. To create a value, call Factory.newInstance, then
 * addNewLid, then setValue. To read one, call Factory.parse, then getLid, then getValue.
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

public interface LidDocument extends XmlObject
{
    /**
     * Schema type for Lid documents, resolved once at interface initialisation. Every outer
     * Factory overload relies on it, so it must resolve in the loaded type system.
     */
    public static final SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("lidb3eadoctype");

    /**
     * Returns the root Lid element of this document.
     */
    Lid getLid();
    
    /**
     * Replaces the root Lid element's contents with those of the given element.
     */
    void setLid(Lid lid);
    
    /**
     * Adds an empty root Lid element to this document and returns it for filling with setValue.
     */
    Lid addNewLid();
    
    
    /**
     * The Lid element, whose content is simple text with no child elements.
     */
    public static interface Lid extends XmlObject
    {
        /**
         * Element-level schema type used by the nested Factory, kept apart from the document type
         * above.
         */
        public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("lidae57elemtype");

        /**
         * Returns the element's text as a Java String.
         */
        java.lang.String getValue();
        
        /**
         * Returns the text as an XmlString, the schema-typed form that can take part in XmlBeans
         * validation and copying.
         */
        XmlString xgetValue();
        
        /**
         * Sets the text from a Java String.
         */
        void setValue(java.lang.String value);
        
        /**
         * Sets the text from an XmlString, the schema-typed counterpart of setValue.
         */
        void xsetValue(XmlString value);
        
        
        /**
         * Creates detached Lid elements. It has no parse methods, so reading XML goes through the
         * outer Factory.
         */
        public static final class Factory
        {
            public static LidDocument.Lid newInstance()
            {
              // Passing null options makes the loader fall back to its defaults.
              return (LidDocument.Lid) XmlBeans.getContextTypeLoader().newInstance( LidDocument.Lid.type, null );
            }
            
            public static LidDocument.Lid newInstance( org.apache.xmlbeans.XmlOptions options )
            {
              return (LidDocument.Lid) XmlBeans.getContextTypeLoader().newInstance( LidDocument.Lid.type, options );
            }
            
            private Factory() 
            { 
            }
        }
    }

    /**
     * Static entry points for Lid documents. Every overload forwards its input and options, with
     * null used when none are supplied, to XmlBeans.getContextTypeLoader() together with
     * LidDocument.type, then casts the result to LidDocument.
     */
    public static final class Factory
    {
        public static LidDocument newInstance()
        {
          // Returns an empty document without a root element, so addNewLid must come before getLid
          // has anything to return.
          return (LidDocument) XmlBeans.getContextTypeLoader().newInstance( LidDocument.type, null );
        }
        
        public static LidDocument newInstance( XmlOptions options )
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().newInstance( LidDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static LidDocument parse( String xmlAsString ) throws XmlException
        {
          // Parses XML text held in a string. Malformed XML, or a root the loader cannot match to
          // the Lid document type, is reported as XmlException.
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, LidDocument.type, null );
        }
        
        public static LidDocument parse( String xmlAsString, XmlOptions options ) throws XmlException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, LidDocument.type, options );
        }
        
          /** @param file the file from which to load an xml document */
        public static LidDocument parse( File file ) throws XmlException, IOException
        {
            // Parses from a file. IOException reports read problems, and XmlException reports
            // content problems.
            return (LidDocument) XmlBeans.getContextTypeLoader().parse( file, LidDocument.type, null );
        }
        
        public static LidDocument parse( File file, XmlOptions options ) throws XmlException, IOException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( file, LidDocument.type, options );
        }
        
        public static LidDocument parse( URL u ) throws XmlException, IOException
        {
          // Parses from a URL, with the same split between IOException and XmlException as the
          // file overloads.
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( u, LidDocument.type, null );
        }
        
        public static LidDocument parse( URL u, XmlOptions options ) throws XmlException, IOException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( u, LidDocument.type, options );
        }
        
        public static LidDocument parse( InputStream is ) throws XmlException, IOException
        {
          // Parses from bytes, letting the loader detect the encoding. The Reader overloads take
          // characters that are already decoded.
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( is, LidDocument.type, null );
        }
        
        public static LidDocument parse( InputStream is, XmlOptions options ) throws XmlException, IOException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( is, LidDocument.type, options );
        }
        
        public static LidDocument parse( Reader r ) throws XmlException, IOException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( r, LidDocument.type, null );
        }
        
        public static LidDocument parse( Reader r, XmlOptions options ) throws XmlException, IOException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( r, LidDocument.type, options );
        }
        
        /**
         * Parses from a StAX reader. No IOException is declared here.
         */
        public static LidDocument parse( XMLStreamReader sr ) throws XmlException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( sr, LidDocument.type, null );
        }
        
        public static LidDocument parse( XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( sr, LidDocument.type, options );
        }
        
        public static LidDocument parse( Node node ) throws XmlException
        {
          // Wraps an existing DOM node as a typed Lid document.
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( node, LidDocument.type, null );
        }
        
        public static LidDocument parse( Node node, XmlOptions options ) throws XmlException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( node, LidDocument.type, options );
        }
        
        public static LidDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( xis, LidDocument.type, null );
        }
        
        public static LidDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return (LidDocument) XmlBeans.getContextTypeLoader().parse( xis, LidDocument.type, options );
        }
        
        /**
         * Returns a wrapper stream that validates events against the Lid document type as they are
         * read, without building an object.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, LidDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, LidDocument.type, options );
        }
        
 
        private Factory() { } // No instance of this class allowed
    }
}
