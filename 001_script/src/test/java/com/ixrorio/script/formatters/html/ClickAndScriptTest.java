/*
 * Runs ClickAndScript.generateScripts end to end into a temporary folder and reads back the files
 * it writes. record() sets every static Utils setting and clears the shared transaction state,
 * because those statics outlive a single test. steps() and urls() give three steps, a page open, a
 * button click and a tab switch, spaced 2.5 and 1.5 seconds apart, with requests for the first
 * step only. The tests cover each output language, recording into an existing script, generated
 * and custom transactions, think times, the JSON step file, the detail files, and failures while
 * reading or writing.
 */
package com.ixrorio.script.formatters.html;

import static org.junit.jupiter.api.Assertions.*;

import com.ixrorio.browser.CustomTransaction;
import com.ixrorio.browser.ScriptBrowserSettings;
import com.ixrorio.browser.Utils;
import com.ixrorio.script.elements.AbstractElement;
import com.ixrorio.script.elements.IxrorioBrowser;
import com.ixrorio.script.elements.TabActionEvent;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClickAndScriptTest {

	@TempDir
	Path dir;

	/**
	 * Script folder of the current test, set by record().
	 */
	Path script;

	/** Sets every Utils setting as a caller does, for a new script "shop" with the flow "buy". */
	void record(String protocol, boolean addTransaction) {
		script = dir.resolve("shop");
		Utils.setProtocol(protocol);
		Utils.setScriptNameWithPath(script.toString());
		Utils.setFlowName("buy");
		Utils.setEleRepositoryMode(2);
		Utils.setRecordToExistedScript(false);
		ScriptBrowserSettings settings = new ScriptBrowserSettings();
		settings.setUserName("ann");
		settings.setBuildVersion("4.2");
		settings.setAddTransaction(addTransaction);
		Utils.setScriptBrowserSettings(settings);
		// Reset because an earlier test may have left click times or transactions in these shared
		// statics.
		Utils.clickListVsTimeList = null;
		Utils.customTrxList.clear();
	}

	@AfterEach
	void clearAwait() {
		// The JS await switch is a system property, so it is cleared after each test to keep it
		// from reaching the next one.
		System.clearProperty("recordjs.await");
	}

	static List<AbstractElement> steps() {
		IxrorioBrowser open = new IxrorioBrowser();
		open.setStepName("home");
		open.setHref("https://shop.test/");
		open.setType("BROWSER");
		open.setAuthUserName("u");
		open.setAuthPassword("p");
		// Stamps in milliseconds: 10000, 12500 and 14000 give think times of 2.5 and 1.5 seconds.
		open.setPageTimeStamp(10000);
		AbstractElement add = new AbstractElement() {
			public String getSimpleName() {
				return NS_BUTTON;
			}
		};
		add.setStepName("add");
		add.setType("BUTTON");
		// Four @@@@-separated locators; the JSON test expects them reversed as xpath to xpath3.
		add.setXpath("/html/body/button[@name=\"b\"]@@@@//button@@@@//button[@id=\"add\"]@@@@//button[text()=\"Add\"]");
		add.setPageTimeStamp(12500);
		TabActionEvent tab = new TabActionEvent();
		tab.setStepName("tab");
		tab.setType("TAB-ACTION");
		tab.setPageTimeStamp(14000);
		return List.of(open, add, tab);
	}

	static Map<String, List<String>> urls() {
		Map<String, List<String>> clickUrlMap = new HashMap<>();
		// Only home has requests, so add and tab get empty request lists in the urls file.
		clickUrlMap.put("home", List.of("https://shop.test/", "https://shop.test/a.css"));
		return clickUrlMap;
	}

	String read(String name) throws Exception {
		return Files.readString(script.resolve(name));
	}

	Object json(String name) throws Exception {
		return new JSONParser().parse(read(name));
	}

	/** The lines of the flow, in order, must each stand after the one before. */
	static void assertInOrder(String flow, String... parts) {
		// Each search starts after the end of the previous match, so the parts must appear in
		// order without overlapping.
		int at = 0;
		for (String part : parts) {
			int next = flow.indexOf(part, at);
			assertTrue(next >= 0, part + " after position " + at);
			at = next + part.length();
		}
	}

	@Test
	void writesCScript() throws Exception {
		record("WebClickAndScript", false);
		new ClickAndScript().generateScripts(steps(), urls());

		String flow = read("buy.c");
		assertTrue(flow.startsWith("/*") && flow.contains("Name: buy"));
		// The header comment is followed directly by a CRLF and the Notes comment.
		assertEquals(flow.indexOf("*/") + 2, flow.indexOf("\r\n/* Notes :"));
		// Each step's call is followed by a think time, the last step included.
		assertInOrder(flow, "void buy()\n{", "ns_abstract_element(", "type=BROWSER", "ns_page_think_time(", "type=BUTTON", "ns_page_think_time(",
				"type=TAB-ACTION", "ns_page_think_time(");
		assertTrue(flow.endsWith("\n}\n"));
		// A C flow makes no nsApi calls.
		assertFalse(flow.contains("nsApi."));
		// A new script also gets its init, exit, registration, type and runlogic files.
		for (String file : List.of("init_script.c", "exit_script.c", "registrations.spec", ".script.type", "runlogic.c")) {
			assertTrue(Files.exists(script.resolve(file)), file);
		}
		assertTrue(read("runlogic.c").contains("buy();"));
	}

	@Test
	void writesJavaScript() throws Exception {
		record("WebClickAndScript(JAVA)", false);
		new ClickAndScript().generateScripts(steps(), urls());

		String flow = read("buy.java");
		// In Java each call assigns its status from nsApi, and the flow returns the last status.
		assertInOrder(flow, "public class buy implements NsFlow", "int status = 0;", "status = nsApi.ns_abstract_element(", "status = nsApi.ns_page_think_time(",
				"return status;");
		assertTrue(read("init_script.java").contains("class init_script implements NsFlow"));
		assertTrue(read("exit_script.java").contains("class exit_script implements NsFlow"));
		assertTrue(read("runlogic.java").contains("new buy().execute(nsApi)"));
		assertTrue(read(".script.type").contains("JAVA"));
	}

	@Test
	void writesJavaScriptFlowWithAndWithoutAwait() throws Exception {
		record("WebClickAndScript(Javascript)", false);
		// recordjs.await set to 1 makes the JS calls awaited; the second run without it writes
		// plain calls over the same file.
		System.setProperty("recordjs.await", "1");
		new ClickAndScript().generateScripts(steps(), urls());
		assertInOrder(read("buy.js"), "export class buy extends NsFlow", "status = await nsApi.ns_abstract_element(", "return status;");
		// A JS script also gets a package.json named after the script folder.
		assertEquals("shop", ((JSONObject) json("package.json")).get("name"));

		System.clearProperty("recordjs.await");
		new ClickAndScript().generateScripts(steps(), urls());
		assertTrue(read("buy.js").contains("status = nsApi.ns_abstract_element("));
		assertFalse(read("buy.js").contains("await nsApi"));
	}

	@Test
	void recordingIntoExistingScriptKeepsItsSupportFiles() throws Exception {
		record("WebClickAndScript", false);
		// When recording into an existing script, the init file is left as it was and no runlogic
		// or exit file is written, yet the flow and detail files still are.
		Utils.setRecordToExistedScript(true);
		Files.createDirectories(script);
		Files.writeString(script.resolve("init_script.c"), "kept");
		new ClickAndScript().generateScripts(steps(), urls());

		assertEquals("kept", read("init_script.c"));
		assertFalse(Files.exists(script.resolve("runlogic.c")));
		assertFalse(Files.exists(script.resolve("exit_script.c")));
		assertTrue(read("buy.c").contains("void buy()"));
		assertTrue(Files.exists(script.resolve("buy_urls.json")));
	}

	@Test
	void wrapsEachStepButTabActionInItsTransaction() throws Exception {
		record("WebClickAndScript", true);
		new ClickAndScript().generateScripts(steps(), urls());

		String flow = read("buy.c");
		// addTransaction wraps each step in a transaction named after it, closed with
		// NS_AUTO_STATUS; the tab switch gets none.
		assertInOrder(flow, "ns_start_transaction(\"home\");", "type=BROWSER", "ns_end_transaction(\"home\", NS_AUTO_STATUS);", "ns_start_transaction(\"add\");",
				"type=BUTTON", "ns_end_transaction(\"add\", NS_AUTO_STATUS);", "type=TAB-ACTION");
		assertFalse(flow.contains("transaction(\"tab\""));
	}

	@Test
	void placesCustomTransactionsByClickTime() throws Exception {
		record("WebClickAndScript", false);
		// Click times in seconds: login, 0.5 to 2.0, holds only home at 1.0; cart, 2.5 to 6.0,
		// holds add and tab and closes after the last step.
		Utils.clickListVsTimeList = Map.of("home", 1.0, "add", 3.0, "tab", 5.0);
		Utils.customTrxList.add(new CustomTransaction("login", 0.5, 2.0));
		Utils.customTrxList.add(new CustomTransaction("cart", 2.5, 6.0));
		new ClickAndScript().generateScripts(steps(), urls());

		String flow = read("buy.c");
		assertInOrder(flow, "ns_start_transaction(\"login\");", "type=BROWSER", "ns_end_transaction(\"login\", NS_AUTO_STATUS);", "ns_start_transaction(\"cart\");",
				"type=BUTTON", "type=TAB-ACTION", "ns_end_transaction(\"cart\", NS_AUTO_STATUS);");
		// The generator empties customTrxList once it has placed the transactions.
		assertTrue(Utils.customTrxList.isEmpty());
	}

	@Test
	void thinkTimeRunsToNextStepFromLoadTimeWhenSet() throws Exception {
		record("WebClickAndScript", false);
		List<AbstractElement> steps = steps();
		new ClickAndScript().generateScripts(steps, urls());
		// Without a load time the think time runs from one step's stamp to the next: 12500 minus
		// 10000 gives 2.5.
		assertInOrder(read("buy.c"), "type=BROWSER", "ns_page_think_time(2.5);", "type=BUTTON", "ns_page_think_time(1.5);");

		// A load time of 11000 moves the start, so the gap becomes 12500 minus 11000, which is
		// 1.5.
		steps.get(0).setPageLoadTime(11000);
		new ClickAndScript().generateScripts(steps, urls());
		assertInOrder(read("buy.c"), "type=BROWSER", "ns_page_think_time(1.5);", "type=BUTTON");
	}

	JSONObject flows() throws Exception {
		// The step file is named after the script folder and holds its flows under scripts,
		// Group_1, flows.
		JSONObject group = (JSONObject) ((JSONObject) ((JSONObject) json("shop.json")).get("scripts")).get("Group_1");
		return (JSONObject) group.get("flows");
	}

	@Test
	void writesJsonStepFileAndMergesNextFlow() throws Exception {
		record("WebClickAndScript", false);
		new ClickAndScript().generateScripts(steps(), urls());

		JSONArray steps = (JSONArray) ((JSONObject) flows().get("buy")).get("steps");
		assertEquals(3, steps.size());
		JSONObject open = (JSONObject) steps.get(0);
		assertEquals("go", open.get("type"));
		assertEquals("home", open.get("stepName"));
		// 2.5 seconds to the next step's stamp.
		assertEquals(2.5, open.get("thinkTime"));
		assertEquals("u", ((JSONObject) open.get("authCredentials")).get("username"));
		assertEquals("p", ((JSONObject) open.get("authCredentials")).get("password"));
		JSONObject add = (JSONObject) steps.get(1);
		assertEquals("click", add.get("label"));
		assertEquals("RBU", add.get("subType"));
		JSONObject locators = (JSONObject) add.get("srcLocators");
		// srcLocators lists the locators in reverse, the last recorded as xpath, and locators
		// holds the same map.
		assertEquals("//button[text()=\"Add\"]", locators.get("xpath"));
		assertEquals("//button[@id=\"add\"]", locators.get("xpath1"));
		assertEquals("//button", locators.get("xpath2"));
		assertEquals("/html/body/button[@name=\"b\"]", locators.get("xpath3"));
		assertEquals(locators, add.get("locators"));

		// A second flow recorded into the existing script is merged beside buy, which keeps its
		// three steps.
		Utils.setFlowName("pay");
		Utils.setRecordToExistedScript(true);
		new ClickAndScript().generateScripts(steps(), urls());
		assertEquals(2, flows().size());
		assertEquals(3, ((JSONArray) ((JSONObject) flows().get("buy")).get("steps")).size());
	}

	@Test
	void writesDetailFiles() throws Exception {
		record("WebClickAndScript", false);
		new ClickAndScript().generateScripts(steps(), urls());

		// The events file is the URL map exactly as given.
		assertEquals(urls(), json("buy_events.json"));
		JSONArray pages = (JSONArray) json("buy_urls.json");
		assertEquals(3, pages.size());
		JSONObject home = (JSONObject) pages.get(0);
		assertEquals("home", home.get("step"));
		assertEquals("https://shop.test/", home.get("url"));
		assertEquals(urls().get("home"), home.get("requests"));
		// A step with no requests gets an empty array.
		assertEquals(List.of(), ((JSONObject) pages.get(1)).get("requests"));

		Utils.setFlowName("pay");
		Utils.setRecordToExistedScript(true);
		// pages.json is rebuilt from every _urls.json in the folder, so it lists buy with three
		// pages and pay with two.
		new ClickAndScript().generateScripts(steps().subList(0, 2), urls());
		JSONObject flows = (JSONObject) json("pages.json");
		assertEquals(3, ((JSONArray) flows.get("buy")).size());
		assertEquals(2, ((JSONArray) flows.get("pay")).size());
		assertEquals("add", ((JSONObject) ((JSONArray) flows.get("pay")).get(1)).get("page"));
	}

	@Test
	void endsTransactionOnlyBeforeTimeUnlessFlowEnds() {
		record("WebClickAndScript", false);
		ClickAndScript formatter = new ClickAndScript();
		Utils.customTrxList.add(new CustomTransaction("t", 1.0, 5.0));
		// t started at 1.0, before 2.0, so it opens here.
		assertEquals("ns_start_transaction(\"t\");\n", formatter.addCustomStartTransactionToPages(2.0, "c", ""));

		// At 5.0, a transaction ending at 5.0 closes only when the flag marks the end of the flow;
		// a later call at 9.0 writes nothing more for it.
		assertEquals("", formatter.addCustomEndTransactionToPages(5.0, "c", false, ""));
		assertEquals("ns_end_transaction(\"t\", NS_AUTO_STATUS);\n", formatter.addCustomEndTransactionToPages(5.0, "c", true, ""));
		assertEquals("", formatter.addCustomEndTransactionToPages(9.0, "c", true, ""));
	}

	@Test
	void leavesJsonStepFileWithoutFlowsAsItWasAndLogsIt() throws Exception {
		record("WebClickAndScript", false);
		Files.createDirectories(script);
		// A step file with no flows is left untouched and the failure is logged under
		// ClickAndScript generateJsonForScript, while the flow file is still written.
		Files.writeString(script.resolve("shop.json"), "{\"scripts\":{}}");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		Logger.getLogger("com.ixrorio.browser").addHandler(handler);
		try {
			new ClickAndScript().generateScripts(steps(), urls());
		} finally {
			Logger.getLogger("com.ixrorio.browser").removeHandler(handler);
		}

		handler.flush();
		assertTrue(log.toString().contains("ClickAndScript generateJsonForScript"));
		assertEquals("{\"scripts\":{}}", read("shop.json"));
		assertTrue(read("buy.c").contains("void buy()"));
	}

	@Test
	void stopsWhenFlowFileCannotBeWritten() throws Exception {
		record("WebClickAndScript", false);
		// A folder in place of buy.c makes the flow write fail, and then neither the step file nor
		// the events file is written.
		Files.createDirectories(script.resolve("buy.c"));
		new ClickAndScript().generateScripts(steps(), urls());

		assertFalse(Files.exists(script.resolve("shop.json")));
		assertFalse(Files.exists(script.resolve("buy_events.json")));
	}
}
