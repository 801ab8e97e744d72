/*
 * An XML document type.
 * Localname: coeProcessLevelList
 * Namespace: http://xmlbeans.coe.evvalio.com
 * Java type: com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument
 *
 * Automatically generated - do not modify.
 */
package com.evvalio.coe.xmlbeans;


/**
 * A document containing one coeProcessLevelList(@http://xmlbeans.coe.evvalio.com) element.
 *
 * This is a complex type.
 */
public interface CoeProcessLevelListDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Schema type of the whole document, looked up once by its handle in the shared type system
     * holder when this interface is first initialised. Every method of the outer Factory passes it
     * to the context type loader, so that what comes back is built and typed as this document type
     * rather than as a plain XmlObject; that typing is what makes the casts in those methods hold.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder.typeSystem.resolveHandle("coeprocesslevellist8e97doctype");
    
    /**
     * Gets the "coeProcessLevelList" element
     */
    com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList getCoeProcessLevelList();
    
    /**
     * Sets the "coeProcessLevelList" element
     */
    void setCoeProcessLevelList(com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList coeProcessLevelList);
    
    /**
     * Appends and returns a new empty "coeProcessLevelList" element
     */
    com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList addNewCoeProcessLevelList();
    
    /**
     * An XML coeProcessLevelList(@http://xmlbeans.coe.evvalio.com).
     *
     * This is a complex type.
     */
    public interface CoeProcessLevelList extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Schema type of the list element itself, which is a different type from the document type
         * above. Inside this nested interface the simple name type refers to this field and hides
         * the outer one, so the nested Factory creates bare list elements while the outer Factory
         * creates whole documents. The accessors below treat the entries as one ordered sequence:
         * on a list of three, insertNewCoeProcessLevel(0) moves the former first entry to index 1
         * and sizeOfCoeProcessLevelArray then returns 4.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder.typeSystem.resolveHandle("coeprocesslevellist4d2felemtype");
        
        /**
         * Gets array of all "coeProcessLevel" elements
         */
        com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel[] getCoeProcessLevelArray();
        
        /**
         * Gets ith "coeProcessLevel" element
         */
        com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel getCoeProcessLevelArray(int i);
        
        /**
         * Returns number of "coeProcessLevel" element
         */
        int sizeOfCoeProcessLevelArray();
        
        /**
         * Sets array of all "coeProcessLevel" element
         */
        void setCoeProcessLevelArray(com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel[] coeProcessLevelArray);
        
        /**
         * Sets ith "coeProcessLevel" element
         */
        void setCoeProcessLevelArray(int i, com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel coeProcessLevel);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "coeProcessLevel" element
         */
        com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel insertNewCoeProcessLevel(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "coeProcessLevel" element
         */
        com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel addNewCoeProcessLevel();
        
        /**
         * Removes the ith "coeProcessLevel" element
         */
        void removeCoeProcessLevel(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Builds a standalone list element through the current thread's context type loader,
             * with null meaning default options. The result is not wrapped in a document; to
             * appear as the root of one it has to be set on a CoeProcessLevelListDocument through
             * setCoeProcessLevelList.
             */
            public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList newInstance() {
              // The cast relies on the loader returning an instance of the Java type bound to the
              // element type held in type.
              return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Same as the overload above, except that the caller's options are passed to the
             * loader in place of null.
             */
            public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument.CoeProcessLevelList) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            /**
             * Every member of this Factory is static and reads only type and its own arguments, so
             * there is nothing to hold in an instance.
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
         * Creates an empty document of the outer type with no root element yet;
         * addNewCoeProcessLevelList or setCoeProcessLevelList has to be called before the document
         * holds any level data.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Takes the caller's options for creating the empty document; passing null gives the same
         * result as the overload above.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the text as XML and types its root against the document type; malformed text is
          // reported as XmlException, and since a String needs no I/O this overload declares no
          // IOException.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /**
         * The options go to the loader unchanged, so every parse overload with an options argument
         * behaves like its counterpart except for what those options request.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the named file, so a missing or unreadable file gives IOException while content
          // that is not well-formed XML gives XmlException.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File overload with caller-supplied options in place of the defaults.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        /**
         * Loads the document from whatever the URL points to, so failures to open or read that
         * location arrive as IOException.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        /**
         * Reads raw bytes, leaving the character encoding to be worked out by the XML parser.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        /**
         * Byte stream overload with caller-supplied options in place of the defaults.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        /**
         * Reads characters that are already decoded, so an encoding named in the XML declaration
         * plays no part in decoding them.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        /**
         * Reader overload with caller-supplied options in place of the defaults.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        /**
         * Takes events from a StAX XMLStreamReader that the caller supplies and positions; unlike
         * the File, URL, byte stream and Reader overloads it declares only XmlException.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        /**
         * StAX overload with caller-supplied options in place of the defaults.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        /**
         * Builds the document from an existing DOM node instead of from serialized text, so no I/O
         * exception is declared.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        /**
         * DOM overload with caller-supplied options in place of the defaults.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Accepts the older XMLInputStream event API; failures of that stream are reported as
          // its own XMLStreamException alongside XmlException.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same as the overload above, with the caller's options passed to the loader in place of
          // null.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Does not build a document: it wraps the given stream so that events read through the
          // wrapper are checked against the document type as they pass.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same wrapping as above, with the caller's options passed to the loader in place of
          // null.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        /**
         * Like the nested Factory, this one keeps no state, so the only shared input between its
         * calls is the context type loader picked up on each call.
         */
        private Factory() { } // No instance of this class allowed
    }
}
