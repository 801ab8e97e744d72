package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.WstctypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class WstctypeDocumentImpl extends XmlComplexContentImpl implements WstctypeDocument
{

	/**
	 * Namespace and local name both have to match for a lookup to succeed.
	 */
	private static final QName WSTCTYPE$0 = new QName("http://xmlbeans.coe.evvalio.com", "wstctype");

	public WstctypeDocumentImpl(SchemaType type)
	{
		super(type);
	}

	@Override
	public Wstctype getWstctype()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Index 0 selects the first wstctype child; null means the document has none.
			WstctypeDocument.Wstctype wstctype = (WstctypeDocument.Wstctype) this.get_store().find_element_user(WSTCTYPE$0, 0);
			if (wstctype == null)
			{
				return null;
			}
			return wstctype;
		}
	}

	@Override
	public void setWstctype(Wstctype wstctype)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			WstctypeDocument.Wstctype wstctype2 = (WstctypeDocument.Wstctype) this.get_store().find_element_user(WSTCTYPE$0, 0);
			if (wstctype2 == null)
			{
				// A missing root is appended so the copy below always has a target element.
				wstctype2 = ((WstctypeDocument.Wstctype) this.get_store().add_element_user(WSTCTYPE$0));
			}
			wstctype2.set(wstctype);
		}
	}

	@Override
	public Wstctype addNewWstctype()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// The element is always appended, even when the document already has one.
			WstctypeDocument.Wstctype wstctype = (WstctypeDocument.Wstctype) this.get_store().add_element_user(WSTCTYPE$0);
			return wstctype;
		}
	}

	/**
	 * An XML wstctype element.
	 * This is a complex type.
	 */
	public static class WstctypeImpl extends XmlComplexContentImpl implements WstctypeDocument.Wstctype
	{

		private static final QName VALUE$0 = new QName("", "value");

		public WstctypeImpl(SchemaType type)
		{
			super(type);
		}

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
					// An absent attribute reads as 0, just like value="0"; use xgetValue, which
					// returns null when the attribute is absent, to separate the two.
					return 0;
				}
				// For example, value="9" gives 9.
				return simplevalue.getIntValue();
			}
		}

		@Override
		public XmlInt xgetValue()
		{
			synchronized (this.monitor())
			{
				this.check_orphaned();
				Object target = null;
				XmlInt xmlint = (XmlInt) this.get_store().find_attribute_user(VALUE$0);
				// The typed attribute object from the store, or null when the element has no value
				// attribute.
				return xmlint;
			}
		}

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
					// Creates the attribute only when it is missing, so repeated writes keep a
					// single value attribute.
					simplevalue = ((SimpleValue) this.get_store().add_attribute_user(VALUE$0));
				}
				simplevalue.setIntValue(value);
			}
		}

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
				// Copies the argument's value in; the XmlInt passed by the caller stays separate
				// from the document.
				xmlint.set(value);
			}
		}
	}
}
