/*
 * Binds an XML document whose single root element, "plorderindex", holds an integer to Java types
 * built on the XmlBeans runtime. The outer interface reads, replaces or adds that root element.
 * The nested Plorderindex interface reads and writes the element's content either as a Java int or
 * as an XmlInt. Every factory method passes its input to XmlBeans.getContextTypeLoader() together
 * with the SchemaType held in the matching type field, so that field must resolve before anything
 * can be created or parsed. A usual path is parse or newInstance on the document, then
 * getPlorderindex or addNewPlorderindex, then getValue or setValue.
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
public  interface PlorderindexDocument extends XmlObject
{

    /**
     * Interface fields are implicitly public static final, so this lookup in the compiled type
     * system runs once, when the interface is first initialized. Every document-level factory
     * method below passes the result as the expected type.
     */
    SchemaType type = (SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("plorderindex2bbddoctype");
    
    /**
     * Gets the "plorderindex" element
     */
    com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex getPlorderindex();
    
    /**
     * Sets the "plorderindex" element
     */
    void setPlorderindex(com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex plorderindex);
    
    /**
     * Appends and returns a new empty "plorderindex" element
     */
    com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex addNewPlorderindex();
    
    /**
     * The "plorderindex" element.
     */
    public interface Plorderindex extends XmlObject
    {

        /**
         * This is the element type, not the document type. The nested factory creates objects of
         * this type, so what it returns is a bare element value rather than a whole document. For
         * content 3, getValue() returns the int 3, and xgetValue() returns the same content
         * wrapped as an XmlInt.
         */
        SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("plorderindex7e61elemtype");
        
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
             * Creates a detached "plorderindex" element with no enclosing document; it is not attached
             * to any PlorderindexDocument until passed to setPlorderindex.
             */
            public static com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex newInstance() {
              // The null argument asks the loader for its default options. getContextTypeLoader
              // looks types up through the current thread's context class loader, so this type
              // must be reachable from that loader.
              return (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex.type, null ); }
            
            /**
             * Same as the no-argument form, except that the caller's options take the place of the
             * null default.
             */
            public static com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex newInstance(XmlOptions options) {
              // The options object is handed to the loader unchanged, together with the element
              // type.
              return (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex.type, options ); }
            
            /**
             * The class is final and this constructor is private, so the factory can be neither
             * subclassed nor instantiated and is reachable only through its static methods.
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
         * Produces an empty document of the document type. Callers then attach the root with
         * addNewPlorderindex, or with setPlorderindex and an element built by the nested factory.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * Options overload of the empty-document factory.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument newInstance(XmlOptions options) {
          // The options reach the loader alongside the document type; everything else matches the
          // no-argument form.
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().newInstance( com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.lang.String xmlAsString) throws XmlException {
          // The cast succeeds only because the loader is told to produce this document type; input
          // whose root is not "plorderindex" raises XmlException rather than returning another type.
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * Same string parse as above, but the options go to the parser with the expected document
         * type. Rejection of a root other than "plorderindex" works the same way.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.File file) throws XmlException, IOException {
          // Reading the file can fail with IOException, separately from the XmlException raised
          // for content that is not well-formed or not a "plorderindex" document.
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * File parse with caller options; the two kinds of exception stay as in the overload
         * above.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.File file, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( file, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * The loader opens and reads the URL itself, so connection or access failures surface as
         * IOException.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.net.URL u) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * URL parse with caller options passed straight to the loader.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( u, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * The stream supplies raw bytes, so the XML parser, not the caller, works out the
         * character encoding, as the XML standard provides.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.InputStream is) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * Byte-stream parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( is, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * A Reader delivers characters that the caller has already decoded, which is how this form
         * differs from the InputStream form.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.Reader r) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * Reader parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, IOException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( r, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * Only XmlException is declared here, because the caller's StAX reader does the actual
         * input reading.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * StAX parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( sr, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * Builds the document from an existing DOM node instead of text, so again no IOException
         * is declared.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * DOM parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( node, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * Input comes through the XmlBeans stream API, whose own XMLStreamException is declared
         * alongside XmlException.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        /**
         * XmlBeans-stream parse with caller options.
         */
        public static com.evvalio.coe.xmlbeans.PlorderindexDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.PlorderindexDocument) XmlBeans.getContextTypeLoader().parse( xis, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * Wraps the stream so that events are checked against the "plorderindex" document type as they
         * are read, instead of parsing into an object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Unlike parse, this returns a stream for the caller to read rather than a finished
          // document. The null argument selects default options.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same wrapping as above, with the caller's options passed to the loader.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.evvalio.coe.xmlbeans.PlorderindexDocument.type, options ); }
        
        /**
         * Final class plus private constructor: this factory is used only through its static
         * methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
