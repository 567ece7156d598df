/*
 * Checks the binding handlers returned by BindObjectHandlerFactory. Instances are cached per class
 * name, and a class that is not a handler is refused. The CastorObjectHandler writes a bean as XML
 * but neither accepts nor validates it. JAXBObjectHandler accepts only a MarshallableRootElement
 * and validates it before writing. The nested classes serve as inputs: a bean, a self-marshalling
 * order, and a do-nothing handler named through a system property.
 */
package com.renvinia.xml.binding;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.xml.validation.ValidationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.StructureValidationException;

import org.junit.jupiter.api.Test;

class BindingTest {

	/**
	 * Plain bean; its element name in the output is derived from the nested class name, hence
	 * binding-test$-customer.
	 */
	public static class Customer implements Serializable {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * validate refuses a null item, so Order(null) drives the failure path; marshal writes the
	 * item text as is, with no escaping.
	 */
	public static class Order implements MarshallableRootElement {
		String item;
		Order(String item) { this.item = item; }
		public void validate() throws StructureValidationException {
			if (item == null) throw new StructureValidationException("item missing");
		}
		public void marshal(OutputStream os) throws IOException {
			os.write(("<order>" + item + "</order>").getBytes());
		}
	}

	/**
	 * Accepts nothing and does nothing; the factory must still create it when the system property
	 * names it.
	 */
	public static class ConfiguredHandler implements IBindObjectHandler {
		public void validate(Object o) {}
		public void marshal(Object o, OutputStream os) {}
		public boolean accepts(Object o) { return false; }
	}

	@Test
	void castorHandlerMarshalsABean() throws Exception {
		IBindObjectHandler castor = BindObjectHandlerFactory.getInstance("com.renvinia.xml.binding.CastorObjectHandler");
		// The same instance comes back whether the name is a literal or Class.getName, so the
		// factory keeps one handler per name.
		assertSame(castor, BindObjectHandlerFactory.getInstance(CastorObjectHandler.class.getName()));
		// Object does not implement IBindObjectHandler, so the factory throws
		// IllegalArgumentException instead of returning it.
		assertThrows(IllegalArgumentException.class, () -> BindObjectHandlerFactory.getInstance("java.lang.Object"));
		Customer bean = new Customer();
		bean.setName("Ann & Co");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		castor.marshal(bean, out);
		String xml = out.toString("UTF-8");
		// The ampersand in the name must be escaped as &amp; inside the written element.
		assertTrue(xml.startsWith("<?xml") && xml.endsWith("customer><name>Ann &amp; Co</name></binding-test$-customer>"), xml);
		assertFalse(castor.accepts(bean));
		assertThrows(ValidationException.class, () -> castor.validate(bean));
	}

	@Test
	void jaxbHandlerValidatesBeforeMarshalling() throws Exception {
		IBindObjectHandler jaxb = BindObjectHandlerFactory.getInstance(JAXBObjectHandler.class.getName());
		assertTrue(jaxb.accepts(new Order("pen")));
		assertFalse(jaxb.accepts(new Customer()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		jaxb.marshal(new Order("pen"), out);
		assertEquals("<order>pen</order>", out.toString("UTF-8"));

		ByteArrayOutputStream none = new ByteArrayOutputStream();
		// Validation runs before anything is written: the MarshalException carries the validate
		// message, and the stream stays empty.
		assertEquals("item missing", assertThrows(MarshalException.class, () -> jaxb.marshal(new Order(null), none)).getMessage());
		assertEquals(0, none.size());
		// validate reports the structure error as a ValidationException whose message includes the
		// original text.
		assertTrue(assertThrows(ValidationException.class, () -> jaxb.validate(new Order(null))).getMessage().contains("item missing"));
	}

	@Test
	void factoryAddsAHandlerNamedBySystemProperty() throws Exception {
		// a loader of its own for this package, so that the factory's static block runs again
		ClassLoader own = new ClassLoader(getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("com.renvinia.xml.binding."))
					return super.loadClass(name, resolve);
				// Locking on getClassLoadingLock and checking findLoadedClass first keeps a class
				// from being defined twice, which defineClass would reject with a LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c == null) {
						try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] b = in.readAllBytes();
							c = defineClass(name, b, 0, b.length);
						} catch (IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return c;
				}
			}
		};
		String handler = ConfiguredHandler.class.getName();
		// Set before the factory class is loaded so that its initialisation sees the property;
		// cleared in finally so later tests do not pick it up.
		System.setProperty("xml.binding.handler.test", handler);
		try {
			Class<?> factory = own.loadClass(BindObjectHandlerFactory.class.getName());
			// Called by reflection because the factory from the separate loader is a different
			// class from the one this test was compiled against.
			Object[] handlers = (Object[]) factory.getMethod("getHandlers").invoke(null);
			// Three handlers are expected, one being the configured handler, and getInstance must
			// return that registered instance rather than a new one.
			assertEquals(3, handlers.length);
			Object configured = factory.getMethod("getInstance", String.class).invoke(null, handler);
			// Compared by name because the separate loader defines its own ConfiguredHandler
			// class, distinct from the one this test sees.
			assertEquals(handler, configured.getClass().getName());
			assertTrue(java.util.Arrays.asList(handlers).contains(configured));
		} finally {
			System.clearProperty("xml.binding.handler.test");
		}
	}
}
