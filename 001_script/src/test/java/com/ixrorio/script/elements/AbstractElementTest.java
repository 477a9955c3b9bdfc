/*
 * Checks how an element renders its parts as lines of a generated call: locators split on @@@@,
 * iframe locators, ID and class, ordinal, headers, recorded types mapped to no-code actions, the
 * whole call from toString, and null xpaths. Every part is compared as exact text, so any change
 * of indentation or quoting shows up here.
 */
package com.ixrorio.script.elements;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbstractElementTest {

    /**
     * Eight spaces that follow each line break inside a generated call.
     */
    static final String INDENT = "        ";

    static AbstractElement element() {
        return new AbstractElement() {
            public String getSimpleName() {
                return NS_ELEMENT;
            }
        };
    }

    @Test
    void writesLocatorsTextFirstAndNumbersTheRest() {
        AbstractElement e = element();
        // Locators are trimmed. getXpath keeps the first, while getFinalXpath lists them last
        // first, numbering from xpath1, and only the one listed last, the first recorded, has its
        // quotes escaped.
        e.setXpath("/html/body/a[@id=\"x\"] @@@@ //a @@@@ //a[@id=\"x\"] @@@@ //a[text()=\"Go\"]");
        assertEquals("/html/body/a[@id=\"x\"]", e.getXpath());
        assertEquals("\"xpath=//a[text()=\"Go\"]\",\n" + INDENT
                + "\"xpath1=//a[@id=\"x\"]\",\n" + INDENT
                + "\"xpath2=//a\",\n" + INDENT
                + "\"xpath3=/html/body/a[@id=\\\"x\\\"]\",\n", e.getFinalXpath());

        AbstractElement full = element();
        full.setXpath("/html/body/a");
        // A single locator is written as xpath with no number.
        assertEquals("\"xpath=/html/body/a\",\n", full.getFinalXpath());

        e.setIframeXpath("/html/body/iframe@@@@//iframe");
        // Iframe locators are reversed the same way and the text ends with indentation; an unset
        // iframe gives empty text.
        assertEquals("\"IFRAMEXPATH=//iframe\",\n" + INDENT + "\"IFRAMEXPATH1=/html/body/iframe\",\n" + INDENT, e.getIframeXpathData());
        assertEquals("", full.getIframeXpathData());

        e.setId("x");
        e.setClassAttribute("btn\nbig");
        // Line breaks are dropped from the class value, e.g. btn\nbig gives btnbig.
        assertEquals(INDENT + "\"ID=x\",\n" + INDENT + "\"class=btnbig\",\n", e.getIdClassStr());
        assertEquals("", full.getIdClassStr());

        e.setOrdinal(1);
        // Ordinal 1 writes nothing, while 3 writes ordinal=3.
        assertEquals("", e.getOrdinal());
        e.setOrdinal(3);
        assertEquals("\"ordinal=3\",\n" + INDENT, e.getOrdinal());

        e.setHeaders(new LinkedHashSet<>(List.of("Accept: */*", "X-A: 1")));
        // Each header follows indentation and ends in a quote and comma; an empty set gives empty
        // text.
        assertEquals(INDENT + "Accept: */*\",\n" + INDENT + "X-A: 1\",\n", e.getHeaders());
        e.setHeaders(new LinkedHashSet<>());
        assertEquals("", e.getHeaders());
    }

    @Test
    void mapsRecordedTypesToNoCodeActions() {
        AbstractElement e = element();
        // Without a type the action is click; each recorded type below maps to its action name,
        // and DRAG keeps its own name.
        assertEquals("click", e.getNoCodeScriptType());
        for (Map.Entry<String, String> type : Map.of("password", "input", "CHECKBOX", "check", "RADIO", "selectRadio", "TAB-ACTION", "switchTab",
                "BROWSER", "go", "KEYDOWN", "sendkeys", "DRAG", "DRAG").entrySet()) {
            e.setType(type.getKey());
            assertEquals(type.getValue(), e.getNoCodeScriptType(), type.getKey());
        }
    }

    @Test
    void writesItselfAsCall() {
        AbstractElement e = element();
        e.setName("Buy");
        e.setHref("https://shop.test/");
        e.setNavigation(2);
        e.setAttributes(Map.of("role", "button"));
        String call = e.toString();
        // Navigation is written as 0 even though it was set to 2, and the call starts with the
        // function name and the element name.
        assertTrue(call.startsWith("ns_abstract_element(\"Buy\",\n" + INDENT + "\"url=https://shop.test/\",\n" + INDENT + "\"Navigation=0\",\n"));
        assertTrue(call.contains(INDENT + "attributes={\"role\":\"button\"},\n"));
        assertTrue(call.endsWith("\"Snapshot=null\");"));
        e.setAttributes(null);
        // A null attribute map is written as {}.
        assertTrue(e.toString().contains("attributes={},"));

        e.setContent("  a \t \"b\"\n c ");
        // Content is trimmed, runs of inner white space become one space, and quotes are escaped.
        assertEquals("a \\\"b\\\" c", e.getContent());
    }

    @Test
    void keepsGoingOnNullXpaths() {
        AbstractElement e = element();
        // A null xpath reads back as empty in both getters.
        e.setXpath(null);
        assertEquals("", e.getXpath());
        assertEquals("", e.getFinalXpath());

        e.setIframeXpath("/html/body/iframe");
        // A null iframe xpath leaves the earlier value in place.
        e.setIframeXpath(null);
        assertEquals("/html/body/iframe", e.getIframeXpath());
    }
}
