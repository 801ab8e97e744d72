/*
 * Lets Java code read and write an XML document whose root element "plno" holds a text value, via
 * XmlBeans. An outer document interface and an inner element interface each carry a SchemaType
 * resolved from one compiled type system holder. Their Factory classes create empty instances or
 * parse input from many kinds of source, each time forwarding to the context type loader with the
 * matching type and casting the result. From a document, getPlno or addNewPlno yields the element,
 * whose value is then handled as a String or as an XmlString.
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
public  interface PlnoDocument extends XmlObject
{

    /**
     * Fetched once by handle from the shared type system when the interface initializes. Each
     * document-level factory call passes it, which makes it the check on what root element the
     * input may have.
     */
    SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plno59a2doctype");
    
    /**
     * Gets the "plno" element
     */
    com.evvalio.coe.xmlbeans.PlnoDocument.Plno getPlno();
    
    /**
     * Sets the "plno" element
     */
    void setPlno(com.evvalio.coe.xmlbeans.PlnoDocument.Plno plno);
    
    /**
     * Appends and returns a new empty "plno" element
     */
    com.evvalio.coe.xmlbeans.PlnoDocument.Plno addNewPlno();
    
    /**
     * The "plno" element.
     */
    public interface Plno extends XmlObject
    {

        /**
         * Type of the plno element alone; used only by the element Factory, so objects made there
         * belong to no document.
         */
        SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plno23bbelemtype");
        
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
             * Yields a free plno element with no value yet; give it one with setValue or
             * xsetValue.
             */
            public static com.evvalio.coe.xmlbeans.PlnoDocument.Plno newInstance() {
              // Null means default options, and the loader is the one tied to the current thread's
              // context class loader.
              return (com.evvalio.coe.xmlbeans.PlnoDocument.Plno) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlnoDocument.Plno.type, null ); }
            
            public static com.evvalio.coe.xmlbeans.PlnoDocument.Plno newInstance(XmlOptions options) {
              // Like the no-argument version, except that the given options go to the loader.
              return (com.evvalio.coe.xmlbeans.PlnoDocument.Plno) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlnoDocument.Plno.type, options ); }
            
            /**
             * Prevents instances, so only the static methods of this final class can be used.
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
         * The fresh document has no plno element; add one with addNewPlno or setPlno before
         * calling getPlno for its value.
         */
        public static com.evvalio.coe.xmlbeans.PlnoDocument newInstance() {
          // Safe to cast because the loader creates exactly the SchemaType passed to it.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument newInstance(XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Raises XmlException for text that is not well-formed XML and for a root element other
          // than the one this type describes.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          // Supplying null options is the same as calling the one-argument overload, which
          // forwards null.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.File file) throws XmlException, IOException {
          // File access may fail apart from parsing, so IOException is declared as well.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.net.URL u) throws XmlException, IOException {
          // The loader itself opens the URL and reads from it; any failure there arrives as
          // IOException.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.InputStream is) throws XmlException, IOException {
          // Bytes are passed to the parser, which determines the encoding; when the input is
          // already text, the Reader overloads fit better.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.Reader r) throws XmlException, IOException {
          // A Reader provides decoded characters, so whatever encoding the XML declaration names
          // does not change them.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          // Builds the document from the events of a StAX reader the caller supplies; IOException
          // is not part of this signature.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(org.w3c.dom.Node node) throws XmlException {
          // Starts from a DOM node rather than serialized XML, so there is no I/O step and only
          // XmlException is declared.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads XmlBeans' own XMLInputStream; errors in that stream surface as
          // XMLStreamException.
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static com.evvalio.coe.xmlbeans.PlnoDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.PlnoDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Produces a validating stream instead of a document; events are checked against this
          // document type while they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlnoDocument.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same as above, with the caller's options handed to the loader.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlnoDocument.type, options ); }
        
        /**
         * Guards this Factory against instantiation, matching the element Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
