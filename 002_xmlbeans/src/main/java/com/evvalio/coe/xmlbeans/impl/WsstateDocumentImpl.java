package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.WsstateDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class WsstateDocumentImpl extends XmlComplexContentImpl implements WsstateDocument
{

	/**
	 * An element is matched only when it is in this namespace and has this local name.
	 */
	private static final QName WSSTATE$0 = new QName("http://xmlbeans.coe.evvalio.com", "wsstate");

	public WsstateDocumentImpl(SchemaType type)
	{
		super(type);
	}

	@Override
	public Wsstate getWsstate()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// The first wsstate child, if any, is taken; null is passed back when the document is
			// empty.
			WsstateDocument.Wsstate wsstate = (WsstateDocument.Wsstate) this.get_store().find_element_user(WSSTATE$0, 0);
			if (wsstate == null)
			{
				return null;
			}
			return wsstate;
		}
	}

	@Override
	public void setWsstate(Wsstate wsstate)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			WsstateDocument.Wsstate wsstate2 = (WsstateDocument.Wsstate) this.get_store().find_element_user(WSSTATE$0, 0);
			if (wsstate2 == null)
			{
				// When no root exists one is appended, and the argument's content is copied into
				// it.
				wsstate2 = ((WsstateDocument.Wsstate) this.get_store().add_element_user(WSSTATE$0));
			}
			wsstate2.set(wsstate);
		}
	}

	@Override
	public Wsstate addNewWsstate()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// This appends unconditionally, so it can produce a second wsstate root.
			WsstateDocument.Wsstate wsstate = (WsstateDocument.Wsstate) this.get_store().add_element_user(WSSTATE$0);
			return wsstate;
		}
	}

	/**
	 * An XML wsstate element.
	 * This is a complex type.
	 */
	public static class WsstateImpl extends XmlComplexContentImpl implements WsstateDocument.Wsstate
	{

		/**
		 * Empty namespace: value="..." must be written without a prefix.
		 */
		private static final QName VALUE$0 = new QName("", "value");

		public WsstateImpl(SchemaType type)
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
					// A missing attribute gives 0, which cannot be told apart from value="0" here;
					// xgetValue yields null in that case.
					return 0;
				}
				// For example, value="4" reads as 4.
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
					// The attribute is created on the first write only, so after setValue(4) and
					// then setValue(1) the element holds value="1".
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
				xmlint.set(value);
			}
		}
	}
}
