/*
 * An XML document type.
 * Localname: coeProcessLevel
 * Namespace: http://xmlbeans.coe.evvalio.com
 * Java type: com.evvalio.coe.xmlbeans.CoeProcessLevelDocument
 *
 * Automatically generated - do not modify.
 */
package com.evvalio.coe.xmlbeans;


/**
 * A document containing one coeProcessLevel(@http://xmlbeans.coe.evvalio.com) element.
 *
 * This is a complex type.
 */
public interface CoeProcessLevelDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * This is the schema type of the whole document, resolved once by its handle in the type
     * system holder. Every factory below passes it, so the loader builds and parses this document
     * type rather than a bare element.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder.typeSystem.resolveHandle("coeprocesslevel5459doctype");
    
    /**
     * Gets the "coeProcessLevel" element
     */
    com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel getCoeProcessLevel();
    
    /**
     * Sets the "coeProcessLevel" element
     */
    void setCoeProcessLevel(com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel coeProcessLevel);
    
    /**
     * Appends and returns a new empty "coeProcessLevel" element
     */
    com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel addNewCoeProcessLevel();
    
    /**
     * An XML coeProcessLevel(@http://xmlbeans.coe.evvalio.com).
     *
     * This is a complex type.
     */
    public interface CoeProcessLevel extends org.apache.xmlbeans.XmlObject
    {
        /**
         * This is the type of the coeProcessLevel element itself, distinct from the document type
         * above. The document wraps exactly one such element, while a workspace export carries
         * many of these elements inside its list.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            schemaorg_apache_xmlbeans.system.s93BB074F48C81C2024D08B18A9124225.TypeSystemHolder.typeSystem.resolveHandle("coeprocesslevel80b3elemtype");
        
        /**
         * Gets the "lid" element
         */
        com.evvalio.coe.xmlbeans.LidDocument.Lid getLid();
        
        /**
         * Sets the "lid" element
         */
        void setLid(com.evvalio.coe.xmlbeans.LidDocument.Lid lid);
        
        /**
         * Appends and returns a new empty "lid" element
         */
        com.evvalio.coe.xmlbeans.LidDocument.Lid addNewLid();
        
        /**
         * Gets the "wsid" element
         */
        com.evvalio.coe.xmlbeans.WsidDocument.Wsid getWsid();
        
        /**
         * Sets the "wsid" element
         */
        void setWsid(com.evvalio.coe.xmlbeans.WsidDocument.Wsid wsid);
        
        /**
         * Appends and returns a new empty "wsid" element
         */
        com.evvalio.coe.xmlbeans.WsidDocument.Wsid addNewWsid();
        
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
         * Gets the "plname" element
         */
        com.evvalio.coe.xmlbeans.PlnameDocument.Plname getPlname();
        
        /**
         * Sets the "plname" element
         */
        void setPlname(com.evvalio.coe.xmlbeans.PlnameDocument.Plname plname);
        
        /**
         * Appends and returns a new empty "plname" element
         */
        com.evvalio.coe.xmlbeans.PlnameDocument.Plname addNewPlname();
        
        /**
         * Gets the "pllevel" element
         */
        com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel getPllevel();
        
        /**
         * Sets the "pllevel" element
         */
        void setPllevel(com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel pllevel);
        
        /**
         * Appends and returns a new empty "pllevel" element
         */
        com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel addNewPllevel();
        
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
         * Gets the "pldesc" element
         */
        com.evvalio.coe.xmlbeans.PldescDocument.Pldesc getPldesc();
        
        /**
         * Sets the "pldesc" element
         */
        void setPldesc(com.evvalio.coe.xmlbeans.PldescDocument.Pldesc pldesc);
        
        /**
         * Appends and returns a new empty "pldesc" element
         */
        com.evvalio.coe.xmlbeans.PldescDocument.Pldesc addNewPldesc();
        
        /**
         * Gets the "plisbottomlevel" element
         */
        com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel getPlisbottomlevel();
        
        /**
         * Sets the "plisbottomlevel" element
         */
        void setPlisbottomlevel(com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel);
        
        /**
         * Appends and returns a new empty "plisbottomlevel" element
         */
        com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel addNewPlisbottomlevel();
        
        /**
         * Gets the "plrd" element
         */
        com.evvalio.coe.xmlbeans.PlrdDocument.Plrd getPlrd();
        
        /**
         * Sets the "plrd" element
         */
        void setPlrd(com.evvalio.coe.xmlbeans.PlrdDocument.Plrd plrd);
        
        /**
         * Appends and returns a new empty "plrd" element
         */
        com.evvalio.coe.xmlbeans.PlrdDocument.Plrd addNewPlrd();
        
        /**
         * Gets the "plrp" element
         */
        com.evvalio.coe.xmlbeans.PlrpDocument.Plrp getPlrp();
        
        /**
         * Sets the "plrp" element
         */
        void setPlrp(com.evvalio.coe.xmlbeans.PlrpDocument.Plrp plrp);
        
        /**
         * Appends and returns a new empty "plrp" element
         */
        com.evvalio.coe.xmlbeans.PlrpDocument.Plrp addNewPlrp();
        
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
         * Gets the "plexectype" element
         */
        com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype getPlexectype();
        
        /**
         * Sets the "plexectype" element
         */
        void setPlexectype(com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype plexectype);
        
        /**
         * Appends and returns a new empty "plexectype" element
         */
        com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype addNewPlexectype();
        
        /**
         * Gets the "plsystemname" element
         */
        com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname getPlsystemname();
        
        /**
         * Sets the "plsystemname" element
         */
        void setPlsystemname(com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname plsystemname);
        
        /**
         * Appends and returns a new empty "plsystemname" element
         */
        com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname addNewPlsystemname();
        
        /**
         * Gets the "plawspid" element
         */
        com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid getPlawspid();
        
        /**
         * Sets the "plawspid" element
         */
        void setPlawspid(com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid plawspid);
        
        /**
         * Appends and returns a new empty "plawspid" element
         */
        com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid addNewPlawspid();
        
        /**
         * Gets the "pldiagramurl" element
         */
        com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl getPldiagramurl();
        
        /**
         * Sets the "pldiagramurl" element
         */
        void setPldiagramurl(com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl pldiagramurl);
        
        /**
         * Appends and returns a new empty "pldiagramurl" element
         */
        com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl addNewPldiagramurl();
        
        /**
         * Gets the "plcolor" element
         */
        com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor getPlcolor();
        
        /**
         * Sets the "plcolor" element
         */
        void setPlcolor(com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor plcolor);
        
        /**
         * Appends and returns a new empty "plcolor" element
         */
        com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor addNewPlcolor();
        
        /**
         * Gets the "plscurityr" element
         */
        com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr getPlscurityr();
        
        /**
         * Sets the "plscurityr" element
         */
        void setPlscurityr(com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr plscurityr);
        
        /**
         * Appends and returns a new empty "plscurityr" element
         */
        com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr addNewPlscurityr();
        
        /**
         * Gets the "plscurityw" element
         */
        com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw getPlscurityw();
        
        /**
         * Sets the "plscurityw" element
         */
        void setPlscurityw(com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw plscurityw);
        
        /**
         * Appends and returns a new empty "plscurityw" element
         */
        com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw addNewPlscurityw();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * This builds an empty element through the context type loader, which resolves types
             * from the current thread's context class loader. All child elements start absent
             * until set or added.
             */
            public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel newInstance() {
              return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Same as the method above. The options apply only to this new instance.
             */
            public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            /**
             * The private constructor keeps the factory static-only.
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
         * This returns an empty document with no coeProcessLevel element yet. Use
         * addNewCoeProcessLevel to create it.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument newInstance() {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Text that is not well-formed XML throws XmlException. Parsing does not check the
          // content against the schema; that happens only when validate() is called.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /**
         * The options can change parsing, for example the expected document type or namespace
         * handling.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // This reads the file as bytes, so the encoding comes from the XML declaration. A read
          // failure throws IOException, and a parse failure throws XmlException.
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        /**
         * This opens and reads the URL. A failure to open or read throws IOException.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        /**
         * This reads bytes, so the encoding comes from the XML declaration, or is UTF-8 when none
         * is given.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        /**
         * This reads characters that are already decoded, so an encoding named in the XML
         * declaration does not apply.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        /**
         * This builds the document from the events of an open StAX reader.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        /**
         * This takes a DOM document or element as its source.
         */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.evvalio.coe.xmlbeans.CoeProcessLevelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        /**
         * The private constructor keeps the factory static-only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
