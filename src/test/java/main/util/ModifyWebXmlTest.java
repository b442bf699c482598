/*
 * Tests ModifyWebFragment on the web-fragment.xml file it finds under src/main/resources/META-INF
 * in a given root. The root element must be renamed to web-fragment with the 3.0 fragment
 * schemaLocation, its child elements must be kept, and a root without the file must be left
 * untouched.
 */
package main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModifyWebXmlTest {

	private static final String FRAGMENT_SCHEMA = "http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-fragment_3_0.xsd";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Each call gets a fresh folder and puts the XML where the method reads it. The file is
	 * rewritten in place, then parsed again.
	 */
	private Element rewrite(String xml) throws Exception {
		File root = temp.newFolder();
		File file = new File(root, "src/main/resources/META-INF/web-fragment.xml");
		FileUtils.writeStringToFile(file, xml, StandardCharsets.UTF_8);
		ModifyWebXml.ModifyWebFragment(root.getAbsolutePath());
		return new SAXReader().read(file).getRootElement();
	}

	@Test
	public void rewritesTheRootAndItsSchemaLocation() throws Exception {
		QName schemaLocation = QName.get("schemaLocation", "xsi", "http://www.w3.org/2001/XMLSchema-instance");

		// The input declares no xsi namespace, yet the attribute must still be added under it.
		Element added = rewrite("<web-app><display-name>a</display-name></web-app>");
		assertEquals("web-fragment", added.getName());
		assertEquals(FRAGMENT_SCHEMA, added.attributeValue(schemaLocation));
		assertEquals("a", added.elementText("display-name"));

		// An existing schemaLocation value is replaced, not kept.
		Element overwritten = rewrite("<web-app xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"old\"/>");
		assertEquals(FRAGMENT_SCHEMA, overwritten.attributeValue(schemaLocation));

		File empty = temp.newFolder();
		ModifyWebXml.ModifyWebFragment(empty.getAbsolutePath());
		// When the file is absent, the method creates nothing, not even the folders.
		assertFalse(new File(empty, "src").exists());
	}
}
