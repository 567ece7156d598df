/*
 * Builds a small schema model by hand and checks the sample documents XMLInstanceGenerator
 * produces from it, once with generated values and once without. The Order element has a numeric
 * id attribute and an enumerated status. It holds a group with an Item carrying text content, and
 * a mutex of Cash or Card.
 */
package com.renvinia.xml.util;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Group;
import com.renvinia.schema.Mutex;
import com.renvinia.schema.Value;
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.DatatypeFactory;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XMLInstanceGeneratorTest {

	@Test
	void generatesASampleInstanceOfTheModel() throws Exception {
		Element order = new Element("Order");
		Attribute id = new Attribute("id", true);
		Datatype number = DatatypeFactory.makeType("Number");
		number.setProperty(0, "1");
		number.setProperty(1, "3");
		id.setDatatype(number);
		order.setAttribute(id);
		// status lists open and closed, with closed as its default; both samples must carry
		// closed.
		order.setAttribute(new Attribute("status", new Vector(Arrays.asList("open", "closed")), "closed"));
		ContainerNode root = new ContainerNode(order);
		Group group = new Group();
		ContainerNode item = new ContainerNode(new Element("Item"));
		Datatype text = DatatypeFactory.makeType("TEXT");
		text.setProperty(1, "4");
		item.addChild(new ContainerNode(new Value(text)));
		group.addChild(item);
		root.addChild(group);
		Mutex choice = new Mutex();
		choice.addChild(new ContainerNode(new Element("Cash")));
		choice.addChild(new ContainerNode(new Element("Card")));
		root.addChild(choice);

		XMLInstanceGenerator generator = new XMLInstanceGenerator(root);
		DocElement sample = generator.generateSample().getRoot();
		assertEquals("Order", sample.getName());
		assertEquals("closed", sample.getAttribute("status"));
		// The generated id must parse as a whole number between 1 and 3 inclusive.
		long n = Long.parseLong(sample.getAttribute("id"));
		assertTrue(n >= 1 && n <= 3, "id " + n);
		// The TEXT value is filled with "Here", and the mutex yields Cash but no Card.
		assertEquals("Here", sample.getChild("Item").getText());
		assertNotNull(sample.getChild("Cash"));
		assertNull(sample.getChild("Card"));

		// With false, no values are made up: the id reads "???" and the Item text is empty, while
		// status still takes its default.
		XMLDocument bare = generator.generateSample(false);
		assertEquals("???", bare.getRoot().getAttribute("id"));
		assertEquals("closed", bare.getRoot().getAttribute("status"));
		assertEquals("", bare.getElements("/Order/Item")[0].getText());
	}
}
