/*
 * Binds an XML document whose single root element "plm" holds a text value to Java objects with
 * XmlBeans. The document interface contains the element interface, and each resolves its own
 * SchemaType from one shared compiled type system holder. Every Factory method forwards to the
 * context type loader with the right type and casts what comes back. Callers either parse a
 * document or start an empty one, obtain the element with getPlm or addNewPlm, and then handle its
 * text as a java.lang.String or as an XmlString.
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
 */
public  interface PlmDocument extends XmlObject
{

    /**
     * Looked up by handle in the shared type system once, when the interface is initialized. All
     * document-level factory calls below pass this constant, which fixes the root element the
     * loader will accept.
     */
    SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plm9c40doctype");
    
    /**
     * Gets the "plm" element
     */
    com.evvalio.coe.xmlbeans.PlmDocument.Plm getPlm();
    
    /**
     * Sets the "plm" element
     */
    void setPlm(com.evvalio.coe.xmlbeans.PlmDocument.Plm plm);
    
    /**
     * Appends and returns a new empty "plm" element
     */
    com.evvalio.coe.xmlbeans.PlmDocument.Plm addNewPlm();
    
    /**
     * The "plm" element.
     */
    public interface Plm extends XmlObject
    {

        /**
         * Schema type of the plm element on its own; the element Factory below uses it to make
         * instances that are not part of any document.
         */
        SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plm6683elemtype");
        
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
        void setValue(java.lang.String value);
        
        /**
         * Sets (as xml) the value
         */
        void xsetValue(org.apache.xmlbeans.XmlString value);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Returns a free-standing element whose text is not yet set; fill it with setValue or
             * xsetValue.
             */
            public static com.evvalio.coe.xmlbeans.PlmDocument.Plm newInstance() {
              // Null options here mean the loader's default settings; the loader comes from the
              // current thread's context class loader.
              return (com.evvalio.coe.xmlbeans.PlmDocument.Plm) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlmDocument.Plm.type, null ); }
            
            public static com.evvalio.coe.xmlbeans.PlmDocument.Plm newInstance(XmlOptions options) {
              // Identical to the overload above except that the caller's options reach the loader.
              return (com.evvalio.coe.xmlbeans.PlmDocument.Plm) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlmDocument.Plm.type, options ); }
            
            /**
             * Blocks construction, so the class serves only as a holder for static methods.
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
         * The new document has no plm element until addNewPlm or setPlm is called, so getPlm has
         * nothing to return before that.
         */
        public static com.evvalio.coe.xmlbeans.PlmDocument newInstance() {
          // Casting is sound because the loader creates an object of exactly the SchemaType passed
          // in.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument newInstance(XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.lang.String xmlAsString) throws XmlException {
          // XmlException is thrown for malformed XML and also when the root element is not the one
          // this document type describes.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          // With null options this is the same call as the one-argument version, which passes null
          // itself.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.File file) throws XmlException, IOException {
          // IOException is declared on top of XmlException because opening or reading the file may
          // fail.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.net.URL u) throws XmlException, IOException {
          // The loader fetches the URL content itself; network and read errors are reported as
          // IOException.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.InputStream is) throws XmlException, IOException {
          // Bytes are decoded by the parser, which picks the encoding; the Reader overloads are
          // for input that is already text.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.Reader r) throws XmlException, IOException {
          // A Reader supplies characters that are already decoded, so the encoding in the XML
          // declaration has no effect on reading them.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          // Consumes events from a StAX reader that the caller has already set up; only
          // XmlException is declared.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(org.w3c.dom.Node node) throws XmlException {
          // Takes an existing DOM tree as input rather than markup, so there is no I/O and no
          // IOException.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Accepts XmlBeans' own XMLInputStream; failures of that stream come out as
          // XMLStreamException.
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlmDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.PlmDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Gives back a stream, not a document: each event read through it is checked against
          // this document type.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlmDocument.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same as the overload above, with the caller's options given to the loader.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlmDocument.type, options ); }
        
        /**
         * Keeps this Factory, like the element one, from ever being instantiated.
         */
        private Factory() { } // No instance of this class allowed
    }
}
