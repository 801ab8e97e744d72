package com.evvalio.coe.xmlbeans.impl;

import com.evvalio.coe.xmlbeans.WsorderindexDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 * This is a complex type.
 */
public class WsorderindexDocumentImpl extends XmlComplexContentImpl implements WsorderindexDocument
{

	/**
	 * Matches only elements in this namespace with this local name.
	 */
	private static final QName WSORDERINDEX$0 = new QName("http://xmlbeans.coe.evvalio.com", "wsorderindex");

	public WsorderindexDocumentImpl(SchemaType type)
	{
		super(type);
	}

	@Override
	public Wsorderindex getWsorderindex()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// Position 0 selects the first wsorderindex child; a null result means the document
			// has no root.
			WsorderindexDocument.Wsorderindex wsorderindex = (WsorderindexDocument.Wsorderindex) this.get_store().find_element_user(WSORDERINDEX$0, 0);
			if (wsorderindex == null)
			{
				return null;
			}
			return wsorderindex;
		}
	}

	@Override
	public void setWsorderindex(Wsorderindex wsorderindex)
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			WsorderindexDocument.Wsorderindex wsorderindex2 = (WsorderindexDocument.Wsorderindex) this.get_store().find_element_user(WSORDERINDEX$0, 0);
			if (wsorderindex2 == null)
			{
				// An empty document gets a new root appended, and the argument's content is then
				// copied into that root.
				wsorderindex2 = ((WsorderindexDocument.Wsorderindex) this.get_store().add_element_user(WSORDERINDEX$0));
			}
			wsorderindex2.set(wsorderindex);
		}
	}

	@Override
	public Wsorderindex addNewWsorderindex()
	{
		synchronized (this.monitor())
		{
			this.check_orphaned();
			Object target = null;
			// The new element is appended even when one already exists.
			WsorderindexDocument.Wsorderindex wsorderindex = (WsorderindexDocument.Wsorderindex) this.get_store().add_element_user(WSORDERINDEX$0);
			return wsorderindex;
		}
	}

	/**
	 * An XML wsorderindex element.
	 * This is a complex type.
	 */
	public static class WsorderindexImpl extends XmlComplexContentImpl implements WsorderindexDocument.Wsorderindex
	{

		/**
		 * The unprefixed attribute name means value="..." has to appear without a namespace
		 * prefix.
		 */
		private static final QName VALUE$0 = new QName("", "value");

		public WsorderindexImpl(SchemaType type)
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
					// An absent attribute reads as 0, so value="0" and no attribute look the same
					// here; xgetValue returns null in the absent case and can tell them apart.
					return 0;
				}
				// For example, value="7" yields 7.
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
					// On first write the attribute is created; later writes reuse it, so
					// setValue(7) followed by setValue(3) leaves value="3".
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
