/*
 * End-to-end tests of the packaging tool. Each test builds a sample web module in a temporary
 * folder and runs the tool's main. Some tests run it in this JVM with user.dir pointed at the
 * module. Others start a separate java whose classpath puts a settings folder ahead of the tool's
 * own, so a test properties file is used instead of the one that ships. The tests then inspect the
 * jar and the files left in the module.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimssPackageToolMainTest {

	/**
	 * Namespace of xsi:schemaLocation, used both to write the sample web.xml and to read the
	 * attribute back.
	 */
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Captured when the test object is built, so restoreUserDir can undo the user.dir change made
	 * by in-process runs.
	 */
	private final String userDir = System.getProperty("user.dir");

	@After
	public void restoreUserDir() {
		System.setProperty("user.dir", userDir);
	}

	/**
	 * A web module as a user has it: a jar pom (when withPom), pages, a META-INF file and a 3.0 web.xml.
	 */
	static File makeModule(File module, boolean withPom) throws Exception {
		File webapp = new File(module, "src/main/webapp");
		if(withPom) {
			// The artifactId and version make Maven name the jar target/web-1.0.jar, the file
			// assertPackaged opens.
			write(new File(module, "pom.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>demo</groupId>"
					+ "<artifactId>web</artifactId><version>1.0</version><packaging>jar</packaging></project>");
		}
		write(new File(webapp, "index.html"), "<html></html>");
		write(new File(webapp, "css/site.css"), "body{}");
		write(new File(webapp, "META-INF/context.xml"), "<Context/>");
		// Declares the Servlet 3.0 web-app schema and one servlet named hello. assertPackaged
		// expects both in the generated fragment, with the schema switched to web-fragment_3_0.
		write(new File(webapp, "WEB-INF/web.xml"), "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" xmlns:xsi=\"" + XSI
				+ "\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_3_0.xsd\""
				+ " version=\"3.0\"><servlet><servlet-name>hello</servlet-name></servlet></web-app>");
		return module;
	}

	/**
	 * FileUtils creates any missing parent folders, so the nested webapp tree needs no mkdirs
	 * calls.
	 */
	static void write(File file, String text) throws Exception {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
	}

	/**
	 * Checks the module's jar and that the run left only the jar behind.
	 */
	static void assertPackaged(File module) throws Exception {
		String entries;
		Element fragment;
		// Everything is read while the ZipFile is open. The assertions run after
		// try-with-resources has closed it.
		try(ZipFile jar = new ZipFile(new File(module, "target/web-1.0.jar"))) {
			// Webapp pages must sit under META-INF/resources, while files from webapp/META-INF
			// stay directly in META-INF.
			for(String name : new String[] {"META-INF/resources/index.html", "META-INF/resources/css/site.css", "META-INF/context.xml"}) {
				assertTrue(name, jar.getEntry(name) != null);
			}
			// The entry list is kept as text so a failing WEB-INF check shows every entry.
			entries = Collections.list(jar.entries()).toString();
			fragment = new SAXReader().read(jar.getInputStream(jar.getEntry("META-INF/web-fragment.xml"))).getRootElement();
		}
		assertFalse(entries, entries.contains("WEB-INF"));
		assertEquals("web-fragment", fragment.getName());
		assertEquals("hello", fragment.element("servlet").elementText("servlet-name"));
		assertEquals("http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-fragment_3_0.xsd",
				fragment.attributeValue(QName.get("schemaLocation", "xsi", XSI)));
		// After a successful run, none of the tool's intermediate items may remain. The user's own
		// web.xml must still be in place.
		assertFalse(new File(module, "src/main/resources/META-INF").exists());
		assertFalse(new File(module, "package.sh").exists());
		assertFalse(new File(module, "log.txt").exists());
		assertTrue(new File(module, "src/main/webapp/WEB-INF/web.xml").isFile());
	}

	/**
	 * Runs the tool in its own java from start, with the settings folder ahead of the tool's classes.
	 */
	static int runWithSettings(File settings, File start) throws Exception {
		// The settings folder comes first on the classpath, so its
		// resources/config/PackageComfig.properties hides the shipped one. inheritIO shows the
		// child's output, and the child's exit code is returned.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				settings.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"), "main.TimssPackageToolMain")
				.directory(start).inheritIO().start().waitFor();
	}

	@Test
	public void packagesTheModuleFromItsRoot() throws Exception {
		File module = makeModule(temp.newFolder("module"), true);
		// main runs in this JVM and takes the module as its root through user.dir.
		System.setProperty("user.dir", module.getAbsolutePath());

		TimssPackageToolMain.main(new String[0]);

		assertPackaged(module);
	}

	@Test
	public void failedBuildKeepsTheLog() throws Exception {
		// No pom is written, so the package command is made to fail.
		File module = makeModule(temp.newFolder("nopom"), false);
		System.setProperty("user.dir", module.getAbsolutePath());

		TimssPackageToolMain.main(new String[0]);

		String log = FileUtils.readFileToString(new File(module, "log.txt"), StandardCharsets.UTF_8);
		// The log must hold the Package step line, then an error block carrying the exit-code
		// message.
		assertTrue(log, log.contains("\nPackage"));
		assertTrue(log, log.contains("\nerror\njava.lang.Exception: package command exited with code"));
		// Unlike a successful run, a failed run leaves the generated script in the module.
		assertTrue(new File(module, "package.sh").isFile());

		// Settings that fail to load, here with a Windows path, still leave the log in the starting folder.
		File settings = temp.newFolder("badsettings");
		File start = temp.newFolder("badstart");
		write(new File(settings, "resources/config/PackageComfig.properties"), "sysPath=C:\\users\\me\\module");
		// Exit code 0 shows the child logs the load failure and ends normally.
		assertEquals(0, runWithSettings(settings, start));
		log = FileUtils.readFileToString(new File(start, "log.txt"), StandardCharsets.UTF_8);
		// The error is the first thing logged, so the failure happens before any step runs.
		assertTrue(log, log.startsWith("\nerror\njava.lang.IllegalArgumentException"));
	}

	@Test
	public void packagesTheModuleNamedBySysPathFromAnotherFolder() throws Exception {
		File module = makeModule(temp.newFolder("elsewhere"), true);
		File settings = temp.newFolder("settings");
		File start = temp.newFolder("start");
		// The shipped file is read relative to the test's working folder, the project root. The
		// commented-out sysPath is enabled and workSpaceRoot is filled, both with the module's
		// path.
		String shipped = FileUtils.readFileToString(new File("src/main/resources/resources/config/PackageComfig.properties"), StandardCharsets.UTF_8);
		write(new File(settings, "resources/config/PackageComfig.properties"), shipped
				.replace("#sysPath=", "sysPath=" + module.getAbsolutePath())
				.replace("workSpaceRoot=", "workSpaceRoot=" + module.getAbsolutePath()));

		assertEquals(0, runWithSettings(settings, start));
		assertPackaged(module);
		// The starting folder stays empty, so no log or script is written outside the named
		// module.
		assertEquals(0, start.list().length);
	}
}
