/*
 * Demonstrates a whole recording run. main sets each Utils setting the generator needs, builds
 * four steps through step(), stamps them 2.5 seconds apart, then passes them with a step-to-URLs
 * map to ClickAndScript and prints the written flow file. The language argument picks both the
 * file extension and the protocol string, which must agree for the printed path to be the file
 * that was written.
 */
package com.ixrorio.script;

import com.ixrorio.browser.ScriptBrowserSettings;
import com.ixrorio.browser.Utils;
import com.ixrorio.script.elements.AbstractElement;
import com.ixrorio.script.elements.IxrorioBrowser;
import com.ixrorio.script.elements.TabActionEvent;
import com.ixrorio.script.formatters.html.ClickAndScript;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

/**
 * Writes a click-and-script of four recorded steps. Arguments: the script folder, then C, JAVA or JS.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // Defaults to C; any value other than JAVA or JS also ends up as C on the next line.
        String language = args.length > 1 ? args[1].toUpperCase() : "C";
        String extension = language.equals("JAVA") ? "java" : language.equals("JS") ? "js" : "c";
        // The protocol must match the extension, because the printed path is built from the
        // extension.
        Utils.setProtocol(extension.equals("java") ? "WebClickAndScript(JAVA)" : extension.equals("js") ? "WebClickAndScript(Javascript)" : "WebClickAndScript");
        Utils.setScriptNameWithPath(args.length > 0 ? args[0] : "exampleScript");
        Utils.setFlowName("loginFlow");
        Utils.setEleRepositoryMode(2);
        ScriptBrowserSettings settings = new ScriptBrowserSettings();
        settings.setUserName("tester");
        settings.setBuildVersion("1.0");
        settings.setAddTransaction(true);
        Utils.setScriptBrowserSettings(settings);

        // Only the browser step carries credentials; the generator writes them to the JSON step
        // file under authCredentials.
        IxrorioBrowser open = step(new IxrorioBrowser(), "index", "BROWSER", null);
        open.setAuthUserName("admin");
        open.setAuthPassword("secret");
        // Four locators joined by @@@@; the generator writes the last one as xpath and numbers the
        // rest in reverse.
        AbstractElement user = step(click(), "enter_user", "TEXT", "//*[@id=\"user\"]@@@@//input[1]@@@@//input[@id=\"user\"]@@@@//input[@name=\"user\"]");
        user.setValue("admin");
        AbstractElement login = step(click(), "click_login", "BUTTON", "/html/body/form/button@@@@//button@@@@//button[@type=\"submit\"]@@@@//button[text()=\"Login\"]");
        List<AbstractElement> events = List.of(open, user, login, step(new TabActionEvent(), "switch_tab", "TAB-ACTION", null));
        // Millisecond stamps from ten seconds ago, 2500 apart, so each think time comes out as 2.5
        // seconds.
        long start = System.currentTimeMillis() - 10000;
        for (int i = 0; i < events.size(); i++)
            events.get(i).setPageTimeStamp(start + i * 2500L);

        // A linked map keeps insertion order in the events file; steps without an entry get empty
        // request lists.
        Map<String, List<String>> clickUrlMap = new LinkedHashMap<>();
        clickUrlMap.put("index", List.of("https://example.com/login", "https://example.com/app.css"));
        clickUrlMap.put("click_login", List.of("https://example.com/session"));
        new ClickAndScript().generateScripts(events, clickUrlMap);

        Path flow = Path.of(Utils.getScriptNameWithPath(), Utils.getFlowName() + "." + extension);
        System.out.println(flow + "\n" + Files.readString(flow));
    }

    static AbstractElement click()
    {
        return new AbstractElement() { public String getSimpleName() { return NS_ELEMENT; } };
    }

    static <T extends AbstractElement> T step(T e, String stepName, String type, String xpath)
    {
        e.setName(stepName);
        e.setStepName(stepName);
        e.setType(type);
        e.setHref("https://example.com/login");
        if (xpath != null)
            e.setXpath(xpath);
        return e;
    }
}
