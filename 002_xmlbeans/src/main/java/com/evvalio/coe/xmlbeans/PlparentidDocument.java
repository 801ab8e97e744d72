/*
 * Binds an XML document whose single root element, "plparentid", holds text to Java types on the
 * XmlBeans runtime. The outer interface gets, replaces or appends the root element, and the nested
 * Plparentid interface reads and writes its content as a java.lang.String or as an XmlString. Both
 * Factory classes delegate to XmlBeans.getContextTypeLoader(), passing the SchemaType stored in
 * their enclosing interface's type field, so creation and parsing depend on that field resolving
 * first. A caller usually parses or creates a document, reaches the element through getPlparentid
 * or addNewPlparentid, and then calls getValue or setValue.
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
public  interface PlparentidDocument extends XmlObject
{

    /**
     * Implicitly static and final as an interface field, this handle is looked up in the compiled
     * type system once, at interface initialization. Each document-level factory method then uses
     * it as the type it expects the loader to produce.
     */
    SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plparentid71fedoctype");
    
    /**
     * Gets the "plparentid" element
     */
    com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid getPlparentid();
    
    /**
     * Sets the "plparentid" element
     */
    void setPlparentid(com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid plparentid);
    
    /**
     * Appends and returns a new empty "plparentid" element
     */
    com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid addNewPlparentid();
    
    /**
     * The "plparentid" element.
     */
    public interface Plparentid extends XmlObject
    {

        /**
         * Element type for "plparentid", whose content is an XmlString.
         */
        SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plparentid0541elemtype");
        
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
             * The element is detached until passed to setPlparentid on a PlparentidDocument.
             */
            public static com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid newInstance() {
              // With null options the loader applies its defaults. Types are found through the
              // current thread's context class loader, so that loader must be able to see this
              // schema's classes.
              return (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid.type, null ); }
            
            /**
             * Variant of the element factory that accepts caller options.
             */
            public static com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid newInstance(XmlOptions options) {
              // Only the options differ from the call above; the element type passed is the same.
              return (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid.type, options ); }
            
            /**
             * The private constructor on a final class leaves static calls as the only way to use
             * this factory.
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
         * The new document starts without a root element. Attach one with addNewPlparentid, or
         * with setPlparentid and an element from the nested factory, before calling setValue on
         * it.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * Empty-document factory taking caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument newInstance(XmlOptions options) {
          // Options travel to the loader with the document type; the result is still an empty
          // document.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Input whose root is not "plparentid" raises XmlException, because the loader is told
          // which document type to build. That is also why the cast to PlparentidDocument holds.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * String parse whose options are forwarded to the loader.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          // The expected type stays the document type, so the same root check applies as in the
          // one-argument form.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.File file) throws XmlException, IOException {
          // A failure to read the file raises IOException. Malformed content, or a root other than
          // "plparentid", raises XmlException instead.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * File parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.net.URL u) throws XmlException, IOException {
          // The URL is opened and read by the loader, which is why IOException is declared next to
          // XmlException.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * URL parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.InputStream is) throws XmlException, IOException {
          // Raw bytes are read from the stream, and the XML parser works out their character
          // encoding.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * Byte-stream parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.Reader r) throws XmlException, IOException {
          // Characters arrive already decoded by the caller's Reader.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * Reader parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          // Since a caller-supplied StAX reader does the reading, only XmlException is declared.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * StAX parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(org.w3c.dom.Node node) throws XmlException {
          // The document is built from a DOM node the caller already holds, so no IOException can
          // arise here.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * DOM parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads from the XmlBeans stream API, so that API's XMLStreamException is declared as
          // well.
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        /**
         * XmlBeans-stream parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlparentidDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.PlparentidDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        /**
         * Validates stream events against the "plparentid" document type as they pass through, without
         * building an object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapping stream instead of a document, leaving the reading to the caller.
          // Options default because null is passed.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlparentidDocument.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Caller options reach the loader along with the document type.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlparentidDocument.type, options ); }
        
        /**
         * Final class plus private constructor: the factory is used only through its static
         * methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
