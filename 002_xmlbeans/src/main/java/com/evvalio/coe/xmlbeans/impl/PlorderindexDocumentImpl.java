/*
 * Binds an XML document with a single plorderindex root element, whose unqualified value attribute
 * is an int, to the XmlBeans store. The document class looks up, replaces or appends that element,
 * and the nested class reads and writes the attribute as a Java int or as an XmlInt. Every method
 * synchronizes on the store monitor and first checks that the object is still attached. Setters
 * add whatever is missing, so a fresh document can be filled in with one setter call per level.
 */
package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.PlorderindexDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class PlorderindexDocumentImpl extends XmlComplexContentImpl implements PlorderindexDocument
{

	/**
	 * Qualified with the schema namespace, so children with the same local name in other
	 * namespaces are ignored.
	 */
	private static final QName PLORDERINDEX$0 = new QName("http://xmlbeans.coe.evvalio.com", "plorderindex");

	public PlorderindexDocumentImpl(SchemaType type)
	{
		super(type);
	}

	/**
	 * Returns null when no plorderindex element exists; otherwise it returns the first one found.
	 */
	@Override
	public Plorderindex getPlorderindex()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlorderindexDocument.Plorderindex plorderindex = (PlorderindexDocument.Plorderindex) this.get_store().find_element_user(PLORDERINDEX$0, 0);
			if (plorderindex == null)
			{
				return null;
			}
			return plorderindex;
		}
	}

	/**
	 * If no element is present one is appended first, and set then overwrites it with the
	 * argument's content; with an existing element nothing new is created.
	 */
	@Override
	public void setPlorderindex(Plorderindex plorderindex)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlorderindexDocument.Plorderindex plorderindex2 = (PlorderindexDocument.Plorderindex) this.get_store().find_element_user(PLORDERINDEX$0, 0);
			if (plorderindex2 == null)
			{
				plorderindex2 = ((PlorderindexDocument.Plorderindex) this.get_store().add_element_user(PLORDERINDEX$0));
			}
			plorderindex2.set(plorderindex);
		}
	}

	/**
	 * Appends a new element every time, which can leave several plorderindex children behind.
	 */
	@Override
	public Plorderindex addNewPlorderindex()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			PlorderindexDocument.Plorderindex plorderindex = (PlorderindexDocument.Plorderindex) this.get_store().add_element_user(PLORDERINDEX$0);
			return plorderindex;
		}
	}

	/**
	 * An XML plorderindex element.
	 * This is a complex type.
	 */
	public static class PlorderindexImpl extends XmlComplexContentImpl implements PlorderindexDocument.Plorderindex
	{

		private static final QName VALUE$0 = new QName("", "value");

		public PlorderindexImpl(SchemaType type)
		{
			super(type);
		}

		/**
		 * An absent attribute gives 0, the same result as an explicit value="0"; check xgetValue
		 * for null to tell the two apart.
		 */
		@Override
		public int getValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					return 0;
				}
				return simplevalue.getIntValue();
			}
		}

		/**
		 * Null when the attribute is missing; there is no fallback to 0 here.
		 */
		@Override
		public XmlInt xgetValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlInt xmlint = (XmlInt) this.get_store().find_attribute_user(VALUE$0);
				return xmlint;
			}
		}

		/**
		 * Adds the attribute when needed, then stores the int, so for example setValue(2) leaves
		 * value="2".
		 */
		@Override
		public void setValue(int value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				SimpleValue simplevalue = (SimpleValue) this.get_store().find_attribute_user(VALUE$0);
				if (simplevalue == null)
				{
					simplevalue = ((SimpleValue) this.get_store().add_attribute_user(VALUE$0));
				}
				simplevalue.setIntValue(value);
			}
		}

		/**
		 * Same find-or-add path as setValue, but the value comes from a typed XmlInt.
		 */
		@Override
		public void xsetValue(XmlInt value)
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlInt xmlint = (XmlInt) this.get_store().find_attribute_user(VALUE$0);
				if (xmlint == null)
				{
					xmlint = ((XmlInt) this.get_store().add_attribute_user(VALUE$0));
				}
				xmlint.set(value);
			}
		}
	}
}
