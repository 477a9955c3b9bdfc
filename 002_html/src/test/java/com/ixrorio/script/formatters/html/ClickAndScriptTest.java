/*
 * Checks ClickAndScript on a new C script with default settings: the flow and JSON step file for
 * two steps, the start and end of overlapping custom transactions, and the outcome when the flow
 * cannot be written or the step file cannot be parsed. newCScript resets every static Utils
 * setting before each test, because those settings are shared between tests.
 */
package com.ixrorio.script.formatters.html;

import static org.junit.jupiter.api.Assertions.*;

import com.ixrorio.browser.CustomTransaction;
import com.ixrorio.browser.ScriptBrowserSettings;
import com.ixrorio.browser.Utils;
import com.ixrorio.script.elements.AbstractElement;
import com.ixrorio.script.elements.IxrorioBrowser;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClickAndScriptTest {

	@TempDir
	Path dir;

	@BeforeEach
	void newCScript() {
		Utils.setProtocol("WebClickAndScript");
		Utils.setScriptNameWithPath(dir.resolve("shop").toString());
		Utils.setFlowName("buy");
		Utils.setEleRepositoryMode(2);
		Utils.setRecordToExistedScript(false);
		// Default settings: no user, no build and no generated transactions.
		Utils.setScriptBrowserSettings(new ScriptBrowserSettings());
		Utils.clickListVsTimeList = null;
		Utils.customTrxList.clear();
	}

	@Test
	void writesCFlowAndJsonStepFile() throws Exception {
		IxrorioBrowser open = new IxrorioBrowser();
		open.setStepName("home");
		open.setType("BROWSER");
		open.setHref("https://shop.test/");
		open.setPageTimeStamp(10000);
		AbstractElement add = new AbstractElement() {
			public String getSimpleName() {
				return NS_BUTTON;
			}
		};
		add.setStepName("add");
		add.setType("BUTTON");
		// Two locators only, so xpath is the last recorded and xpath1 the first.
		add.setXpath("/html/body/button@@@@//button");
		add.setPageTimeStamp(12500);
		// An empty URL map, so no step has requests.
		new ClickAndScript().generateScripts(List.of(open, add), Map.of());

		String flow = Files.readString(dir.resolve("shop/buy.c"));
		// The header comment is followed directly by a CRLF and the Notes comment.
		assertEquals(flow.indexOf("*/") + 2, flow.indexOf("\r\n/* Notes :"));
		assertTrue(flow.contains("void buy()\n{"));
		assertTrue(flow.indexOf("type=BROWSER") < flow.indexOf("ns_page_think_time(2.5);"));
		assertTrue(flow.indexOf("ns_page_think_time(2.5);") < flow.indexOf("type=BUTTON"));
		assertTrue(flow.endsWith("\n}\n"));

		JSONObject group = (JSONObject) ((JSONObject) ((JSONObject) new JSONParser().parse(Files.readString(dir.resolve("shop/shop.json")))).get("scripts")).get("Group_1");
		// The group's type is BROWSER for this script.
		assertEquals("BROWSER", group.get("type"));
		JSONObject step = (JSONObject) ((JSONArray) ((JSONObject) ((JSONObject) group.get("flows")).get("buy")).get("steps")).get(1);
		// Here the label is the step name, and the step's transaction takes the same name.
		assertEquals("add", step.get("label"));
		assertEquals("add", step.get("transaction"));
		assertEquals("click", step.get("type"));
		assertEquals("RBU", step.get("subType"));
		assertEquals("//button", ((JSONObject) step.get("srcLocators")).get("xpath"));
		// srcLocators and locators both list the locators in reverse order.
		assertEquals("/html/body/button", ((JSONObject) step.get("locators")).get("xpath1"));
	}

	@Test
	void endsTransactionOnlyBeforeTimeUnlessFlowEnds() {
		ClickAndScript formatter = new ClickAndScript();
		Utils.customTrxList.add(new CustomTransaction("t", 1.0, 5.0));
		Utils.customTrxList.add(new CustomTransaction("u", 1.5, 3.0));
		// Both t, starting at 1.0, and u, starting at 1.5, are before 2.0, so both open in list
		// order.
		assertEquals("ns_start_transaction(\"t\");\nns_start_transaction(\"u\");\n", formatter.addCustomStartTransactionToPages(2.0, "c", ""));

		// At 5.0 without the flow end only u, ending at 3.0, closes; t, ending at 5.0, waits for
		// the final call.
		assertEquals("ns_end_transaction(\"u\", NS_AUTO_STATUS);\n", formatter.addCustomEndTransactionToPages(5.0, "c", false, ""));
		assertEquals("ns_end_transaction(\"t\", NS_AUTO_STATUS);\n", formatter.addCustomEndTransactionToPages(5.0, "c", true, ""));
	}

	/**
	 * A single browser step with only a step name set.
	 */
	static List<AbstractElement> home() {
		IxrorioBrowser open = new IxrorioBrowser();
		open.setStepName("home");
		return List.of(open);
	}

	@Test
	void stopsWhenFlowFileCannotBeWritten() throws Exception {
		// A folder named buy.c makes writing the flow fail.
		Files.createDirectories(dir.resolve("shop/buy.c"));
		new ClickAndScript().generateScripts(home(), Map.of());

		assertFalse(Files.exists(dir.resolve("shop/shop.json")));
		assertFalse(Files.exists(dir.resolve("shop/buy_events.json")));
	}

	@Test
	void logsStepFileItCannotRead() throws Exception {
		Path stepFile = Files.createDirectories(dir.resolve("shop")).resolve("shop.json");
		// An unparsable step file is logged and left exactly as it was.
		Files.writeString(stepFile, "{");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		Logger.getLogger("com.ixrorio.browser").addHandler(handler);
		try {
			new ClickAndScript().generateScripts(home(), Map.of());
		} finally {
			Logger.getLogger("com.ixrorio.browser").removeHandler(handler);
		}

		handler.flush();
		assertTrue(log.toString().contains("ClickAndScript generateJsonForScript"));
		assertEquals("{", Files.readString(stepFile));
	}
}
