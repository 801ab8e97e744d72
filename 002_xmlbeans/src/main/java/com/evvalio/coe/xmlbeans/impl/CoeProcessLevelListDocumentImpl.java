/*
 * Gives store-backed access to a document whose root is one coeProcessLevelList element, and to
 * that element's repeated coeProcessLevel children. Every accessor takes the lock from monitor()
 * and calls check_orphaned() before it reads or edits the underlying store by qualified name. The
 * outer class finds, replaces or appends the single root element. The nested
 * CoeProcessLevelListImpl treats its children as an indexed sequence, with get, set, insert and
 * remove by index, plus whole-array get and set.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.CoeProcessLevelDocument;
import com.evvalio.coe.xmlbeans.CoeProcessLevelListDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one coeProcessLevelList element.
 *
 * This is a complex type.
 */
public class CoeProcessLevelListDocumentImpl extends XmlComplexContentImpl implements CoeProcessLevelListDocument
{
    /**
     * The schema type goes unchanged to XmlComplexContentImpl, and this class sets up no state of
     * its own.
     */
    public CoeProcessLevelListDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The store looks up and creates the root child under this qualified name, and the nested
     * class uses the same namespace for its children.
     */
    private static final QName COEPROCESSLEVELLIST$0 = 
        new QName("http://xmlbeans.coe.evvalio.com", "coeProcessLevelList");
    
    
    /**
     * Gets the "coeProcessLevelList" element
     */
    public CoeProcessLevelListDocument.CoeProcessLevelList getCoeProcessLevelList()
    {
        synchronized (monitor())
        {
            // This check runs inside the lock, so the orphan check and the lookup that follows see
            // the same store state.
            check_orphaned();
            CoeProcessLevelListDocument.CoeProcessLevelList target = null;
            // Index 0 asks for the first child with this name, and the store returns null when
            // there is none, so an empty document yields null rather than an exception.
            target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().find_element_user(COEPROCESSLEVELLIST$0, 0);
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
            target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().find_element_user(COEPROCESSLEVELLIST$0, 0);
            // If no root element exists yet, one is appended first, so set also works on an empty
            // document. Otherwise the existing first element is overwritten in place.
            if (target == null)
            {
                target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().add_element_user(COEPROCESSLEVELLIST$0);
            }
            // The argument's content is written into the stored element; the argument object is
            // not attached as the child.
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
            // This appends every time: if a root already exists it adds a second one, and
            // getCoeProcessLevelList still returns the first.
            target = (CoeProcessLevelListDocument.CoeProcessLevelList)get_store().add_element_user(COEPROCESSLEVELLIST$0);
            return target;
        }
    }
    /**
     * An XML coeProcessLevelList.
     *
     * This is a complex type.
     */
    public static class CoeProcessLevelListImpl extends XmlComplexContentImpl implements CoeProcessLevelListDocument.CoeProcessLevelList
    {
        public CoeProcessLevelListImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * This name matches every repeated child, and all the index-based methods below count
         * positions only among elements with this name.
         */
        private static final QName COEPROCESSLEVEL$0 = 
            new QName("http://xmlbeans.coe.evvalio.com", "coeProcessLevel");
        
        
        /**
         * Gets array of all "coeProcessLevel" elements
         */
        public CoeProcessLevelDocument.CoeProcessLevel[] getCoeProcessLevelArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                List targetList = new ArrayList();
                // The store fills the list in document order. Sizing the typed array to that count
                // gives an empty array, not null, when there are no children.
                get_store().find_all_element_users(COEPROCESSLEVEL$0, targetList);
                CoeProcessLevelDocument.CoeProcessLevel[] result = new CoeProcessLevelDocument.CoeProcessLevel[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "coeProcessLevel" element
         */
        public CoeProcessLevelDocument.CoeProcessLevel getCoeProcessLevelArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelDocument.CoeProcessLevel target = null;
                target = (CoeProcessLevelDocument.CoeProcessLevel)get_store().find_element_user(COEPROCESSLEVEL$0, i);
                // With three children, i = 3 finds nothing, and the null result becomes an
                // IndexOutOfBoundsException rather than a null return.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "coeProcessLevel" element
         */
        public int sizeOfCoeProcessLevelArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The count comes from the store on each call, so it reflects inserts and removes
                // made through any accessor.
                return get_store().count_elements(COEPROCESSLEVEL$0);
            }
        }
        
        /**
         * Sets array of all "coeProcessLevel" element
         */
        public void setCoeProcessLevelArray(CoeProcessLevelDocument.CoeProcessLevel[] coeProcessLevelArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper replaces the whole run of coeProcessLevel children with the
                // array's items, so afterwards the size equals the array length.
                arraySetterHelper(coeProcessLevelArray, COEPROCESSLEVEL$0);
            }
        }
        
        /**
         * Sets ith "coeProcessLevel" element
         */
        public void setCoeProcessLevelArray(int i, CoeProcessLevelDocument.CoeProcessLevel coeProcessLevel)
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelDocument.CoeProcessLevel target = null;
                target = (CoeProcessLevelDocument.CoeProcessLevel)get_store().find_element_user(COEPROCESSLEVEL$0, i);
                // Only an existing position can be overwritten; unlike the single-element setter,
                // no element is created when i is past the end.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(coeProcessLevel);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "coeProcessLevel" element
         */
        public CoeProcessLevelDocument.CoeProcessLevel insertNewCoeProcessLevel(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelDocument.CoeProcessLevel target = null;
                // The new element goes before the one now at i: with children at 0, 1 and 2,
                // inserting at 1 moves the old 1 and 2 to indices 2 and 3.
                target = (CoeProcessLevelDocument.CoeProcessLevel)get_store().insert_element_user(COEPROCESSLEVEL$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "coeProcessLevel" element
         */
        public CoeProcessLevelDocument.CoeProcessLevel addNewCoeProcessLevel()
        {
            synchronized (monitor())
            {
                check_orphaned();
                CoeProcessLevelDocument.CoeProcessLevel target = null;
                // The new element is appended after the last coeProcessLevel, so its index equals
                // the size before the call.
                target = (CoeProcessLevelDocument.CoeProcessLevel)get_store().add_element_user(COEPROCESSLEVEL$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "coeProcessLevel" element
         */
        public void removeCoeProcessLevel(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later children shift down by one: with indices 0 to 3, removing 1 moves the old
                // 2 and 3 to indices 1 and 2.
                get_store().remove_element(COEPROCESSLEVEL$0, i);
            }
        }
    }
}
