/*
 * Gives store-backed access to a document whose root is one coeWorkSpace element, and to that
 * element's ten single-occurrence children, each kept under its own qualified name in one shared
 * namespace. Every accessor locks monitor(), runs check_orphaned() before touching the store, and
 * casts what the store returns to the expected interface type. Getters return the first matching
 * child or null, setters reuse that child or append one before writing into it, and addNew methods
 * always append. The coeProcessLevelList child is typed by the same list interface that manages
 * the indexed coeProcessLevel sequence, so a workspace carries its process levels nested inside
 * it.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument;
import com.evvalio.coe.xmlbeans.CoeWorkSpaceDocument;
import com.evvalio.coe.xmlbeans.IdDocument;
import com.evvalio.coe.xmlbeans.WsbgurlDocument;
import com.evvalio.coe.xmlbeans.WsdescDocument;
import com.evvalio.coe.xmlbeans.WsdmDocument;
import com.evvalio.coe.xmlbeans.WsnameDocument;
import com.evvalio.coe.xmlbeans.WsorderindexDocument;
import com.evvalio.coe.xmlbeans.WsorgtypeDocument;
import com.evvalio.coe.xmlbeans.WsstateDocument;
import com.evvalio.coe.xmlbeans.WstctypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one coeWorkSpace element.
 *
 * This is a complex type.
 */
public class CoeWorkSpaceDocumentImpl extends XmlComplexContentImpl implements CoeWorkSpaceDocument
{
    /**
     * The schema type goes unchanged to XmlComplexContentImpl, and this wrapper keeps no fields of
     * its own apart from the static name.
     */
    public CoeWorkSpaceDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The wrapper finds its single root child only by this qualified name, never by position.
     */
    private static final QName COEWORKSPACE$0 = 
        new QName("http://xmlbeans.coe.evvalio.com", "coeWorkSpace");
    
    
    /**
     * Gets the "coeWorkSpace" element
     */
    public CoeWorkSpaceDocument.CoeWorkSpace getCoeWorkSpace()
    {
        synchronized (monitor())
        {
            // This fails before any store call if the object no longer belongs to a live document,
            // so a stale reference cannot read detached content.
            check_orphaned();
            CoeWorkSpaceDocument.CoeWorkSpace target = null;
            // Index 0 selects the first coeWorkSpace child. A newly created, empty document has
            // none, so this returns null.
            target = (CoeWorkSpaceDocument.CoeWorkSpace)get_store().find_element_user(COEWORKSPACE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "coeWorkSpace" element
     */
    public void setCoeWorkSpace(CoeWorkSpaceDocument.CoeWorkSpace coeWorkSpace)
    {
        synchronized (monitor())
        {
            check_orphaned();
            CoeWorkSpaceDocument.CoeWorkSpace target = null;
            target = (CoeWorkSpaceDocument.CoeWorkSpace)get_store().find_element_user(COEWORKSPACE$0, 0);
            // The find and the add run under the same monitor() lock, so another caller using this
            // document cannot append a root between them.
            if (target == null)
            {
                target = (CoeWorkSpaceDocument.CoeWorkSpace)get_store().add_element_user(COEWORKSPACE$0);
            }
            // The argument's content is written into the stored root; the argument object does not
            // become the child.
            target.set(coeWorkSpace);
        }
    }
    
    /**
     * Appends and returns a new empty "coeWorkSpace" element
     */
    public CoeWorkSpaceDocument.CoeWorkSpace addNewCoeWorkSpace()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CoeWorkSpaceDocument.CoeWorkSpace target = null;
            // This appends even when a coeWorkSpace already exists, and getCoeWorkSpace then keeps
            // returning the older, first one.
            target = (CoeWorkSpaceDocument.CoeWorkSpace)get_store().add_element_user(COEWORKSPACE$0);
            return target;
        }
    }
    /**
     * An XML coeWorkSpace.
     *
     * This is a complex type.
     */
    public static class CoeWorkSpaceImpl extends XmlComplexContentImpl implements CoeWorkSpaceDocument.CoeWorkSpace
    {
        /**
         * As in the wrapper, the schema type is handed unchanged to the superclass.
         */
        public CoeWorkSpaceImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * All ten child names share one namespace. Each get, set and addNew group below is bound
         * to exactly one of these constants, so pairing a group with the wrong constant would read
         * or write another child.
         */
        private static final QName ID$0 = 
            new QName("http://xmlbeans.coe.evvalio.com", "id");
        private static final QName WSNAME$2 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsname");
        private static final QName WSDM$4 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsdm");
        private static final QName WSDESC$6 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsdesc");
        private static final QName WSSTATE$8 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsstate");
        private static final QName WSTCTYPE$10 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wstctype");
        private static final QName WSBGURL$12 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsbgurl");
        private static final QName WSORDERINDEX$14 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsorderindex");
        private static final QName WSORGTYPE$16 = 
            new QName("http://xmlbeans.coe.evvalio.com", "wsorgtype");
        private static final QName COEPROCESSLEVELLIST$18 = 
            new QName("http://xmlbeans.coe.evvalio.com", "coeProcessLevelList");
        
        
        /**
         * Gets the "id" element
         */
        public IdDocument.Id getId()
        {
            synchronized (monitor())
            {
                check_orphaned();
                IdDocument.Id target = null;
                target = (IdDocument.Id)get_store().find_element_user(ID$0, 0);
                // There is no default value: when no id child exists the result is null, so
                // callers must check before using it.
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "id" element
         */
        public void setId(IdDocument.Id id)
        {
            synchronized (monitor())
            {
                check_orphaned();
                IdDocument.Id target = null;
                target = (IdDocument.Id)get_store().find_element_user(ID$0, 0);
                // A missing id is created on demand, so this setter does not fail for lack of an
                // existing element.
                if (target == null)
                {
                    target = (IdDocument.Id)get_store().add_element_user(ID$0);
                }
                target.set(id);
            }
        }
        
        /**
         * Appends and returns a new empty "id" element
         */
        public IdDocument.Id addNewId()
        {
            synchronized (monitor())
            {
                check_orphaned();
                IdDocument.Id target = null;
                // The new id is always added, even if one exists, so repeated calls build up
                // several id children.
                target = (IdDocument.Id)get_store().add_element_user(ID$0);
                return target;
            }
        }
        
        /**
         * Gets the "wsname" element
         */
        public WsnameDocument.Wsname getWsname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsnameDocument.Wsname target = null;
                // The cast relies on the schema mapping the wsname name to the Wsname type; if the
                // mapping were different, a ClassCastException would surface here.
                target = (WsnameDocument.Wsname)get_store().find_element_user(WSNAME$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsname" element
         */
        public void setWsname(WsnameDocument.Wsname wsname)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsnameDocument.Wsname target = null;
                target = (WsnameDocument.Wsname)get_store().find_element_user(WSNAME$2, 0);
                // This is the same find-or-append pattern as setId: the first wsname is
                // overwritten when present and created when absent.
                if (target == null)
                {
                    target = (WsnameDocument.Wsname)get_store().add_element_user(WSNAME$2);
                }
                target.set(wsname);
            }
        }
        
        /**
         * Appends and returns a new empty "wsname" element
         */
        public WsnameDocument.Wsname addNewWsname()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsnameDocument.Wsname target = null;
                // The returned object is a live view of the new child, so edits made through it
                // change this document directly.
                target = (WsnameDocument.Wsname)get_store().add_element_user(WSNAME$2);
                return target;
            }
        }
        
        /**
         * Gets the "wsdm" element
         */
        public WsdmDocument.Wsdm getWsdm()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdmDocument.Wsdm target = null;
                // If addNewWsdm has been called twice, two wsdm children exist, but this lookup
                // and setWsdm only ever reach index 0.
                target = (WsdmDocument.Wsdm)get_store().find_element_user(WSDM$4, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsdm" element
         */
        public void setWsdm(WsdmDocument.Wsdm wsdm)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdmDocument.Wsdm target = null;
                target = (WsdmDocument.Wsdm)get_store().find_element_user(WSDM$4, 0);
                if (target == null)
                {
                    // Appending here keeps a later getWsdm from returning null once setWsdm has
                    // run.
                    target = (WsdmDocument.Wsdm)get_store().add_element_user(WSDM$4);
                }
                target.set(wsdm);
            }
        }
        
        /**
         * Appends and returns a new empty "wsdm" element
         */
        public WsdmDocument.Wsdm addNewWsdm()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdmDocument.Wsdm target = null;
                // The new wsdm is added with no content, so until it is filled, getWsdm returns an
                // element that holds an empty value.
                target = (WsdmDocument.Wsdm)get_store().add_element_user(WSDM$4);
                return target;
            }
        }
        
        /**
         * Gets the "wsdesc" element
         */
        public WsdescDocument.Wsdesc getWsdesc()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdescDocument.Wsdesc target = null;
                // The lock is held only for the lookup; the returned object is then used outside
                // it.
                target = (WsdescDocument.Wsdesc)get_store().find_element_user(WSDESC$6, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsdesc" element
         */
        public void setWsdesc(WsdescDocument.Wsdesc wsdesc)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdescDocument.Wsdesc target = null;
                target = (WsdescDocument.Wsdesc)get_store().find_element_user(WSDESC$6, 0);
                if (target == null)
                {
                    target = (WsdescDocument.Wsdesc)get_store().add_element_user(WSDESC$6);
                }
                // The value is written into whichever wsdesc is first, the one just created or one
                // that already existed.
                target.set(wsdesc);
            }
        }
        
        /**
         * Appends and returns a new empty "wsdesc" element
         */
        public WsdescDocument.Wsdesc addNewWsdesc()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsdescDocument.Wsdesc target = null;
                // Each call appends a new child and does not remove any earlier wsdesc.
                target = (WsdescDocument.Wsdesc)get_store().add_element_user(WSDESC$6);
                return target;
            }
        }
        
        /**
         * Gets the "wsstate" element
         */
        public WsstateDocument.Wsstate getWsstate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsstateDocument.Wsstate target = null;
                // check_orphaned above guarantees this lookup runs only against a store that is
                // still attached.
                target = (WsstateDocument.Wsstate)get_store().find_element_user(WSSTATE$8, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsstate" element
         */
        public void setWsstate(WsstateDocument.Wsstate wsstate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsstateDocument.Wsstate target = null;
                // The lookup before the add is what stops repeated setWsstate calls from piling up
                // wsstate children.
                target = (WsstateDocument.Wsstate)get_store().find_element_user(WSSTATE$8, 0);
                if (target == null)
                {
                    target = (WsstateDocument.Wsstate)get_store().add_element_user(WSSTATE$8);
                }
                target.set(wsstate);
            }
        }
        
        /**
         * Appends and returns a new empty "wsstate" element
         */
        public WsstateDocument.Wsstate addNewWsstate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsstateDocument.Wsstate target = null;
                // The appended child comes after any existing wsstate, so the earlier one still
                // wins in getWsstate.
                target = (WsstateDocument.Wsstate)get_store().add_element_user(WSSTATE$8);
                return target;
            }
        }
        
        /**
         * Gets the "wstctype" element
         */
        public WstctypeDocument.Wstctype getWstctype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WstctypeDocument.Wstctype target = null;
                // This returns null rather than throwing when no wstctype exists, unlike the
                // indexed getter of the process-level list, which throws.
                target = (WstctypeDocument.Wstctype)get_store().find_element_user(WSTCTYPE$10, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wstctype" element
         */
        public void setWstctype(WstctypeDocument.Wstctype wstctype)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WstctypeDocument.Wstctype target = null;
                target = (WstctypeDocument.Wstctype)get_store().find_element_user(WSTCTYPE$10, 0);
                if (target == null)
                {
                    // The element is created only when absent, so a single setWstctype call on an
                    // empty workspace leaves exactly one wstctype.
                    target = (WstctypeDocument.Wstctype)get_store().add_element_user(WSTCTYPE$10);
                }
                target.set(wstctype);
            }
        }
        
        /**
         * Appends and returns a new empty "wstctype" element
         */
        public WstctypeDocument.Wstctype addNewWstctype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WstctypeDocument.Wstctype target = null;
                // The new element's content stays empty until it is written through the returned
                // object.
                target = (WstctypeDocument.Wstctype)get_store().add_element_user(WSTCTYPE$10);
                return target;
            }
        }
        
        /**
         * Gets the "wsbgurl" element
         */
        public WsbgurlDocument.Wsbgurl getWsbgurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsbgurlDocument.Wsbgurl target = null;
                // Like every getter here, this reads only the first wsbgurl and ignores any later
                // ones.
                target = (WsbgurlDocument.Wsbgurl)get_store().find_element_user(WSBGURL$12, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsbgurl" element
         */
        public void setWsbgurl(WsbgurlDocument.Wsbgurl wsbgurl)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsbgurlDocument.Wsbgurl target = null;
                target = (WsbgurlDocument.Wsbgurl)get_store().find_element_user(WSBGURL$12, 0);
                if (target == null)
                {
                    target = (WsbgurlDocument.Wsbgurl)get_store().add_element_user(WSBGURL$12);
                }
                // The content of the argument replaces whatever the first wsbgurl held before.
                target.set(wsbgurl);
            }
        }
        
        /**
         * Appends and returns a new empty "wsbgurl" element
         */
        public WsbgurlDocument.Wsbgurl addNewWsbgurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsbgurlDocument.Wsbgurl target = null;
                target = (WsbgurlDocument.Wsbgurl)get_store().add_element_user(WSBGURL$12);
                return target;
            }
        }
        
        /**
         * Gets the "wsorderindex" element
         */
        public WsorderindexDocument.Wsorderindex getWsorderindex()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorderindexDocument.Wsorderindex target = null;
                // The element is returned in its schema type only; this getter reads no numeric
                // value out of it.
                target = (WsorderindexDocument.Wsorderindex)get_store().find_element_user(WSORDERINDEX$14, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsorderindex" element
         */
        public void setWsorderindex(WsorderindexDocument.Wsorderindex wsorderindex)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorderindexDocument.Wsorderindex target = null;
                target = (WsorderindexDocument.Wsorderindex)get_store().find_element_user(WSORDERINDEX$14, 0);
                if (target == null)
                {
                    // The append happens inside the same lock as the failed lookup, so the new
                    // child is the only wsorderindex this call could have seen as missing.
                    target = (WsorderindexDocument.Wsorderindex)get_store().add_element_user(WSORDERINDEX$14);
                }
                target.set(wsorderindex);
            }
        }
        
        /**
         * Appends and returns a new empty "wsorderindex" element
         */
        public WsorderindexDocument.Wsorderindex addNewWsorderindex()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorderindexDocument.Wsorderindex target = null;
                target = (WsorderindexDocument.Wsorderindex)get_store().add_element_user(WSORDERINDEX$14);
                return target;
            }
        }
        
        /**
         * Gets the "wsorgtype" element
         */
        public WsorgtypeDocument.Wsorgtype getWsorgtype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorgtypeDocument.Wsorgtype target = null;
                // When two wsorgtype children exist, only the first is visible through this
                // getter.
                target = (WsorgtypeDocument.Wsorgtype)get_store().find_element_user(WSORGTYPE$16, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "wsorgtype" element
         */
        public void setWsorgtype(WsorgtypeDocument.Wsorgtype wsorgtype)
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorgtypeDocument.Wsorgtype target = null;
                target = (WsorgtypeDocument.Wsorgtype)get_store().find_element_user(WSORGTYPE$16, 0);
                if (target == null)
                {
                    target = (WsorgtypeDocument.Wsorgtype)get_store().add_element_user(WSORGTYPE$16);
                }
                // The existing element is reused when present, so its position among the
                // workspace's children stays the same.
                target.set(wsorgtype);
            }
        }
        
        /**
         * Appends and returns a new empty "wsorgtype" element
         */
        public WsorgtypeDocument.Wsorgtype addNewWsorgtype()
        {
            synchronized (monitor())
            {
                check_orphaned();
                WsorgtypeDocument.Wsorgtype target = null;
                // This appends without checking for an existing wsorgtype.
                target = (WsorgtypeDocument.Wsorgtype)get_store().add_element_user(WSORGTYPE$16);
                return target;
            }
        }
        
        /**
         * Gets the "coeProcessLevelList" element
         */
        public CoeProcessLevelListDocument.CoeProcessLevelList getCoeProcessLevelList()
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelListDocument.CoeProcessLevelList target = null;
                // The result is the whole nested list, and its coeProcessLevel accessors edit this
                // workspace's document directly.
                target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().find_element_user(COEPROCESSLEVELLIST$18, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "coeProcessLevelList" element
         */
        public void setCoeProcessLevelList(CoeProcessLevelListDocument.CoeProcessLevelList coeProcessLevelList)
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelListDocument.CoeProcessLevelList target = null;
                target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().find_element_user(COEPROCESSLEVELLIST$18, 0);
                if (target == null)
                {
                    // If no list exists yet, an empty one is appended first, so the write below
                    // always has a target.
                    target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().add_element_user(COEPROCESSLEVELLIST$18);
                }
                // The whole list's content is written in, so the coeProcessLevel children it ends
                // up with are those of the argument.
                target.set(coeProcessLevelList);
            }
        }
        
        /**
         * Appends and returns a new empty "coeProcessLevelList" element
         */
        public CoeProcessLevelListDocument.CoeProcessLevelList addNewCoeProcessLevelList()
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelListDocument.CoeProcessLevelList target = null;
                // This appends a new empty list, which then has zero coeProcessLevel children
                // until they are added through the returned object.
                target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().add_element_user(COEPROCESSLEVELLIST$18);
                return target;
            }
        }
    }
}
