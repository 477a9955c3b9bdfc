/*
 * Holds the recording's settings in static fields that a caller sets before generating a script,
 * and writes the script's support files from them. createRunlogicFiles builds a runlogic source in
 * C, Java or JavaScript that calls the flow named by flowName. The three generate methods write
 * JSON files about steps and their URLs. generateUrlInfoListDetail writes a per-flow
 * <flow>_urls.json, and generatePageAndPageListDetail reads every such file back, so pages.json
 * covers all flows written so far. Write failures are logged rather than thrown, so later writes
 * still run.
 */
package com.ixrorio.browser;

import com.ixrorio.script.elements.AbstractElement;
import com.ixrorio.script.formatters.legacy.ScriptCaptureGenerator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import pac1.Bean.ScriptFlowUtils;

/**
 * The recording's settings, which the caller sets, and the writers of the script's files.
 */
public class Utils
{
    /**
     * A fixed \n rather than the platform separator, so generated text is the same on every
     * system.
     */
    public static final String END_OF_LINE = "\n";
    /**
     * Shared logger that the write methods report failures to.
     */
    public static ScriptLog scriptLog = new ScriptLog();

    /**
     * Default protocol; callers set WebClickAndScript(JAVA) or WebClickAndScript(Javascript) for
     * the other languages.
     */
    static String protocol = "WebClickAndScript";
    /**
     * Script folder; createRunlogicFiles writes into it, and getScriptName takes its last path
     * element.
     */
    static String scriptNameWithPath;
    /**
     * Name of the flow that runlogic calls; it also prefixes the _events.json and _urls.json
     * files.
     */
    static String flowName;
    static int eleRepositoryMode;
    static boolean recordToExistedScript;
    /**
     * Replaced as a whole by setScriptBrowserSettings, so it must be set before
     * createRunlogicFiles reads the user and build from it.
     */
    static ScriptBrowserSettings scriptBrowserSettings = new ScriptBrowserSettings();

    /** Step name to the time of that click; null when no custom transaction was recorded. */
    public static Map<String, Double> clickListVsTimeList;
    /**
     * Custom transactions to place in the flow; after generateScripts it is empty, and callers
     * clear it before each recording.
     */
    public static List<CustomTransaction> customTrxList = new ArrayList<>();

    public static String getProtocol() {
        return protocol;
    }

    public static void setProtocol(String s) {
        protocol = s;
    }

    public static String getScriptNameWithPath() {
        return scriptNameWithPath;
    }

    public static void setScriptNameWithPath(String s) {
        scriptNameWithPath = s;
    }

    public static String getScriptName() {
        // Last path element only, e.g. /tmp/shop gives shop; a null scriptNameWithPath makes the
        // File constructor throw.
        return new File(scriptNameWithPath).getName();
    }

    public static String getFlowName() {
        return flowName;
    }

    public static void setFlowName(String s) {
        flowName = s;
    }

    public static int getEleRepositoryMode() {
        return eleRepositoryMode;
    }

    public static void setEleRepositoryMode(int i) {
        eleRepositoryMode = i;
    }

    public static boolean isRecordToExistedScript() {
        return recordToExistedScript;
    }

    public static void setRecordToExistedScript(boolean b) {
        recordToExistedScript = b;
    }

    public static ScriptBrowserSettings getScriptBrowserSettings() {
        return scriptBrowserSettings;
    }

    public static void setScriptBrowserSettings(ScriptBrowserSettings settings) {
        scriptBrowserSettings = settings;
    }

    /**
     * Escapes the double quotes of an xpath so that it can stand in a string literal.
     */
    public static String getProperXpath(String xpath) {
        // E.g. //a[@id="x"] becomes //a[@id=\"x\"]; backslashes already present are not doubled.
        return xpath.replace("\"", "\\\"");
    }

    public static String getMapString(Map m) {
        // A null map writes {} so the file is still valid JSON.
        return m == null ? "{}" : JSONObject.toJSONString(m);
    }

    public static void createFile(String path, String data) {
        try {
            // Overwrites an existing file; the parent folder must already exist, because
            // Files.write does not create it.
            Files.write(Paths.get(path), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The failure is only logged, so callers carry on as if the file had been written.
            scriptLog.stackTraceLog("Utils", "createFile", "", "", "Cannot write " + path, e);
        }
    }

    /**
     * Writes runlogic.c, runlogic.java or runlogic.js, which runs the recorded flow.
     */
    public static void createRunlogicFiles(String type) {
        String user = scriptBrowserSettings.getUserName();
        String build = scriptBrowserSettings.getBuildVersion();
        String tab1 = ScriptCaptureGenerator.TAB_LEVEL1;
        String tab2 = ScriptCaptureGenerator.TAB_LEVEL2;
        // Only the C and JS files start with this header; the Java file gets its own through
        // getHeadersForJavaType.
        String header = String.format(ScriptFlowUtils.HEADER_TEMPLATE, "runlogic", user, ScriptFlowUtils.getDateTime(), build);
        String data;
        // type is matched case-sensitively as JAVA or JS, anything else gives C, and a null type
        // throws here.
        if (type.equals("JAVA")) {
            // The Java class calls execute on a new instance of the flow class and returns that
            // status.
            data = ScriptFlowUtils.getHeadersForJavaType("runlogic", getScriptName(), true, user, build, "", scriptBrowserSettings.isScriptOldPackageType())
                    + "public class runlogic implements NsFlow" + END_OF_LINE + "{" + END_OF_LINE
                    + tab1 + "public int execute(NSApi nsApi) throws Exception" + END_OF_LINE + tab1 + "{" + END_OF_LINE
                    + tab2 + "int status = 0;" + END_OF_LINE
                    + tab2 + "status = new " + flowName + "().execute(nsApi);" + END_OF_LINE
                    + tab2 + "return status;" + END_OF_LINE + tab1 + "}" + END_OF_LINE + "}" + END_OF_LINE;
        } else if (type.equals("JS")) {
            // The flow is imported from ./<flow>.js, so the flow file must sit beside runlogic.js.
            data = header
                    + ScriptFlowUtils.IMPORT_HEADER_FOR_Js
                    + "import { " + flowName + " } from './" + flowName + ".js';" + END_OF_LINE + END_OF_LINE
                    + "export class runlogic extends NsFlow {" + END_OF_LINE
                    + tab1 + "async execute(nsApi) {" + END_OF_LINE
                    + tab2 + "let status = 0;" + END_OF_LINE
                    + tab2 + "status = await new " + flowName + "().execute(nsApi);" + END_OF_LINE
                    + tab2 + "return status;" + END_OF_LINE + tab1 + "}" + END_OF_LINE + "}" + END_OF_LINE;
        } else {
            // C declares the flow function extern and calls it; no status is returned.
            data = header
                    + ScriptFlowUtils.IMPORT_HEADER_FOR_C
                    + "extern void " + flowName + "();" + END_OF_LINE + END_OF_LINE
                    + "void runlogic()" + END_OF_LINE + "{" + END_OF_LINE
                    + ScriptFlowUtils.appendIndent() + flowName + "();" + END_OF_LINE + "}" + END_OF_LINE;
        }
        // The extension is the lower-cased type, so e.g. C gives runlogic.c and JAVA gives
        // runlogic.java.
        createFile(scriptNameWithPath + File.separator + "runlogic." + type.toLowerCase(), data);
    }

    /**
     * Writes <flow>_events.json: each step name with the URLs requested during that step.
     */
    public static void generateEventDetail(File scriptDir, Map clickUrlMap) {
        // The map is written as given, so the step order in the file follows the map's own
        // iteration order.
        createFile(new File(scriptDir, flowName + "_events.json").getPath(), getMapString(clickUrlMap));
    }

    /**
     * Writes <flow>_urls.json: one entry a step, in order, with its URL and its requests.
     */
    public static void generateUrlInfoListDetail(File scriptDir, Map clickUrlMap, List<AbstractElement> clickEvents) {
        JSONArray urls = new JSONArray();
        // One entry per element in list order, so duplicate step names give duplicate entries.
        for (AbstractElement e : clickEvents) {
            Object requests = clickUrlMap == null ? null : clickUrlMap.get(e.getStepName());
            JSONObject url = new JSONObject();
            url.put("step", e.getStepName());
            url.put("url", e.getHref());
            // Steps without an entry, or a null map, get an empty array rather than null.
            url.put("requests", requests == null ? new JSONArray() : requests);
            urls.add(url);
        }
        createFile(new File(scriptDir, flowName + "_urls.json").getPath(), urls.toJSONString());
    }

    /**
     * Writes pages.json: each flow of the script, from its <flow>_urls.json, with its pages in order.
     */
    public static void generatePageAndPageListDetail(String scriptDir) {
        JSONObject flows = new JSONObject();
        // listFiles returns null when the folder is missing or unreadable; the next line treats
        // that as no files.
        File[] urlFiles = new File(scriptDir).listFiles((dir, name) -> name.endsWith("_urls.json"));
        for (File urlFile : urlFiles == null ? new File[0] : urlFiles) {
            try (FileReader reader = new FileReader(urlFile, StandardCharsets.UTF_8)) {
                JSONArray pages = new JSONArray();
                // Each entry must be an object with step and url; a parse or cast failure drops
                // only that flow, after logging it.
                for (Object o : (JSONArray) new JSONParser().parse(reader)) {
                    JSONObject page = new JSONObject();
                    page.put("page", ((JSONObject) o).get("step"));
                    page.put("url", ((JSONObject) o).get("url"));
                    pages.add(page);
                }
                // The flow name is the file name minus _urls.json, e.g. buy_urls.json gives buy;
                // the order of flows follows JSONObject, a HashMap, not the disk.
                flows.put(urlFile.getName().substring(0, urlFile.getName().length() - "_urls.json".length()), pages);
            } catch (Exception e) {
                scriptLog.stackTraceLog("Utils", "generatePageAndPageListDetail", "", "", "Cannot read " + urlFile, e);
            }
        }
        // Written even when no _urls.json file was found, giving {}.
        createFile(new File(scriptDir, "pages.json").getPath(), flows.toJSONString());
    }
}
