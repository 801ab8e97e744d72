/*
 * Binds an XML document whose root element is CoeWorkSpace to typed Java accessors backed by the
 * Apache XmlBeans type system held in TypeSystemHolder. The outer interface wraps the whole
 * document. The nested CoeWorkSpace interface exposes one get/set/addNew trio for each child
 * element, and each child is typed by another document interface, such as IdDocument.Id or
 * CoeProcessLevelListDocument.CoeProcessLevelList. Instances come only from the two Factory
 * classes, which hand the matching SchemaType to the thread's context type loader. The usual path
 * is Factory.parse into a document, then getCoeWorkSpace and its child getters. To build a
 * document, call Factory.newInstance, then addNewCoeWorkSpace and fill its children.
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
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder;

public interface CoeWorkSpaceDocument extends XmlObject
{
    /**
     * Schema type for the whole document, resolved once when the interface is initialised. Every
     * outer Factory call passes it to the loader, so the type system in TypeSystemHolder must be
     * loadable or these calls cannot work.
     */
    public static final SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("coeworkspace7c03doctype");

    /**
     * Reads the root CoeWorkSpace element of this document through the interface type, so callers
     * never handle raw XML nodes.
     */
    CoeWorkSpaceDocument.CoeWorkSpace getCoeWorkSpace();
    
    /**
     * Replaces the root element's contents with those of the given CoeWorkSpace.
     */
    void setCoeWorkSpace(CoeWorkSpaceDocument.CoeWorkSpace coeWorkSpace);
    
    /**
     * Creates a new, empty root CoeWorkSpace element in this document and returns it, so the
     * caller can fill its children in place. This is the usual next step after
     * Factory.newInstance.
     */
    CoeWorkSpaceDocument.CoeWorkSpace addNewCoeWorkSpace();
    
    
    /**
     * Typed view of the CoeWorkSpace element itself. Every child element follows the same pattern:
     * get reads it, set replaces it with a given value, and addNew creates an empty child and
     * returns it for filling.
     */
    public static interface CoeWorkSpace extends XmlObject
    {
        /**
         * Schema type of the CoeWorkSpace element, used by the nested Factory below. It is
         * separate from the document type above, which describes the wrapper around the element.
         */
        public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("coeworkspace7d9belemtype");

        /**
         * The Id child is typed as IdDocument.Id, so its text is read and written through that
         * interface's getValue and setValue.
         */
        IdDocument.Id getId();
        
        void setId(IdDocument.Id id);
        
        IdDocument.Id addNewId();
        
        WsnameDocument.Wsname getWsname();
        
        void setWsname(WsnameDocument.Wsname wsname);
        
        WsnameDocument.Wsname addNewWsname();
        
        WsdmDocument.Wsdm getWsdm();
        
        void setWsdm(WsdmDocument.Wsdm wsdm);
        
        WsdmDocument.Wsdm addNewWsdm();
        
        WsdescDocument.Wsdesc getWsdesc();
        
        void setWsdesc(WsdescDocument.Wsdesc wsdesc);
        
        WsdescDocument.Wsdesc addNewWsdesc();
        
        WsstateDocument.Wsstate getWsstate();
        
        void setWsstate(WsstateDocument.Wsstate wsstate);
        
        WsstateDocument.Wsstate addNewWsstate();
        
        WstctypeDocument.Wstctype getWstctype();
        
        void setWstctype(WstctypeDocument.Wstctype wstctype);
        
        WstctypeDocument.Wstctype addNewWstctype();
        
        WsbgurlDocument.Wsbgurl getWsbgurl();
        
        void setWsbgurl(WsbgurlDocument.Wsbgurl wsbgurl);
        
        WsbgurlDocument.Wsbgurl addNewWsbgurl();
        
        WsorderindexDocument.Wsorderindex getWsorderindex();
        
        void setWsorderindex(WsorderindexDocument.Wsorderindex wsorderindex);
        
        WsorderindexDocument.Wsorderindex addNewWsorderindex();
        
        WsorgtypeDocument.Wsorgtype getWsorgtype();
        
        void setWsorgtype(WsorgtypeDocument.Wsorgtype wsorgtype);
        
        WsorgtypeDocument.Wsorgtype addNewWsorgtype();
        
        /**
         * The one child that is a list container rather than a single value. It is typed by
         * CoeProcessLevelListDocument, so any nested entries are reached through that interface.
         */
        CoeProcessLevelListDocument.CoeProcessLevelList getCoeProcessLevelList();
        
        void setCoeProcessLevelList(CoeProcessLevelListDocument.CoeProcessLevelList coeProcessLevelList);
        
        CoeProcessLevelListDocument.CoeProcessLevelList addNewCoeProcessLevelList();
        
        
        /**
         * Builds free-standing CoeWorkSpace element objects that are not attached to a document.
         * It offers no parse methods, so reading XML always goes through the outer document
         * Factory.
         */
        public static final class Factory
        {
            public static CoeWorkSpaceDocument.CoeWorkSpace newInstance()
            {
              // A null options argument makes the loader use its defaults, so this overload
              // behaves like calling the next one with null.
              return (CoeWorkSpaceDocument.CoeWorkSpace) XmlBeans.getContextTypeLoader().newInstance( CoeWorkSpaceDocument.CoeWorkSpace.type, null );
            }
            
            public static CoeWorkSpaceDocument.CoeWorkSpace newInstance( org.apache.xmlbeans.XmlOptions options )
            {
              return (CoeWorkSpaceDocument.CoeWorkSpace) XmlBeans.getContextTypeLoader().newInstance( CoeWorkSpaceDocument.CoeWorkSpace.type, options );
            }
            
            /**
             * Private constructor so this holder of static factory methods is never instantiated.
             */
            private Factory() 
            { 
            }
        }
    }
    
    /**
     * Static entry points for creating and loading CoeWorkSpace documents. Each overload forwards
     * its source and options to XmlBeans.getContextTypeLoader() together with
     * CoeWorkSpaceDocument.type, then casts the result. The single-argument forms pass null
     * options.
     */
    public static final class Factory
    {
        public static CoeWorkSpaceDocument newInstance()
        {
          // Returns an empty document with no root element yet. Call addNewCoeWorkSpace before
          // reading children, or getCoeWorkSpace has nothing to return.
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().newInstance( CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument newInstance( XmlOptions options )
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().newInstance( CoeWorkSpaceDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static CoeWorkSpaceDocument parse( String xmlAsString ) throws XmlException
        {
          // Parses XML held in a string. Malformed XML, or a document the loader cannot match to
          // this document type, is reported as XmlException.
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( String xmlAsString, XmlOptions options ) throws XmlException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CoeWorkSpaceDocument.type, options );
        }
        
          /** @param file the file from which to load an xml document */
        public static CoeWorkSpaceDocument parse( File file ) throws XmlException, IOException
        {
            // Reads the document from a file on disk. Read failures surface as IOException, and
            // parse or type failures surface as XmlException.
            return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( file, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( File file, XmlOptions options ) throws XmlException, IOException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( file, CoeWorkSpaceDocument.type, options );
        }
        
        public static CoeWorkSpaceDocument parse( URL u ) throws XmlException, IOException
        {
          // Loads the document from a URL, so the same IOException and XmlException split applies
          // as for files.
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( u, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( URL u, XmlOptions options ) throws XmlException, IOException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( u, CoeWorkSpaceDocument.type, options );
        }
        
        public static CoeWorkSpaceDocument parse( InputStream is ) throws XmlException, IOException
        {
          // Parses from a byte stream. The loader decides the character encoding from the XML
          // content, unlike the Reader overloads, which receive characters that are already
          // decoded.
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( is, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( InputStream is, XmlOptions options ) throws XmlException, IOException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( is, CoeWorkSpaceDocument.type, options );
        }
        
        public static CoeWorkSpaceDocument parse( Reader r ) throws XmlException, IOException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( r, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( Reader r, XmlOptions options ) throws XmlException, IOException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( r, CoeWorkSpaceDocument.type, options );
        }
        
        /**
         * Builds the document from a StAX reader positioned in an XML stream. No IOException is
         * declared, so only XmlException is thrown.
         */
        public static CoeWorkSpaceDocument parse( XMLStreamReader sr ) throws XmlException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( sr, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( sr, CoeWorkSpaceDocument.type, options );
        }
        
        /**
         * Converts an existing DOM node into this typed document form.
         */
        public static CoeWorkSpaceDocument parse( Node node ) throws XmlException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( node, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( Node node, XmlOptions options ) throws XmlException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( node, CoeWorkSpaceDocument.type, options );
        }
        
        /**
         * Parses from the XmlBeans XMLInputStream API, whose stream errors arrive as
         * XMLStreamException.
         */
        public static CoeWorkSpaceDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( xis, CoeWorkSpaceDocument.type, null );
        }
        
        public static CoeWorkSpaceDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return (CoeWorkSpaceDocument) XmlBeans.getContextTypeLoader().parse( xis, CoeWorkSpaceDocument.type, options );
        }
        
        /**
         * Wraps the given stream so that its events are checked against the CoeWorkSpace document
         * type as they are read, and returns the wrapper rather than a parsed object.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CoeWorkSpaceDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CoeWorkSpaceDocument.type, options );
        }
        
 
        private Factory() { } // No instance of this class allowed
    }
}
