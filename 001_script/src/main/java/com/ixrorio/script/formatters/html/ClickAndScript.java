/*
 * Turns a list of recorded browser steps into a runnable script flow in C, Java or JavaScript,
 * plus the files that go with it in the script directory. The constructor picks the language from
 * the protocol and derives the prefix written before each API call. generateScripts first writes
 * the init, exit, spec and type files for a new script. It then calls generateFlowFile, which
 * writes one API call per step with think times and transactions, merges a JSON step file when the
 * element repository mode is 2, and adds runlogic and detail files. Custom transactions come from
 * the shared Utils.customTrxList and Utils.clickListVsTimeList. Starts are emitted before a step;
 * pending ends wait in two parallel instance lists, sorted by end time, until a later step's time
 * passes them.
 */
package com.ixrorio.script.formatters.html;

import com.cav.script.element.RecordingElementDTO;
import com.ixrorio.browser.Utils;
import com.ixrorio.script.elements.AbstractElement;
import com.ixrorio.script.elements.IxrorioBrowser;
import com.ixrorio.script.elements.TabActionEvent;
import com.ixrorio.script.formatters.OutputFormatter;
import com.ixrorio.script.formatters.legacy.ScriptCaptureGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import pac1.Bean.Config;
import pac1.Bean.ScriptFlowUtils;

/**
 * Click and script generator
 */
public class ClickAndScript implements OutputFormatter {

	/**
	 * Created by the constructor; the flow file and the support files are written directly inside
	 * it.
	 */
	File scriptDir;
	private String className = "ClickAndScript";
	public static String CLICK_AND_SCRIPT_DIR = "clickAndScript";
	public static String END_OF_LINE = "\n";
	/**
	 * Holds "c", "java" or "js"; used both as the output file extension and to choose the header,
	 * body and closing templates.
	 */
	private String scriptType = "c";
	/**
	 * Text placed before every generated API call. It is empty for C, so calls stand alone; for
	 * Java a step prints as "status = nsApi.<call>".
	 */
	private String nsAPiAppend = "";

	public ClickAndScript() {

		// Protocol matching ignores case, and any protocol other than the two named ones falls
		// back to C.
		if (Utils.getProtocol().equalsIgnoreCase("WebClickAndScript(JAVA)")) {
			scriptType = "java";
		} else if (Utils.getProtocol().equalsIgnoreCase("WebClickAndScript(Javascript)")) {
			scriptType = "js";
		} else {
			scriptType = "c";
		}

		if (scriptType.equals("java")) {
			nsAPiAppend = "status = nsApi.";
		} else if (scriptType.equals("js")) {
			// For JavaScript, "await " is inserted unless config recordjs.await is empty or "0".
			// With recordjs.await=1 a think time prints as "status = await
			// nsApi.ns_page_think_time(2.5);".
			nsAPiAppend = "status = " + (Config.getValue("recordjs.await").equals("") || Config.getValue("recordjs.await").equals("0") ? "" :  "await ") + "nsApi.";
		} else {
			nsAPiAppend = "";
		}

		scriptDir = new File(Utils.getScriptNameWithPath());
		// The directory must exist before generateFlowFile and Utils.createFile open files inside
		// it.
		scriptDir.mkdirs();
	}

	/* Creating the flow file */
	private void generateFlowFile(List<AbstractElement> browserEvents) throws IOException {

		Utils.scriptLog.debugLog(className, "generateEventsCapture", "", "", "Method called.");
		PrintStream pd1 = null;

		try {

			// The flow file is named after the flow plus the extension, e.g. flow "Login" in
			// JavaScript gives Login.js; an existing file is overwritten.
			try (FileOutputStream outFile1 = new FileOutputStream(
					scriptDir + File.separator + Utils.getFlowName() + "." + scriptType);) {

				final String endFunction = "}" + Utils.END_OF_LINE;
				// Java and JavaScript bodies close three scopes: return status, close execute,
				// then close the class. C closes only its single function.
				final String endFunctionForJs = ScriptCaptureGenerator.TAB_LEVEL2 + "return status;" + Utils.END_OF_LINE
						+ ScriptCaptureGenerator.TAB_LEVEL1 + "}" + Utils.END_OF_LINE + "}" + Utils.END_OF_LINE;

				// The Java body is a class implementing NsFlow whose execute method keeps the last
				// call's result in status; the step loop fills it in.
				final String loadFlowFunctionForJava = "public class " + Utils.getFlowName() + " implements NsFlow" + Utils.END_OF_LINE + "{"
						+ Utils.END_OF_LINE + ScriptCaptureGenerator.TAB_LEVEL1 + "public int execute(NSApi nsApi) throws Exception" + Utils.END_OF_LINE
						+ ScriptCaptureGenerator.TAB_LEVEL1 + "{" + Utils.END_OF_LINE + ScriptCaptureGenerator.TAB_LEVEL2 + "int status = 0;" + Utils.END_OF_LINE
						+ Utils.END_OF_LINE;

				// Closing pd1 in the finally block also closes outFile1, which try-with-resources
				// then closes again.
				pd1 = new PrintStream(outFile1, false, "UTF-8");
				String headers = "";

				if (scriptType.equalsIgnoreCase("java")) {
					headers = ScriptFlowUtils.getHeadersForJavaType(Utils.getFlowName(), Utils.getScriptName(), true,
							Utils.getScriptBrowserSettings().getUserName(), Utils.getScriptBrowserSettings().getBuildVersion(), "", Utils.getScriptBrowserSettings().isScriptOldPackageType());
				} else {
					headers = getHeadersByScriptLang();
				}

				int lastHeaderIndex = headers.lastIndexOf("*/") + 2;
				if (lastHeaderIndex != -1) {
					headers = headers.substring(0, lastHeaderIndex) + rbuTipsTxt + headers.substring(lastHeaderIndex);
				}

				pd1.print(headers);
				// Opens the flow body: a Java class, a JavaScript class or a C void function named
				// after the flow.
				pd1.print(scriptType.equalsIgnoreCase("java") ? loadFlowFunctionForJava : getInitScriptTemplate());

				for (int i = 0; i < browserEvents.size(); i++) {

					AbstractElement e = browserEvents.get(i);

					// Comments recorded with a step are printed before its call, each with the
					// current indent.
					if (e.getCommentList() != null) {

						for (String s : e.getCommentList()) {
							pd1.print(ScriptFlowUtils.appendIndent() + s);
						}

					}

					// Tab actions are never wrapped in a per-step transaction, even when that
					// setting is on.
					boolean isTabEvent = e instanceof TabActionEvent;

					// With per-step transactions on, non-tab steps take this branch, which emits
					// no custom start or end transactions for them.
					if (Utils.getScriptBrowserSettings().isAddTransaction() && !isTabEvent) {
						addTransactionToFlow(pd1, e);
					}

					else {

						// clickListVsTimeList maps each step name to its time. Every queued custom
						// transaction that starts before that time is opened just before this
						// step's call.
						if (Utils.clickListVsTimeList != null) {
							String startTrxsStr = addCustomStartTransactionToPages(Utils.clickListVsTimeList.get(e.getStepName()), scriptType, ScriptFlowUtils.appendIndent());
							pd1.print(startTrxsStr);
						}

						// The element's toString supplies the API call text that follows the
						// prefix.
						pd1.print(ScriptFlowUtils.appendIndent() + nsAPiAppend + e.toString());
						pd1.print("\n");

						if (Utils.clickListVsTimeList != null) {
							// Ends are checked against the next step's time. Take a transaction
							// from 150 to 350 and steps at 100, 200, 300, 400. It opens before
							// step 2 (150<200) and closes after step 3, because 350<400 is checked
							// there.
							if (i + 1 < browserEvents.size()) {
								String endTrxsStr = addCustomEndTransactionToPages(Utils.clickListVsTimeList.get(browserEvents.get(i + 1).getStepName()), scriptType, false,
										ScriptFlowUtils.appendIndent());
								pd1.print(endTrxsStr);

							} else if (i == browserEvents.size() - 1) {
								// On the final step lastPage is true, so every end still pending
								// is written, whatever its time.
								String endTrxsStr = addCustomEndTransactionToPages(Utils.clickListVsTimeList.get(e.getStepName()), scriptType, true, ScriptFlowUtils.appendIndent());
								pd1.print(endTrxsStr);
							}
						}
					}

					// A think time follows every step, including the last one.
					addThikTimeToPage(pd1, i, browserEvents);
					pd1.print("\n" + "\n");

				}

				if (scriptType.equalsIgnoreCase("java") || scriptType.equalsIgnoreCase("js")) {
					pd1.print(endFunctionForJs);
				} else {
					pd1.print(endFunction);
				}

			} finally {
				if (pd1 != null) {
					pd1.close();
				}
			}
		} catch (IOException e) {
			// IO errors are logged and rethrown, so generateScripts stops before its later steps.
			Utils.scriptLog.stackTraceLog(className, "generateEventsCapture", "", "", "IOException in creating file ", e);
			throw e;
		}

	}

	/**
	 * Wraps one step in a transaction named after the step, closed with NS_AUTO_STATUS. A failure
	 * is only logged, so a partly printed block can stay in the output.
	 */
	private void addTransactionToFlow(PrintStream pd, AbstractElement e) {

		Utils.scriptLog.debugLog(className, "addTransactionToFlow ", "", "", "Method called.");

		try {

			pd.print("\n");
			pd.print(ScriptFlowUtils.appendIndent());
			pd.print(nsAPiAppend + "ns_start_transaction" + "(\"" + e.getStepName() + "\");\n");
			pd.print(ScriptFlowUtils.appendIndent() + nsAPiAppend + e.toString());
			pd.print("\n");
			pd.print(ScriptFlowUtils.appendIndent());
			pd.print(nsAPiAppend + "ns_end_transaction" + "(\"" + e.getStepName() + "\", NS_AUTO_STATUS);\n");

		} catch (Exception ex) {
			Utils.scriptLog.stackTraceLog(className, "addTransactionToFlow ", "", "", "Exception occurs in adding transactrion. ", ex);
		}

	}

	/**
	 * Returns seconds from this step's start to the next step's timestamp. The start is the page
	 * load time when positive, else the page timestamp. Example: timestamp 10000, load 12000, next
	 * 15500 gives (15500-12000)/1000 = 3.5. Any exception yields 0.
	 */
	private double getThikTimeToPage(int i, List<AbstractElement> browserEvents) {

		Utils.scriptLog.debugLog(className, "getThikTimeToPage ", "", "", "Method called.");
		double diff = 0.0;

		try {

			// Used only for the last step, so its think time depends on when generation runs.
			long currentTime = System.currentTimeMillis();

			long startTime = browserEvents.get(i).getPageTimeStamp();

			if (browserEvents.get(i).getPageLoadTime() > 0) {
				startTime = browserEvents.get(i).getPageLoadTime();
			}

			if (i == browserEvents.size() - 1) {

				diff = (currentTime - startTime) / 1000.0;

				if (diff < 0.0) {
					// If the load time is later than now, the raw page timestamp is used instead.
					diff = (currentTime - browserEvents.get(i).getPageTimeStamp()) / 1000.0;
				}

			} else {

				diff = (browserEvents.get(i + 1).getPageTimeStamp() - startTime) / 1000.0;

				if (diff < 0.0) {
					// If the next step's timestamp comes before this page's load time, the gap
					// between the two timestamps is used instead.
					diff = (browserEvents.get(i + 1).getPageTimeStamp() - browserEvents.get(i).getPageTimeStamp()) / 1000.0;
				}
			}

			// A gap that is still negative is made positive, so the result is never below zero.
			if (diff < 0.0) {
				diff *= -1;
			}

		} catch (Exception e) {
			Utils.scriptLog.stackTraceLog(className, "getThikTimeToPage", "", "", "Exception occurs in getting pagethink time. ", e);
			return 0.0;
		}

		return diff;

	}

	private void addThikTimeToPage(PrintStream pd, int i, List<AbstractElement> browserEvents) {

		double diff = getThikTimeToPage(i, browserEvents);
		// The pattern keeps at most three decimals and drops trailing zeros: 3.5 prints "3.5", 2.0
		// prints "2", 1.23456 prints "1.235".
		String strTimeStamp = new DecimalFormat("###.###").format(diff);

		pd.print("\n");
		pd.print(ScriptFlowUtils.appendIndent());

		pd.print(nsAPiAppend + "ns_page_think_time" + "(" + strTimeStamp + ");\n");

	}

	private String rbuTipsTxt = "\r\n/* Notes :\r\n" + "    There are few additional arguments in all click and script APIs which can be used based on the need:\r\n" + "    \r\n" + "    #NetworkIdleTimeout=<network_idle_timeout_ms>\r\n"
			+ "    The network idle timeout, measured in milliseconds (ms), has a default value of 1500 ms. \r\n"
			+ "    If the onLoad event is triggered, and there is no network activity for this duration, the page will be considered as fully loaded. \r\n"
			+ "    It may be necessary to adjust this setting when the expected time gap between two calls exceeds the default value of 1500 ms.\r\n" + "\r\n"
			+ "    #PageLoadTimeout=<page_load_timeout_sec>\r\n"
			+ "    This defines the maximum waiting time in seconds for a VUser (Virtual User) to wait for a page to load.\r\n"
			+ "    If the page doesn't load within this duration, the page loading will be aborted, and any captured requests up to that point will be saved. \r\n"
			+ "    This feature is particularly useful when a specific page's load time exceeds the configured limit in the scenario. \r\n"
			+ "    The default value in the scenario is 60 seconds, which can be adjusted, but it will apply to all steps and pages.\r\n" + "\r\n"
			+ "    #VisualIdleTimeout=<visual_idle_timeout_ms>\r\n"
			+ "    This parameter sets the visual idle timeout in milliseconds, with a default value of 1500 ms. After the network becomes idle, the VUser will wait for visual changes to stabilize.\r\n"
			+ "    If there are no visual changes within this window of time after the network becomes idle, the page will be marked as visually complete. \r\n"
			+ "    This functionality proves valuable when a specific page's load time exceeds the configured limit in the scenario. \r\n"
			+ "    The default value in the scenario is 60 seconds, which can be adjusted, though it will apply to all steps and pages.\r\n" + "\r\n"
			+ "    #AuthCredential=<username>:<password>\r\n"
			+ "    Provide authentication credentials in the format <username>:<password>. AuthCredential is used to supply authentication credentials for websites that require login. \r\n"
			+ "    The credentials (username and password) are passed in the first API request, either in ns_browser or ns_web_url.\r\n" + "\r\n" + "    #Optional=<0 or 1>\r\n"
			+ "    Optional is a flag used to prevent a specific transaction from affecting the rest of the transactions. \r\n"
			+ "    For instance, in cases involving popups, if the popup doesn't appear, the transaction could fail, disrupting the entire test. By setting Optional to 1, the test will continue even if the transaction fails.\r\n"
			+ "\r\n" + "    #heroElementID=<element id selector>\r\n" + "    #heroElementXPATH=<element xpath selector>\t\r\n" + "    #heroElementXPATH1=<alternative element xpath selector>\r\n"
			+ "    #heroElementCSSPATH=<csspath selector>\t\r\n" + "    #heroElementDOMSTRING=<domstring>\r\n" + "    #heroElementMark=<value>\r\n" + "    #heroElementMeasure=<value>\r\n"
			+ "    Visual progress is considered complete when the HeroElement becomes visible on the screen. Users can specify any element as the hero element using the above arguments.\r\n"
			+ "-----------------------------------------------------------------------------*/\r\n";
	// pending end transactions, sorted by end time
	private ArrayList<Double> endTrxListTime = new ArrayList<>();
	/**
	 * Parallel to endTrxListTime: the same index holds the same pending transaction, so both lists
	 * must be inserted into and removed from together.
	 */
	private ArrayList<String> endTrxListName = new ArrayList<>();

	/**
	 * Order matters. Support files are made only when not recording into an existing script, then
	 * the flow file, then the JSON when mode is 2, runlogic for new scripts, and the detail files.
	 * Any exception, including the flow file's rethrown IOException, is logged here and skips the
	 * later steps.
	 */
	@Override
	public void generateScripts(List<AbstractElement> clickEvents, Map clickUrlMap) {
		Utils.scriptLog.debugLog(className, "generateScripts", "", "", "======= Click Event ===========" + clickEvents.size() + " | ElementRepoMode: " + Utils.getEleRepositoryMode());
		Utils.scriptLog.debugLog(className, "generateScripts", "", "", "======= clickUrlMap ===========" + clickUrlMap);
		try {
			if (!Utils.isRecordToExistedScript()) {
				if (Utils.getProtocol().equals("WebClickAndScript(JAVA)")) {
					// Java scripts get init and exit classes from the Java template, and
					// .script.type marks them JAVA with CLICK_AND_SCRIPT.
					Utils.createFile(scriptDir + File.separator + ("init_script." + "java"), ScriptFlowUtils.getDataForJavaTypeFile("init_script", Utils.getScriptName(), true,
							Utils.getScriptBrowserSettings().getUserName(), Utils.getScriptBrowserSettings().getBuildVersion()));
					Utils.createFile(scriptDir + File.separator + ("exit_script." + "java"), ScriptFlowUtils.getDataForJavaTypeFile("exit_script", Utils.getScriptName(), true,
							Utils.getScriptBrowserSettings().getUserName(), Utils.getScriptBrowserSettings().getBuildVersion()));

					Utils.createFile(scriptDir + File.separator + ("registrations.spec"), "\n" + "\n");
					Utils.createFile(scriptDir + File.separator + ".script.type", ScriptFlowUtils.getDataForScriptTypeFile("JAVA", "CLICK_AND_SCRIPT"));
				} else {

					Utils.createFile(scriptDir + File.separator + ("init_script." + scriptType),
							ScriptFlowUtils.getDataForFileWithType(scriptType, "init_script", true, Utils.getScriptBrowserSettings().getUserName(), Utils.getScriptBrowserSettings().getBuildVersion()));
					Utils.createFile(scriptDir + File.separator + ("exit_script." + scriptType),
							ScriptFlowUtils.getDataForFileWithType(scriptType, "exit_script", true, Utils.getScriptBrowserSettings().getUserName(), Utils.getScriptBrowserSettings().getBuildVersion()));
					Utils.createFile(scriptDir + File.separator + ".script.type", ScriptFlowUtils.getDataForScriptTypeFile(scriptType, "CLICK_AND_SCRIPT"));
					Utils.createFile(scriptDir + File.separator + ("registrations.spec"), "\n" + "\n");

					if (scriptType.equals("js")) {
						// Only JavaScript scripts get a package.json, made by formatting the
						// template with the script name.
						Utils.createFile(scriptDir + File.separator + ("package.json"), String.format(ScriptFlowUtils.JSON_DATA_FOR_JS, Utils.getScriptName()));
					}

				}

			}

			generateFlowFile(clickEvents);

			if (Utils.getEleRepositoryMode() == 2) {
				generateJsonForScript(clickEvents);

			}

			if (!Utils.isRecordToExistedScript()) {
				// The upper-cased type is passed, i.e. "C", "JAVA" or "JS".
				Utils.createRunlogicFiles(scriptType.toUpperCase());
			}

			// The detail files are written on every run, including when recording into an existing
			// script.
			Utils.generateEventDetail(scriptDir, clickUrlMap);
			Utils.generateUrlInfoListDetail(scriptDir, clickUrlMap, clickEvents);
			Utils.generatePageAndPageListDetail(scriptDir.toString());

		} catch (Exception e) {
			Utils.scriptLog.stackTraceLog(className, "generateScripts", "", "", "Exception ", e);
		}

	}

	// add trasactions to corresponding pages whose timestamp lies in transactions
	// range
	public String addCustomStartTransactionToPages(double clickOrCustomTimeStamp, String scriptType, String tabSpaces) {

		// Takes transactions from the front of Utils.customTrxList, which it treats as ordered by
		// start time, and stops at the first one that does not start earlier. With starts [100,
		// 250] and a click time of 200, only the first is opened and 250 stays queued.
		Utils.scriptLog.debugLog(className, "addCustomStartTransactionToPages ", "", "", "Method called.");

		StringBuffer startTrxsBuffer = new StringBuffer();

		// check if start time is less than transaction start time and the add the start
		// transaction api to the buffer and remove from tarnsaction message pojo list
		while (!Utils.customTrxList.isEmpty()) {

			double startTimeStamp = Utils.customTrxList.get(0).getStartTime();
			String trxName = Utils.customTrxList.get(0).getTransactionName();

			// The test is strict, so a transaction starting exactly at the click time waits for
			// the next step.
			if (startTimeStamp < clickOrCustomTimeStamp) {

				startTrxsBuffer.append(tabSpaces + nsAPiAppend + "ns_start_transaction" + "(\"" + trxName + "\");\n");
				// add the end trasaction which is required to be added at some later page
				fillDataInSortedOrder(Utils.customTrxList.get(0).getEndTime(), trxName, endTrxListTime, endTrxListName);

				// Removing the entry from the shared list means each custom transaction is opened
				// at most once across calls.
				Utils.customTrxList.remove(0);

			} else {
				// stop once a transaction starts at or after the click time
				break;

			}

		}

		return startTrxsBuffer.toString();
	}

	/**
	 * This method add the end transactions api whose time lies in range of page
	 * timeStamp and further more if a leftover end transaction exists at the end
	 * then add endtransactions at the end page.
	 * 
	 * @param clickOrCustomTimeStamp
	 * @param scriptType
	 * @param lastPage
	 * @param tabSpaces
	 */
	public String addCustomEndTransactionToPages(double clickOrCustomTimeStamp, String scriptType, boolean lastPage, String tabSpaces) {

		// Drains pending ends from the front while they end before the given time. Because the
		// lists are sorted, the first later end means all the rest are later too, so the loop
		// breaks; on the last page it drains everything.
		Utils.scriptLog.debugLog(className, "addCustomEndTransactionToPages ", "", "", "Method called.");

		StringBuffer endTrxsBuffer = new StringBuffer();
		// Every pass reads index 0, and k is reset to 0 after each removal, so the loop runs while
		// pending entries remain or until the break.
		for (int k = 0; k < endTrxListTime.size();) {
			double endTimeStamp = endTrxListTime.get(0);
			String endTrxName = endTrxListName.get(0);
			if (endTimeStamp < clickOrCustomTimeStamp) {

				endTrxsBuffer.append(tabSpaces + nsAPiAppend + "ns_end_transaction" + "(\"" + endTrxName + "\", NS_AUTO_STATUS);\n");
				endTrxListTime.remove(0);
				endTrxListName.remove(0);
				k = 0;
			} else {

				if (lastPage) {
					endTrxsBuffer.append(tabSpaces + nsAPiAppend + "ns_end_transaction" + "(\"" + endTrxName + "\", NS_AUTO_STATUS);\n");
					endTrxListTime.remove(0);
					endTrxListName.remove(0);
					k = 0;
				} else {
					k++;
					break;
				}
			}
		}

		return endTrxsBuffer.toString();
	}

	/**
	 * this method fill data according to time in increasing order
	 * 
	 * @param time
	 * @param transName
	 */
	void fillDataInSortedOrder(double time, String transName, ArrayList<Double> listTime, ArrayList<String> listStr) {
		// Inserts before the first strictly larger time, so equal times keep their arrival order.
		// From [100, 300], adding 200 gives [100, 200, 300]; adding 300 instead appends, giving
		// [100, 300, 300].
		Utils.scriptLog.debugLog(className, "fillDataInSortedOrder ", "", "", "Method called.");
		boolean added = false;

		for (int i = 0; i < listTime.size(); i++) {

			if (time < listTime.get(i)) {

				listTime.add(i, time);
				listStr.add(i, transName);

				added = true;
				break;

			}

		}

		// add to end of list
		if (!added) {

			// The name and the time are appended together so their indices stay aligned.
			listStr.add(transName);
			listTime.add(time);
		}

	}

	private String getHeadersByScriptLang() {
		StringBuffer headers = new StringBuffer();
		// HEADER_TEMPLATE is filled in order with flow name, user name, current date-time and
		// build version, then the imports for JavaScript or C are added.
		headers.append(String.format(ScriptFlowUtils.HEADER_TEMPLATE, Utils.getFlowName(), Utils.getScriptBrowserSettings().getUserName(), ScriptFlowUtils.getDateTime(),
				Utils.getScriptBrowserSettings().getBuildVersion()));
		if (scriptType.equalsIgnoreCase("js")) {
			headers.append(ScriptFlowUtils.IMPORT_HEADER_FOR_Js);
		} else {
			headers.append(ScriptFlowUtils.IMPORT_HEADER_FOR_C);
		}

		return headers.toString();
	}

	private String getInitScriptTemplate() {
		if (scriptType.equalsIgnoreCase("js")) {
			// JavaScript flows become an exported class extending NsFlow, with an async execute
			// that returns status.
			return "export class " + Utils.getFlowName() + " extends NsFlow {" + "\r" + Utils.END_OF_LINE + "  async execute(nsApi) {" + Utils.END_OF_LINE
					+ ScriptCaptureGenerator.TAB_LEVEL2 + "let status = 0;" + Utils.END_OF_LINE + Utils.END_OF_LINE;
		}
		// C flows are a single void function named after the flow; generateFlowFile closes it with
		// one brace.
		return "void " + Utils.getFlowName() + "()" + Utils.END_OF_LINE + "{" + Utils.END_OF_LINE;
	}

	/**
	 * Merges this flow into the script's JSON file under scripts.Group_1.flows. An entry with the
	 * same flow name is replaced and other flows are kept. Any failure is logged; if it happens
	 * before writing starts, the file is left as it was.
	 */
	private void generateJsonForScript(List<AbstractElement> clickEvents) {
		Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "Json ClickEventsSize: " + clickEvents.size() + " | ElementRepoMode: " + Utils.getEleRepositoryMode());

		// Logs each step before conversion, so the JSON can be matched to its inputs in the log.
		for (int i = 0; i < clickEvents.size(); i++) {
			AbstractElement e = clickEvents.get(i);
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "[" + i + "] " + e);
		}

		JSONArray stepsArray = new JSONArray();
		for (int i = 0; i < clickEvents.size(); i++) {
			AbstractElement ele = clickEvents.get(i);

			// set the authCredentials

			String authCredential = "";
			String authUserName = "";
			String authPassword = "";

			// Only browser-open elements carry credentials; every other step gets empty strings.
			if (ele instanceof IxrorioBrowser) {
				authCredential = ((IxrorioBrowser) ele).getNtlmAuthCredential();
				authUserName = ((IxrorioBrowser) ele).getAuthUserName();
				authPassword = ((IxrorioBrowser) ele).getAuthPassword();
			}

			RecordingElementDTO.AuthCredentials authCredentials = new RecordingElementDTO.AuthCredentials(authUserName, authPassword);

			// credentials and password are masked in the log
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "",
					"getAuthCredentials: " + (authCredential == null || authCredential.isEmpty() ? "" : "******") + " | getAuthUserName: " + authUserName
							+ " | getAuthPassword: " + (authPassword == null || authPassword.isEmpty() ? "" : "******"));
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "getXpath: " + ele.getXpath());
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "getIframeXpathData: " + ele.getIframeXpathData());
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "getIframeXpath: " + ele.getIframeXpath());

			try {
				Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "getFinalXpath final: " + ele.getFinalXpath());
			} catch (Exception e) {
				Utils.scriptLog.stackTraceLog(className, "generateJsonForScript ", "", "", "Exception occurs in getFinalXpath. ", e);
			}

			// Computed again here, so the last step's value is measured against a later current
			// time than in the flow file.
			double thinkTime = getThikTimeToPage(i, clickEvents);

			String stepName = ele.getStepName() != null ? ele.getStepName() : "";
			// The page name is the step name.
			String pageName = ele.getStepName() != null ? ele.getStepName() : "";
			String url = ele.getHref() != null ? ele.getHref() : "";

			// The label comes from the no-code script type, but Back and Forward actions override
			// it with goBack and goForward.
			String label = ele.getNoCodeScriptType() != null ? ele.getNoCodeScriptType() : "";
			Utils.scriptLog.debugLog(className, "generateJsonForScript", "", "", "getNoCodeScriptType: " + ele.getNoCodeScriptType() + " | actionType: " + ele.getAction());

			if ("Back".equals(ele.getAction())) {
				label = "goBack";
			}
			if ("Forward".equals(ele.getAction())) {
				label = "goForward";
			}

			String type = "RBU";
			// The value gets the same un-escaping of \" as the locators.
			String value = ele.getValue() != null ? normalizeXpath(ele.getValue()) : "";
			String operator = "";
			String check = "";
			String jsonPoint = "";

			// create a field for attributes in json if exists then take it here else leave blank
			String attributes = ele.getAttributes() != null ? ele.getAttributes().toString() : "";

			String tagName = ele.getTagName() != null ? ele.getTagName() : "";
			// Any non-zero navigation flag becomes true.
			boolean navigation = ele.getNavigation() != 0;

			boolean optional = false;
			int timeout = 0;
			int waitElementTimeout = 0;
			boolean continueOnError = true;

			String har = "";

			String preSnapshot = "";

			String snapshots = ele.getImageFile() != null ? ele.getImageFile() : "";

			String normalizedAction = ele.getAction() != null ? ele.getAction() : "";
			// orginal content of html from snapshots
			String captureHtmlContent = ele.getContent() != null ? ele.getContent() : "";

			String xpath = "";
			String xpath1 = "";
			String xpath2 = "";
			String xpath3 = "";
			String csspath = "";
			String id = "";
			String className = "";
			String domString = "";
			String role = "";

			if (ele.getFinalXpath() != null && !ele.getFinalXpath().isEmpty()) {
				String xpathData = ele.getFinalXpath();

				// Splits on a comma followed by optional spaces and an optional newline.
				// "\"xpath=//a\", \"xpath1=//b\"" becomes two parts; quotes are stripped and the
				// prefix removed, giving xpath //a and xpath1 //b. Parts with other prefixes are
				// ignored, and a later duplicate overwrites an earlier one.
				String[] xpathParts = xpathData.split(",\\s*\\n?");
				// Loop through each part and process it
				for (String part : xpathParts) {
					part = part.trim().replaceAll("^\"|\"$", ""); // Remove leading/trailing quotes
					if (part.startsWith("xpath=")) {
						xpath = part.substring("xpath=".length());
					} else if (part.startsWith("xpath1=")) {
						xpath1 = part.substring("xpath1=".length());
					} else if (part.startsWith("xpath2=")) {
						xpath2 = part.substring("xpath2=".length());
					} else if (part.startsWith("xpath3=")) {
						xpath3 = part.substring("xpath3=".length());
					}
				}
			}

			// Css path, id and class attribute come straight from the element; domString and role
			// stay empty.
			csspath = ele.getCssPath() != null ? ele.getCssPath() : "";
			id = ele.getId() != null ? ele.getId() : "";
			className = ele.getClassAttribute() != null ? ele.getClassAttribute() : "";
			//setting the data of locators in source(srcLocator)
			//while the dest fields will remain empty
			RecordingElementDTO.Locators locators = new RecordingElementDTO.Locators(normalizeXpath(xpath), normalizeXpath(xpath1), normalizeXpath(xpath2),
					normalizeXpath(xpath3), normalizeXpath(csspath), normalizeXpath(id), normalizeXpath(className), normalizeXpath(domString), normalizeXpath(role));

			// Destination locators are always all empty strings.
			RecordingElementDTO.Locators destLocators = new RecordingElementDTO.Locators(normalizeXpath(""), normalizeXpath(""), normalizeXpath(""), normalizeXpath(""), normalizeXpath(""),
					normalizeXpath(""), normalizeXpath(""), normalizeXpath(""), normalizeXpath(""));

			// The Step carries every field collected above; convertStep then turns it into the
			// JSON object added to steps.
			RecordingElementDTO.Step jsonData = new RecordingElementDTO.Step(stepName, pageName, url, label, type, value, locators, operator,
					check, jsonPoint, attributes, tagName, navigation, optional, timeout, waitElementTimeout, destLocators, continueOnError, har, preSnapshot, snapshots, authCredentials, thinkTime);

			stepsArray.add(convertStep(jsonData));
		}

		JSONObject bigObj = new JSONObject();
		bigObj.put("steps", stepsArray);

		// defining request array
		JSONArray jsonArray = new JSONArray();

		// The JSON file sits in the script directory and is named after the script, so every flow
		// of the script shares it.
		String fileName = Utils.getScriptNameWithPath() + "/" + Utils.getScriptName() + ".json";
		try {
			JSONObject bigObjExistingFile;
			File file = new File(fileName);
			// A new file starts as scripts, then Group_1 with type Browser and an empty flows
			// object, so the lookup below always finds a path.
			if (!file.exists()) {
				bigObjExistingFile = new JSONObject();
				bigObjExistingFile.put("scripts", new JSONObject());
				((JSONObject) bigObjExistingFile.get("scripts")).put("Group_1", new JSONObject());
				((JSONObject) ((JSONObject) bigObjExistingFile.get("scripts")).get("Group_1")).put("type", "Browser");
				((JSONObject) ((JSONObject) bigObjExistingFile.get("scripts")).get("Group_1")).put("flows", new JSONObject());
			} else {
				JSONParser parser = new JSONParser();
				try (FileReader reader = new FileReader(file)) {
					// An existing file is parsed whole and assumed to contain
					// scripts.Group_1.flows.
					bigObjExistingFile = (JSONObject) parser.parse(reader);
				}
			}

			JSONObject flows = (JSONObject) ((JSONObject) ((JSONObject) bigObjExistingFile.get("scripts")).get("Group_1")).get("flows");
			// Every flow entry gets an empty requests array next to its steps.
			bigObj.put("requests", jsonArray);
			// Putting under the flow name replaces an earlier entry of that name and leaves other
			// flows untouched.
			flows.put(Utils.getFlowName(), bigObj);

			// Write the modified JSON object back to the file
			try (FileWriter fileWriter = new FileWriter(fileName)) {
				// The whole document is rewritten, not appended to.
				fileWriter.write(bigObjExistingFile.toJSONString());
			}
			Utils.scriptLog.debugLog(className, "generateScripts", "", "", "Flow added: " + Utils.getFlowName());

		} catch (Exception e) {
			Utils.scriptLog.stackTraceLog(className, "generateJsonForScript", "", "", "Exception in writing the step file ", e);
		}

	}

	private JSONObject convertStep(RecordingElementDTO.Step jsonData) {
		// Maps Step fields to JSON keys. Tags and assertions are always empty arrays, while
		// locators, heroElement and authCredentials become nested objects only when the Step holds
		// them.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("label", jsonData.getType());
		jsonObject.put("stepName", jsonData.getStepName());
		jsonObject.put("url", jsonData.getUrl());
		jsonObject.put("type", jsonData.getType());
		jsonObject.put("subType", jsonData.getSubType());
		jsonObject.put("value", jsonData.getValue());
		jsonObject.put("srcLocators", jsonData.getSrcLocators());
		jsonObject.put("destLocators", jsonData.getDestLocators());
		jsonObject.put("iframes", jsonData.getIframes());
		jsonObject.put("attributes", jsonData.getAttributes());

		jsonObject.put("tagName", jsonData.getTagName());
		jsonObject.put("navigation", jsonData.getNavigation());
		jsonObject.put("optional", jsonData.getOptional());
		jsonObject.put("timeout", jsonData.getTimeout());
		jsonObject.put("waitElementTimeout", jsonData.getWaitElementTimeout());
		jsonObject.put("heroElement", jsonData.getHeroElement());
		jsonObject.put("continueOnError", jsonData.getContinueOnError());
		jsonObject.put("har", jsonData.getHar());
		jsonObject.put("preSnapshot", jsonData.getPreSnapshot());

		jsonObject.put("snapshot", jsonData.getSnapshots());
		// creating empty arrays for tags and assertions
		jsonObject.put("tags", new JSONArray());
		jsonObject.put("assertions", new JSONArray());

		jsonObject.put("thinkTime", jsonData.getThinkTime());

		if (jsonData.getLocators() != null) {
			// setting locators
			JSONObject jsonObjectLocators = new JSONObject();
			jsonObjectLocators.put("xpath", jsonData.getLocators().getXpath());
			jsonObjectLocators.put("xpath1", jsonData.getLocators().getXpath1());
			jsonObjectLocators.put("xpath2", jsonData.getLocators().getXpath2());
			jsonObjectLocators.put("xpath3", jsonData.getLocators().getXpath3());
			jsonObjectLocators.put("csspath", jsonData.getLocators().getCsspath());
			jsonObjectLocators.put("id", jsonData.getLocators().getId());
			jsonObjectLocators.put("class", jsonData.getLocators().getClassName());
			jsonObjectLocators.put("domstring", jsonData.getLocators().getDomString());
			jsonObjectLocators.put("role", jsonData.getLocators().getRole());
			jsonObject.put("locators", jsonObjectLocators);
		}

		// When present, the nested object replaces the heroElement value stored earlier under the
		// same key.
		if (jsonData.getHeroElement() != null) {
			// setting the heroElement
			JSONObject jsonObjectHerroElement = new JSONObject();
			jsonObjectHerroElement.put("xpath", jsonData.getHeroElement().getXpath());
			jsonObjectHerroElement.put("xpath1", jsonData.getHeroElement().getXpath1());
			jsonObjectHerroElement.put("xpath2", jsonData.getHeroElement().getXpath2());
			jsonObjectHerroElement.put("csspath", jsonData.getHeroElement().getCsspath());
			jsonObjectHerroElement.put("id", jsonData.getHeroElement().getId());
			jsonObjectHerroElement.put("class", jsonData.getHeroElement().getClassName());
			jsonObjectHerroElement.put("domstring", jsonData.getHeroElement().getDomString());
			jsonObjectHerroElement.put("role", jsonData.getHeroElement().getRole());
			jsonObjectHerroElement.put("coordinates", jsonData.getHeroElement().getCoordinates());
			jsonObject.put("heroElement", jsonObjectHerroElement);
		}

		//add the authCredentials

		if (jsonData.getAuthCredentials() != null) {
			JSONObject authCredentials = new JSONObject();
			authCredentials.put("username", jsonData.getAuthCredentials().getUsername());
			authCredentials.put("password", jsonData.getAuthCredentials().getPassword());
			jsonObject.put("authCredentials", authCredentials);
		}
		return jsonObject;
	}

	/*
	 * Turns escaped double quotes (\") in an xpath into plain double quotes.
	 */
	private String normalizeXpath(String xpath) {
		// Null becomes an empty string, so callers never store null in a locator.
		if (xpath == null) {
			return "";
		}

		// Only backslash-quote pairs change: //a[@id=\"x\"] becomes //a[@id="x"].
		return xpath.replace("\\\"", "\"");

	}

}
