package com.evvalio.coe.xmlbeans.impl;

/**
 * A document containing one coeProcessLevel(@http://xmlbeans.coe.evvalio.com) element.
 *
 * This is a complex type.
 */
public class CoeProcessLevelDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.evvalio.coe.xmlbeans.CoeProcessLevelDocument
{
    
    /**
     * Receives the schema type this instance is bound to and passes it unchanged to the XMLBeans
     * base class; nothing else is set up here, so every later field access goes through the store.
     */
    public CoeProcessLevelDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The store matches a child on namespace and local part together, so a document whose root
     * element uses any other namespace makes the getter find nothing and return null.
     */
    private static final javax.xml.namespace.QName COEPROCESSLEVEL$0 = 
        new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "coeProcessLevel");
    
    
    /**
     * Gets the "coeProcessLevel" element
     */
    public com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel getCoeProcessLevel()
    {
        // All store access below runs while holding the monitor shared with the rest of this XML
        // tree, so a concurrent setter cannot replace the child between the lookup and the return.
        synchronized (monitor())
        {
            // Throws before the store is touched if this object has been detached from its
            // document, instead of reading from a store it no longer belongs to.
            check_orphaned();
            com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel target = null;
            // Position 0 selects the first coeProcessLevel child in document order, so if more
            // than one exists only the first is ever seen here; the cast assumes the store built
            // that child as the CoeProcessLevel type.
            target = (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel)get_store().find_element_user(COEPROCESSLEVEL$0, 0);
            // An empty new document, or parsed XML without this element, takes this branch, and
            // the caller gets null to handle.
            if (target == null)
            {
                return null;
            }
            // The returned object is the store's live child, not a snapshot, so edits made through
            // it change this document directly.
            return target;
        }
    }
    
    /**
     * Sets the "coeProcessLevel" element
     */
    public void setCoeProcessLevel(com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel coeProcessLevel)
    {
        // Holding the monitor across both the lookup and the possible append stops two threads
        // from each finding no child and each adding one.
        synchronized (monitor())
        {
            check_orphaned();
            com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel target = null;
            // Reusing the first existing child makes repeated calls overwrite rather than
            // multiply: calling this with A and then with B leaves one coeProcessLevel child
            // holding B's content.
            target = (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel)get_store().find_element_user(COEPROCESSLEVEL$0, 0);
            if (target == null)
            {
                // Only reached when no child exists yet; the new empty element receives the
                // argument's content on the next step, so on return the document has at least one
                // such child.
                target = (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel)get_store().add_element_user(COEPROCESSLEVEL$0);
            }
            // Copies the argument's content into the child this document holds instead of
            // inserting the argument object itself, so later edits to the argument do not show up
            // in this document.
            target.set(coeProcessLevel);
        }
    }
    
    /**
     * Appends and returns a new empty "coeProcessLevel" element
     */
    public com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel addNewCoeProcessLevel()
    {
        // There is no lookup here, so the lock only guards the append itself.
        synchronized (monitor())
        {
            check_orphaned();
            com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel target = null;
            // Always adds a fresh, empty child even when one exists: two calls give two
            // coeProcessLevel children, and getCoeProcessLevel keeps returning the first of them.
            target = (com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel)get_store().add_element_user(COEPROCESSLEVEL$0);
            // The returned element is already attached, so whatever the caller writes into it
            // becomes part of the document at once.
            return target;
        }
    }
    /**
     * An XML coeProcessLevel(@http://xmlbeans.coe.evvalio.com).
     *
     * This is a complex type.
     */
    public static class CoeProcessLevelImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.evvalio.coe.xmlbeans.CoeProcessLevelDocument.CoeProcessLevel
    {
        
        /**
         * Passes the schema type for the nested element to the same base class as the outer type;
         * like the outer constructor, it stores nothing itself.
         */
        public CoeProcessLevelImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Each of the nineteen child names below is used by exactly one get, set and addNew trio,
         * for both the lookup and the append, and all of them sit in the root element's namespace.
         */
        private static final javax.xml.namespace.QName LID$0 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "lid");
        private static final javax.xml.namespace.QName WSID$2 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "wsid");
        private static final javax.xml.namespace.QName PLNO$4 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plno");
        private static final javax.xml.namespace.QName PLNAME$6 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plname");
        private static final javax.xml.namespace.QName PLLEVEL$8 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "pllevel");
        private static final javax.xml.namespace.QName PLPARENTID$10 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plparentid");
        private static final javax.xml.namespace.QName PLORDERINDEX$12 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plorderindex");
        private static final javax.xml.namespace.QName PLDESC$14 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "pldesc");
        private static final javax.xml.namespace.QName PLISBOTTOMLEVEL$16 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plisbottomlevel");
        private static final javax.xml.namespace.QName PLRD$18 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plrd");
        private static final javax.xml.namespace.QName PLRP$20 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plrp");
        private static final javax.xml.namespace.QName PLM$22 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plm");
        private static final javax.xml.namespace.QName PLEXECTYPE$24 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plexectype");
        private static final javax.xml.namespace.QName PLSYSTEMNAME$26 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plsystemname");
        private static final javax.xml.namespace.QName PLAWSPID$28 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plawspid");
        private static final javax.xml.namespace.QName PLDIAGRAMURL$30 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "pldiagramurl");
        private static final javax.xml.namespace.QName PLCOLOR$32 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plcolor");
        private static final javax.xml.namespace.QName PLSCURITYR$34 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plscurityr");
        /**
         * Adding another child element to this type means a new name constant here, plus its own
         * get, set and addNew trio written on the same lock, check, lookup pattern.
         */
        private static final javax.xml.namespace.QName PLSCURITYW$36 = 
            new javax.xml.namespace.QName("http://xmlbeans.coe.evvalio.com", "plscurityw");
        
        
        /**
         * Gets the "lid" element
         */
        public com.evvalio.coe.xmlbeans.LidDocument.Lid getLid()
        {
            // The monitor is taken before the orphan check, so the check and the lookup both see
            // one consistent state of the tree.
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.LidDocument.Lid target = null;
                // Only the first lid child is considered; with two lid children present, the
                // second one is never returned by this getter.
                target = (com.evvalio.coe.xmlbeans.LidDocument.Lid)get_store().find_element_user(LID$0, 0);
                if (target == null)
                {
                    // A missing lid gives null, so code reading an element parsed from XML must
                    // check the result before using it.
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "lid" element
         */
        public void setLid(com.evvalio.coe.xmlbeans.LidDocument.Lid lid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.LidDocument.Lid target = null;
                // An existing lid is overwritten in place and keeps its position among the
                // siblings; a new one is appended only when none exists.
                target = (com.evvalio.coe.xmlbeans.LidDocument.Lid)get_store().find_element_user(LID$0, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.LidDocument.Lid)get_store().add_element_user(LID$0);
                }
                // The argument's value is written into target while the monitor is still held, so
                // readers locking the same monitor wait until the content is in place.
                target.set(lid);
            }
        }
        
        /**
         * Appends and returns a new empty "lid" element
         */
        public com.evvalio.coe.xmlbeans.LidDocument.Lid addNewLid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.LidDocument.Lid target = null;
                // Appends an empty lid even if one already exists; after setLid(a) and then
                // addNewLid(), getLid still returns the child holding a's content.
                target = (com.evvalio.coe.xmlbeans.LidDocument.Lid)get_store().add_element_user(LID$0);
                return target;
            }
        }
        
        /**
         * Gets the "wsid" element
         */
        public com.evvalio.coe.xmlbeans.WsidDocument.Wsid getWsid()
        {
            synchronized (monitor())
            {
                // A reference kept after its element was removed from the tree fails here with an
                // error instead of returning stale data.
                check_orphaned();
                com.evvalio.coe.xmlbeans.WsidDocument.Wsid target = null;
                // The cast to Wsid assumes the store creates children of this name with the Wsid
                // type; any other type would make the cast throw ClassCastException.
                target = (com.evvalio.coe.xmlbeans.WsidDocument.Wsid)get_store().find_element_user(WSID$2, 0);
                if (target == null)
                {
                    return null;
                }
                // This is the live child rather than a copy, so changing it later changes this
                // element's XML.
                return target;
            }
        }
        
        /**
         * Sets the "wsid" element
         */
        public void setWsid(com.evvalio.coe.xmlbeans.WsidDocument.Wsid wsid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.WsidDocument.Wsid target = null;
                // With no wsid present, a call with value w first adds an empty wsid and then
                // copies w into it; with one present, w replaces its content and the number of
                // wsid children stays the same.
                target = (com.evvalio.coe.xmlbeans.WsidDocument.Wsid)get_store().find_element_user(WSID$2, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.WsidDocument.Wsid)get_store().add_element_user(WSID$2);
                }
                target.set(wsid);
            }
        }
        
        /**
         * Appends and returns a new empty "wsid" element
         */
        public com.evvalio.coe.xmlbeans.WsidDocument.Wsid addNewWsid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.WsidDocument.Wsid target = null;
                // There is no uniqueness check here, so each call raises the number of wsid
                // children by one.
                target = (com.evvalio.coe.xmlbeans.WsidDocument.Wsid)get_store().add_element_user(WSID$2);
                return target;
            }
        }
        
        /**
         * Gets the "plno" element
         */
        public com.evvalio.coe.xmlbeans.PlnoDocument.Plno getPlno()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnoDocument.Plno target = null;
                // Index 0 picks the first plno among the children of that name, in document order.
                target = (com.evvalio.coe.xmlbeans.PlnoDocument.Plno)get_store().find_element_user(PLNO$4, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plno" element
         */
        public void setPlno(com.evvalio.coe.xmlbeans.PlnoDocument.Plno plno)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnoDocument.Plno target = null;
                // The lookup before the append is what makes this a replace; without it, every
                // call would add another plno.
                target = (com.evvalio.coe.xmlbeans.PlnoDocument.Plno)get_store().find_element_user(PLNO$4, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlnoDocument.Plno)get_store().add_element_user(PLNO$4);
                }
                target.set(plno);
            }
        }
        
        /**
         * Appends and returns a new empty "plno" element
         */
        public com.evvalio.coe.xmlbeans.PlnoDocument.Plno addNewPlno()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnoDocument.Plno target = null;
                // Hands back the newly appended, empty plno so its value can be filled in through
                // the returned object.
                target = (com.evvalio.coe.xmlbeans.PlnoDocument.Plno)get_store().add_element_user(PLNO$4);
                return target;
            }
        }
        
        /**
         * Gets the "plname" element
         */
        public com.evvalio.coe.xmlbeans.PlnameDocument.Plname getPlname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnameDocument.Plname target = null;
                // For an element holding plname children X and then Y, this returns X; no accessor
                // in this class reaches Y.
                target = (com.evvalio.coe.xmlbeans.PlnameDocument.Plname)get_store().find_element_user(PLNAME$6, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plname" element
         */
        public void setPlname(com.evvalio.coe.xmlbeans.PlnameDocument.Plname plname)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnameDocument.Plname target = null;
                target = (com.evvalio.coe.xmlbeans.PlnameDocument.Plname)get_store().find_element_user(PLNAME$6, 0);
                if (target == null)
                {
                    // Taken on the first setPlname call for an element without plname; later calls
                    // skip this branch and reuse the same child.
                    target = (com.evvalio.coe.xmlbeans.PlnameDocument.Plname)get_store().add_element_user(PLNAME$6);
                }
                target.set(plname);
            }
        }
        
        /**
         * Appends and returns a new empty "plname" element
         */
        public com.evvalio.coe.xmlbeans.PlnameDocument.Plname addNewPlname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlnameDocument.Plname target = null;
                // setPlname always writes to the first plname, so content put into a second one
                // appended here is left alone by later setPlname calls.
                target = (com.evvalio.coe.xmlbeans.PlnameDocument.Plname)get_store().add_element_user(PLNAME$6);
                return target;
            }
        }
        
        /**
         * Gets the "pllevel" element
         */
        public com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel getPllevel()
        {
            synchronized (monitor())
            {
                // The getter runs this check as well as the setter, so a detached element refuses
                // reads as well as writes.
                check_orphaned();
                com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel target = null;
                target = (com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel)get_store().find_element_user(PLLEVEL$8, 0);
                if (target == null)
                {
                    // Null means there is no pllevel child, not an empty one; a child made by
                    // addNewPllevel and never filled is still returned as an object.
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "pllevel" element
         */
        public void setPllevel(com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel pllevel)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel target = null;
                target = (com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel)get_store().find_element_user(PLLEVEL$8, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel)get_store().add_element_user(PLLEVEL$8);
                }
                // target is non-null at this point because it was either found or just appended,
                // so the copy always has a destination.
                target.set(pllevel);
            }
        }
        
        /**
         * Appends and returns a new empty "pllevel" element
         */
        public com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel addNewPllevel()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel target = null;
                target = (com.evvalio.coe.xmlbeans.PllevelDocument.Pllevel)get_store().add_element_user(PLLEVEL$8);
                return target;
            }
        }
        
        /**
         * Gets the "plparentid" element
         */
        public com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid getPlparentid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid target = null;
                // The getter only reads: a missing plparentid is not created here, so calling it
                // leaves the XML unchanged.
                target = (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid)get_store().find_element_user(PLPARENTID$10, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plparentid" element
         */
        public void setPlparentid(com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid plparentid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid target = null;
                target = (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid)get_store().find_element_user(PLPARENTID$10, 0);
                if (target == null)
                {
                    // The store decides where among the siblings the new plparentid goes; this
                    // method does not pick a position.
                    target = (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid)get_store().add_element_user(PLPARENTID$10);
                }
                target.set(plparentid);
            }
        }
        
        /**
         * Appends and returns a new empty "plparentid" element
         */
        public com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid addNewPlparentid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid target = null;
                target = (com.evvalio.coe.xmlbeans.PlparentidDocument.Plparentid)get_store().add_element_user(PLPARENTID$10);
                return target;
            }
        }
        
        /**
         * Gets the "plorderindex" element
         */
        public com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex getPlorderindex()
        {
            // Because the monitor is held for the whole body, the result was the first
            // plorderindex at the moment of the call; once the lock is released, another thread
            // may add or replace children.
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex target = null;
                target = (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex)get_store().find_element_user(PLORDERINDEX$12, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plorderindex" element
         */
        public void setPlorderindex(com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex plorderindex)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex target = null;
                target = (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex)get_store().find_element_user(PLORDERINDEX$12, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex)get_store().add_element_user(PLORDERINDEX$12);
                }
                // After this line getPlorderindex returns an element whose content matches the
                // argument as it was when copied.
                target.set(plorderindex);
            }
        }
        
        /**
         * Appends and returns a new empty "plorderindex" element
         */
        public com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex addNewPlorderindex()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex target = null;
                target = (com.evvalio.coe.xmlbeans.PlorderindexDocument.Plorderindex)get_store().add_element_user(PLORDERINDEX$12);
                return target;
            }
        }
        
        /**
         * Gets the "pldesc" element
         */
        public com.evvalio.coe.xmlbeans.PldescDocument.Pldesc getPldesc()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldescDocument.Pldesc target = null;
                target = (com.evvalio.coe.xmlbeans.PldescDocument.Pldesc)get_store().find_element_user(PLDESC$14, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "pldesc" element
         */
        public void setPldesc(com.evvalio.coe.xmlbeans.PldescDocument.Pldesc pldesc)
        {
            synchronized (monitor())
            {
                // The check comes before the lookup, so a detached element fails without creating
                // anything in a store it no longer belongs to.
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldescDocument.Pldesc target = null;
                target = (com.evvalio.coe.xmlbeans.PldescDocument.Pldesc)get_store().find_element_user(PLDESC$14, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PldescDocument.Pldesc)get_store().add_element_user(PLDESC$14);
                }
                // Passing the same pldesc value twice copies the same content into the same child
                // again, leaving the XML as it was after the first call.
                target.set(pldesc);
            }
        }
        
        /**
         * Appends and returns a new empty "pldesc" element
         */
        public com.evvalio.coe.xmlbeans.PldescDocument.Pldesc addNewPldesc()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldescDocument.Pldesc target = null;
                // The empty pldesc returned here is what getPldesc returns only when no earlier
                // pldesc exists; otherwise the getter keeps returning the older one.
                target = (com.evvalio.coe.xmlbeans.PldescDocument.Pldesc)get_store().add_element_user(PLDESC$14);
                return target;
            }
        }
        
        /**
         * Gets the "plisbottomlevel" element
         */
        public com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel getPlisbottomlevel()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel target = null;
                // The result is the plisbottomlevel object itself, not its value; reading its
                // content is left to the returned object.
                target = (com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel)get_store().find_element_user(PLISBOTTOMLEVEL$16, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plisbottomlevel" element
         */
        public void setPlisbottomlevel(com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel plisbottomlevel)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel target = null;
                // The lookup and the possible append use the same name constant, so they always
                // refer to the same element.
                target = (com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel)get_store().find_element_user(PLISBOTTOMLEVEL$16, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel)get_store().add_element_user(PLISBOTTOMLEVEL$16);
                }
                target.set(plisbottomlevel);
            }
        }
        
        /**
         * Appends and returns a new empty "plisbottomlevel" element
         */
        public com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel addNewPlisbottomlevel()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel target = null;
                target = (com.evvalio.coe.xmlbeans.PlisbottomlevelDocument.Plisbottomlevel)get_store().add_element_user(PLISBOTTOMLEVEL$16);
                return target;
            }
        }
        
        /**
         * Gets the "plrd" element
         */
        public com.evvalio.coe.xmlbeans.PlrdDocument.Plrd getPlrd()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrdDocument.Plrd target = null;
                // A plrd child in a different namespace does not match this name, so it is ignored
                // and null comes back.
                target = (com.evvalio.coe.xmlbeans.PlrdDocument.Plrd)get_store().find_element_user(PLRD$18, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plrd" element
         */
        public void setPlrd(com.evvalio.coe.xmlbeans.PlrdDocument.Plrd plrd)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrdDocument.Plrd target = null;
                target = (com.evvalio.coe.xmlbeans.PlrdDocument.Plrd)get_store().find_element_user(PLRD$18, 0);
                if (target == null)
                {
                    // Example: an element with no plrd, set with value r, leaves exactly one plrd
                    // holding r's content; a second set with s changes that content to s's.
                    target = (com.evvalio.coe.xmlbeans.PlrdDocument.Plrd)get_store().add_element_user(PLRD$18);
                }
                target.set(plrd);
            }
        }
        
        /**
         * Appends and returns a new empty "plrd" element
         */
        public com.evvalio.coe.xmlbeans.PlrdDocument.Plrd addNewPlrd()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrdDocument.Plrd target = null;
                target = (com.evvalio.coe.xmlbeans.PlrdDocument.Plrd)get_store().add_element_user(PLRD$18);
                return target;
            }
        }
        
        /**
         * Gets the "plrp" element
         */
        public com.evvalio.coe.xmlbeans.PlrpDocument.Plrp getPlrp()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
                // Only the first plrp is considered; any later plrp children stay untouched by
                // both this getter and setPlrp.
                target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().find_element_user(PLRP$20, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plrp" element
         */
        public void setPlrp(com.evvalio.coe.xmlbeans.PlrpDocument.Plrp plrp)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
                target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().find_element_user(PLRP$20, 0);
                // Replacing the content of an existing plrp keeps the other children in their
                // order, since nothing is removed or added on this path.
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().add_element_user(PLRP$20);
                }
                target.set(plrp);
            }
        }
        
        /**
         * Appends and returns a new empty "plrp" element
         */
        public com.evvalio.coe.xmlbeans.PlrpDocument.Plrp addNewPlrp()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlrpDocument.Plrp target = null;
                target = (com.evvalio.coe.xmlbeans.PlrpDocument.Plrp)get_store().add_element_user(PLRP$20);
                // The new plrp is part of the tree as soon as it is returned, so dropping the
                // reference does not remove it, and an unfilled plrp stays in the XML.
                return target;
            }
        }
        
        /**
         * Gets the "plm" element
         */
        public com.evvalio.coe.xmlbeans.PlmDocument.Plm getPlm()
        {
            // Synchronizes on monitor() from the base class, not on this object, so anything else
            // that locks that same monitor is held off while the lookup runs.
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlmDocument.Plm target = null;
                target = (com.evvalio.coe.xmlbeans.PlmDocument.Plm)get_store().find_element_user(PLM$22, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plm" element
         */
        public void setPlm(com.evvalio.coe.xmlbeans.PlmDocument.Plm plm)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlmDocument.Plm target = null;
                // Lookup and append happen under one lock, so two concurrent setPlm calls on an
                // element without plm leave one plm, holding whichever value was copied last.
                target = (com.evvalio.coe.xmlbeans.PlmDocument.Plm)get_store().find_element_user(PLM$22, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlmDocument.Plm)get_store().add_element_user(PLM$22);
                }
                target.set(plm);
            }
        }
        
        /**
         * Appends and returns a new empty "plm" element
         */
        public com.evvalio.coe.xmlbeans.PlmDocument.Plm addNewPlm()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlmDocument.Plm target = null;
                // Appending does not check for an existing plm, so mixing addNewPlm with setPlm
                // can leave several plm children, and only the first is touched by the setter.
                target = (com.evvalio.coe.xmlbeans.PlmDocument.Plm)get_store().add_element_user(PLM$22);
                return target;
            }
        }
        
        /**
         * Gets the "plexectype" element
         */
        public com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype getPlexectype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype target = null;
                target = (com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype)get_store().find_element_user(PLEXECTYPE$24, 0);
                // The null return here is the only way a caller learns that plexectype is absent;
                // nothing is thrown for a missing child.
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plexectype" element
         */
        public void setPlexectype(com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype plexectype)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype target = null;
                target = (com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype)get_store().find_element_user(PLEXECTYPE$24, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype)get_store().add_element_user(PLEXECTYPE$24);
                }
                // The copy runs after the find-or-create step, so the content always lands in the
                // first plexectype, whether it existed before or was just created.
                target.set(plexectype);
            }
        }
        
        /**
         * Appends and returns a new empty "plexectype" element
         */
        public com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype addNewPlexectype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype target = null;
                // Each call makes one more plexectype child, starting empty; the caller owns
                // filling it in.
                target = (com.evvalio.coe.xmlbeans.PlexectypeDocument.Plexectype)get_store().add_element_user(PLEXECTYPE$24);
                return target;
            }
        }
        
        /**
         * Gets the "plsystemname" element
         */
        public com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname getPlsystemname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
                // Returns the first plsystemname child or null; repeated calls with no writes in
                // between return the same child.
                target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().find_element_user(PLSYSTEMNAME$26, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plsystemname" element
         */
        public void setPlsystemname(com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname plsystemname)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
                target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().find_element_user(PLSYSTEMNAME$26, 0);
                // Only an absent plsystemname leads here, so at most one child is created per
                // setter call.
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().add_element_user(PLSYSTEMNAME$26);
                }
                target.set(plsystemname);
            }
        }
        
        /**
         * Appends and returns a new empty "plsystemname" element
         */
        public com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname addNewPlsystemname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname target = null;
                target = (com.evvalio.coe.xmlbeans.PlsystemnameDocument.Plsystemname)get_store().add_element_user(PLSYSTEMNAME$26);
                return target;
            }
        }
        
        /**
         * Gets the "plawspid" element
         */
        public com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid getPlawspid()
        {
            synchronized (monitor())
            {
                // Orphan check first: a plawspid lookup on a detached element would have no store
                // it still belongs to.
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid target = null;
                target = (com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid)get_store().find_element_user(PLAWSPID$28, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plawspid" element
         */
        public void setPlawspid(com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid plawspid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid target = null;
                target = (com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid)get_store().find_element_user(PLAWSPID$28, 0);
                if (target == null)
                {
                    // Creation and copy stay inside one synchronized block, so no reader using
                    // this monitor sees the new plawspid before its content is copied in.
                    target = (com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid)get_store().add_element_user(PLAWSPID$28);
                }
                target.set(plawspid);
            }
        }
        
        /**
         * Appends and returns a new empty "plawspid" element
         */
        public com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid addNewPlawspid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid target = null;
                target = (com.evvalio.coe.xmlbeans.PlawspidDocument.Plawspid)get_store().add_element_user(PLAWSPID$28);
                // Callers get the attached, empty plawspid to fill in; nothing about it is set
                // here.
                return target;
            }
        }
        
        /**
         * Gets the "pldiagramurl" element
         */
        public com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl getPldiagramurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl target = null;
                // Looks up only the first pldiagramurl; a null result means the element has none.
                target = (com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl)get_store().find_element_user(PLDIAGRAMURL$30, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "pldiagramurl" element
         */
        public void setPldiagramurl(com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl pldiagramurl)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl target = null;
                target = (com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl)get_store().find_element_user(PLDIAGRAMURL$30, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl)get_store().add_element_user(PLDIAGRAMURL$30);
                }
                // Overwrites the first pldiagramurl's content with the argument's, or fills the
                // one just appended if none existed before.
                target.set(pldiagramurl);
            }
        }
        
        /**
         * Appends and returns a new empty "pldiagramurl" element
         */
        public com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl addNewPldiagramurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl target = null;
                target = (com.evvalio.coe.xmlbeans.PldiagramurlDocument.Pldiagramurl)get_store().add_element_user(PLDIAGRAMURL$30);
                return target;
            }
        }
        
        /**
         * Gets the "plcolor" element
         */
        public com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor getPlcolor()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor target = null;
                target = (com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor)get_store().find_element_user(PLCOLOR$32, 0);
                // The same name constant is used by all three plcolor accessors, so they read and
                // write the same element.
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plcolor" element
         */
        public void setPlcolor(com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor plcolor)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor target = null;
                // Example: after addNewPlcolor twice and then setPlcolor(c), there are two plcolor
                // children and only the first holds c's content.
                target = (com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor)get_store().find_element_user(PLCOLOR$32, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor)get_store().add_element_user(PLCOLOR$32);
                }
                target.set(plcolor);
            }
        }
        
        /**
         * Appends and returns a new empty "plcolor" element
         */
        public com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor addNewPlcolor()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor target = null;
                // Every call adds one plcolor, so calling this in a loop grows the element by one
                // child per pass.
                target = (com.evvalio.coe.xmlbeans.PlcolorDocument.Plcolor)get_store().add_element_user(PLCOLOR$32);
                return target;
            }
        }
        
        /**
         * Gets the "plscurityr" element
         */
        public com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr getPlscurityr()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr target = null;
                target = (com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr)get_store().find_element_user(PLSCURITYR$34, 0);
                if (target == null)
                {
                    // Missing plscurityr yields null, the same result the other getters give for
                    // an absent child.
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plscurityr" element
         */
        public void setPlscurityr(com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr plscurityr)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr target = null;
                // Finds the first plscurityr so that the setter replaces that child's content
                // instead of adding a second plscurityr.
                target = (com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr)get_store().find_element_user(PLSCURITYR$34, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr)get_store().add_element_user(PLSCURITYR$34);
                }
                target.set(plscurityr);
            }
        }
        
        /**
         * Appends and returns a new empty "plscurityr" element
         */
        public com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr addNewPlscurityr()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr target = null;
                // The returned plscurityr is new and empty even if others already exist;
                // getPlscurityr still returns the oldest one.
                target = (com.evvalio.coe.xmlbeans.PlscurityrDocument.Plscurityr)get_store().add_element_user(PLSCURITYR$34);
                return target;
            }
        }
        
        /**
         * Gets the "plscurityw" element
         */
        public com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw getPlscurityw()
        {
            synchronized (monitor())
            {
                // Runs before the plscurityw lookup, so a stale reference fails here instead of
                // reading from a detached store.
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw target = null;
                target = (com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw)get_store().find_element_user(PLSCURITYW$36, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "plscurityw" element
         */
        public void setPlscurityw(com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw plscurityw)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw target = null;
                // As with every setter here, finding the first plscurityw first keeps a single
                // child no matter how often this is called.
                target = (com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw)get_store().find_element_user(PLSCURITYW$36, 0);
                if (target == null)
                {
                    target = (com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw)get_store().add_element_user(PLSCURITYW$36);
                }
                // The argument's content is copied into the plscurityw held by this element; the
                // argument itself stays outside the tree.
                target.set(plscurityw);
            }
        }
        
        /**
         * Appends and returns a new empty "plscurityw" element
         */
        public com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw addNewPlscurityw()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw target = null;
                // Appends a plscurityw without looking for an existing one, so duplicates are
                // possible after this call.
                target = (com.evvalio.coe.xmlbeans.PlscuritywDocument.Plscurityw)get_store().add_element_user(PLSCURITYW$36);
                // The returned object is attached and live, so filling it in here writes straight
                // into this element's XML.
                return target;
            }
        }
    }
}
