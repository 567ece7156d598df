/*
 * Builds a small schema tree by hand and checks SchemaToolkit's finders and parent lookup. order
 * has four children: a Group holding the Item element, a Mutex holding the Cash and Card elements,
 * the Note element, and a Number value. The finders are expected to return only what sits directly
 * under the node asked about. getParentElement skips the Group between Item and Order.
 */
package com.renvinia.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.schema.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

class SchemaToolkitTest {

	@Test
	void findsGroupsChoicesElementsAndParents() {
		ContainerNode order = new ContainerNode(new Element("Order"));
		Group group = new Group();
		ContainerNode item = new ContainerNode(new Element("Item"));
		ContainerNode text = new ContainerNode(new Value(DatatypeFactory.makeType("text")));
		Mutex payment = new Mutex();
		ContainerNode note = new ContainerNode(new Element("Note"));
		order.addChild(group);
		group.addChild(item);
		item.addChild(text);
		order.addChild(payment);
		payment.addChild(new ContainerNode(new Element("Cash")));
		payment.addChild(new ContainerNode(new Element("Card")));
		order.addChild(note);
		// A value node directly under order; it is not counted as an element.
		order.addChild(new ContainerNode(new Value(DatatypeFactory.makeType("Number"))));

		assertArrayEquals(new Group[] {group}, SchemaToolkit.getGroups(order));
		assertArrayEquals(new Mutex[] {payment}, SchemaToolkit.getMutexes(order));
		// Item sits inside the group and Cash and Card inside the mutex, so only Note is found.
		assertArrayEquals(new ContainerNode[] {note}, SchemaToolkit.getElements(order));
		assertEquals(0, SchemaToolkit.getElements(item).length);
		assertEquals(0, SchemaToolkit.getGroups(item).length);

		// text sits directly under item; item's parent element is order even though a group lies
		// between them.
		assertSame(item, SchemaToolkit.getParentElement(text));
		assertSame(order, SchemaToolkit.getParentElement(item));
		assertNull(SchemaToolkit.getParentElement(order));
		// A value node built from type "text" is expected to report its name as "Text".
		assertEquals("Text", text.getName());
	}

	@Test
	void attributeWithADefaultIsOptional() throws Exception {
		// A default value makes an attribute optional, with or without a list of allowed values;
		// the flag true makes it required.
		assertFalse(new Attribute("status", "open").isRequired());
		assertFalse(new Attribute("status", new java.util.Vector(java.util.Arrays.asList("open", "closed")), "open").isRequired());
		assertTrue(new Attribute("id", true).isRequired());
	}
}
