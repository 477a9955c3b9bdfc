/*
 * Holds what was recorded about one page element (locators, id and class, text, click coordinates,
 * page timing) and renders parts of it as indented, quoted "key=value" argument text for a
 * generated script. Setters normalize raw input: setXpath splits one "@@@@"-separated string into
 * up to four locator variants, setContent collapses whitespace and escapes quotes, and setHeaders
 * joins a set into one fragment. Fragment getters such as getFinalXpath, getIframeXpathData,
 * getIdClassStr, getOrdinal and getHeaders return text ready to concatenate into a call, or ""
 * when there is nothing to emit. Subclasses supply getSimpleName.
 */
package com.ixrorio.script.elements;

import com.ixrorio.browser.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import pac1.Bean.ScriptFlowUtils;

public abstract class AbstractElement
{
    String name;
    String type;
    String xpath;
    String cssPath;
    String iframeXpath;
    /**
     * Locator variants default to "" rather than null, so when setXpath gets fewer "@@@@" parts
     * the missing variants stay empty and getFinalXpath skips them.
     */
    String minimalXpath = "";
    String minimalIframeXpath = "";
    String minimalChromeTypeXpath = "";
    String txtBasedXpath = "";
    String value;
    String tagName;
    String userAction;
    /**
     * id and classAttribute start as "" because getIdClassStr and getClassAttribute call methods
     * on them directly, so they are expected to be non-null.
     */
    String id = "";
    String classAttribute = "";
    String eventType;
    String description;
    Map attributes;
    String stepname;
    String href;

    String simpleName;
    String action;
    String imageFile;
    int ordinal;
    String content = "";
    String clickCoOrdinates = "";
    String headers = "";



    /**
     * The stored headers lack a leading quote and a final closing quote, so this appends the
     * closing quote and comma; for entries A and B it yields indent, A, quote-comma-newline,
     * indent, B, quote-comma-newline, and any opening quotes must come from the entries
     * themselves.
     */
    public String getHeaders() {

        String headerList = "";
        if (headers!=null && !headers.isEmpty()) {
            headerList = ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + headers + "\"" + ",\n";
        }

        return headerList;
    }

    /**
     * Entries are joined in the set's iteration order with a closing quote, comma, newline and
     * indent between them; an empty set gives "", so getHeaders then emits nothing.
     */
    public void setHeaders(Set<String> headers) {
        this.headers = String.join("\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent), headers);
    }

    public String getClickCoOrdinates() {
        return clickCoOrdinates;
    }
    public void setClickCoOrdinates(String clickCoOrdinates) {


        this.clickCoOrdinates = clickCoOrdinates;

    }

    public static String NS_BUTTON = "ns_button";
    public static String NS_EDIT_FIELD = "ns_edit_field";
    public static String NS_CHECK_BOX = "ns_check_box";
    public static String NS_FORM_SUBMIT = "ns_form";
    public static String NS_MAP_AREA = "ns_map_area";
    public static String NS_LINK = "ns_link";
    public static String NS_BROWSER = "ns_browser";
    public static String NS_RADIO_GROUP = "ns_radio_group";
    public static String NS_ELEMENT = "ns_element";
    public static String NS_LIST = "ns_list";
    public static String NS_SPAN = "ns_span";
    public static String NS_TEXT_AREA = "ns_text_area";
    public static String NS_SCROLL = "ns_scroll";
    public static String NS_TAB_ACTION = "ns_tab_action";
    public static String NS_MOUSE_HOVER = "ns_mouse_hover";
    /**
     * toString writes Navigation=1 only when this equals 1; every other value is written as 0.
     */
    int navigation = 0;
    long pageLoadTime = 0l;
    /**
     * Defaults to the object's creation time in epoch milliseconds until setPageTimeStamp
     * overrides it.
     */
    long pageTimeStamp = System.currentTimeMillis();
    ArrayList<String> commentList = null;


    public String getName()
    {
        return name;
    }


    public void setName(String s)
    {
        name = s;
    }

    public String getType()
    {
        return type;
    }

    public String getNoCodeScriptType()
    {   // maps recorded element types to no-code script actions; unknown types are returned as they are
        // A null type maps to "click"; matching is case-insensitive, so "text" and "Text" both
        // give "input", but an unmatched type falls out of the switch and is returned with its
        // original casing.
        if(type!=null){
            switch (type.toUpperCase() ){
                case "TEXT": return "input";
                case "TEXTAREA":
                    return "input";
                case "PASSWORD":
                    return "input";
                case "BUTTON":
                    return "click";
                case "IMAGE_SUBMIT":
                    return "click";
                case "IMAGE_LINK":
                    return "click";
                case "IMAGE":
                    return "click";
                case "LINK":
                    return "click";
                case "CHECKBOX":
                    return "check";
                case "ELEMENT":
                    return "click";
                case "ABSTRACT":
                    return "click";
                case "FORM_SUBMIT":
                    return "click";
                case "RADIO":
                    return "selectRadio";
                case "SELECTION_LIST":
                    return "dropdown";
                case "SELECT":
                    return "select";
                case "SPAN":
                    return "span";
                case "SCROLL":
                    return "scroll";
                case "KEYDOWN":
                    return "sendkeys";
                case "TAB-ACTION":
                    return "switchTab";
                case "BROWSER":
                    return "go";
                case "BROWSE":
                    return "go";
                default:
            }
        }
        else
            return "click";

        return type;
    }

    public void setType(String s)
    {
        type = s;
    }

    public void setCssPath(String s)
    {
        cssPath = s;
    }

    public String getCssPath()
    {
        return cssPath;
    }

    public String getXpath()
    {
        return xpath;
    }

    public String getIframeXpath(){
        return iframeXpath;
    }

    /**
     * The input holds up to four "@@@@"-separated parts: full xpath, minimal, chrome-type and
     * text-based. For "a @@@@ b" xpath becomes "a" and minimalXpath "b", while the chrome-type and
     * text-based variants keep their earlier values. If splitting throws, xpath becomes "" and the
     * error is logged.
     */
    public void setXpath(String s) {
        try{
            xpath = s.split("@@@@")[0].trim();
            setMinimalXpath(s);
            setMinimalChromeTypeXpath(s);
            setTxtBasedXpath(s);
        }catch(Exception e){
            xpath ="";
            Utils.scriptLog.stackTraceLog("AbstractElement", "setXpath", "", "", "Exception: ", e);
        }

    }

    /**
     * Part 0 is the full iframe xpath and part 1 the minimal one; on an exception iframeXpath
     * keeps its previous value, since only the log call runs.
     */
    public void setIframeXpath(String s) {
        try{
            iframeXpath = s.split("@@@@")[0].trim();
            setIframeMinimalXpath(s);
        }catch(Exception e){
            Utils.scriptLog.stackTraceLog("AbstractElement", "setIframeXpath", "", "", "Exception: ", e);
        }

    }

    /**
     * Each variant setter re-splits the whole string and returns early when its part is absent,
     * leaving the field unchanged rather than clearing it.
     */
    public void setMinimalXpath(String s)
    {
        String[] elements = s.split("@@@@");
        if (elements.length < 2)
            return;
        minimalXpath = elements[1].trim();
    }

    public void setMinimalChromeTypeXpath(String s)
    {
        String[] elements = s.split("@@@@");
        if (elements.length < 3)
            return;
        minimalChromeTypeXpath = elements[2].trim();
    }

    public void setIframeMinimalXpath(String s) {
        String[] elements = s.split("@@@@");
        if (elements.length < 2)
            return;
        minimalIframeXpath = elements[1].trim();
    }

    public void setTxtBasedXpath(String s) {
        String[] elements = s.split("@@@@");
        if (elements.length < 4)
            return;
        txtBasedXpath = elements[3].trim();
    }

    /**
     * With id "q" and class "" this returns one indented line "ID=q" in quotes followed by a comma
     * and newline; with both empty it returns "".
     */
    public String getIdClassStr() {
        String ss = "";
        if (!getId().equals("")) {
            ss = ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"ID=" + getId() + "\",\n";
        }
        if (!getClassAttribute().equals("")) {
            ss = ss + ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"class=" + getClassAttribute() + "\",\n";
        }
        return ss;
    }

    /**
     * The minimal iframe xpath is emitted first as IFRAMEXPATH and the full one as IFRAMEXPATH1,
     * each followed by an indent so the next argument lines up.
     */
    public String getIframeXpathData()
    {
        if (iframeXpath !=null && !iframeXpath.trim().equals("")) {
            String indentStr = ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent);

            String xpaths = "";
            if(!minimalIframeXpath.trim().equals(""))
            {
                xpaths += "\"IFRAMEXPATH=" + minimalIframeXpath + "\",\n"+indentStr;
            }
            if(!iframeXpath.trim().equals(""))
            {
                xpaths += "\"IFRAMEXPATH1=" + iframeXpath + "\",\n"+indentStr;
            }
            return  xpaths;
        }
        return "";
    }

    /**
     * Locators are emitted in priority order: text-based, chrome-type, minimal, then full. The
     * first one written is keyed "xpath" and later ones "xpath1", "xpath2" and so on, using
     * counter i. For example, chrome "c", minimal "m" and full "x" give xpath=c, xpath1=m and
     * xpath2 with x after getProperXpath.
     */
    public String getFinalXpath() {

        String xpathStr = "";
        String indentStr = ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent);
        int i = 0;
        if (txtBasedXpath!=null && !txtBasedXpath.isEmpty()) {
            xpathStr = ("\"xpath=" + txtBasedXpath + "\",\n");
            // An indent is appended only if the full xpath will follow, so when this is the last
            // entry the text ends with a comma and newline, not with stray spaces.
            xpathStr += (xpath.isEmpty()) ? "" : indentStr;
            i++;
        }

        if (minimalChromeTypeXpath!=null && !minimalChromeTypeXpath.isEmpty()) {
            if(i>0) {
                xpathStr += "\"xpath"+i+"=" + minimalChromeTypeXpath + "\",\n" + indentStr;
            }else {
                xpathStr += "\"xpath=" + minimalChromeTypeXpath + "\",\n" +
                        ((xpath.isEmpty()) ? "" : indentStr);
            }
            i++;
        }

        if (minimalXpath!=null && !minimalXpath.isEmpty()) {
            if(i>0) {
                xpathStr += "\"xpath"+i+"=" + minimalXpath + "\",\n" + indentStr;
            }else {
                // Unlike the two branches above, the minimal branch always adds a trailing indent,
                // even when the full xpath is empty.
                xpathStr += "\"xpath=" + minimalXpath + "\",\n" + indentStr;
            }
            i++;
        }

        if (xpath!=null && !xpath.isEmpty()) {
            if(i>0) {
                // Only the full xpath passes through Utils.getProperXpath; the other variants are
                // written as they were split.
                xpathStr += "\"xpath"+i+"=" + Utils.getProperXpath(xpath) + "\",\n";
            }else {
                xpathStr += "\"xpath=" + Utils.getProperXpath(xpath) + "\",\n";
            }
        }

        return xpathStr;
    }

    public String getValue() {
        return value;

    }

    public void setValue(String s){

        value = s;
    }

    public String getTagName(){
        return tagName;
    }

    public void setTagName(String s){
        tagName = s;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String s) {
        userAction = s;
    }

    public String getClassAttribute()
    {
        // Removes LF and CRLF line breaks so the class value stays on one quoted script line.
        return classAttribute.replaceAll("\\r?\\n", "");
    }

    public void setClassAttribute(String s)
    {
        classAttribute = s;
    }

    public String getId() {
        return id;
    }

    public void setId(String s) {
        id = s;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String s) {
        eventType = s;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setAttributes(Map m) {
        attributes = m;
    }

    public long getPageTimeStamp() {
        return pageTimeStamp;
    }

    public void setPageTimeStamp(long lo)  {
        pageTimeStamp =lo;
    }
    public String getStepName() {
        return stepname;
    }

    public void setStepName(String step)  {
        stepname =step;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String s)  {
        href = s;
    }

    public String getAction()
    {
        return action;
    }
    public void setAction(String s){
        action = s;
    }

    public String getImageFile(){
        return imageFile;
    }

    public void setImageFile(String s) {
        imageFile = s;
    }

    public int getIntOrdinal()
    {
        return ordinal;
    }

    /**
     * An ordinal is emitted only when it is above 1, so 0 and 1 both yield ""; ordinal 3 gives
     * ordinal=3 in quotes with a comma, newline and trailing indent.
     */
    public String getOrdinal() {
        if (ordinal > 1)
            return "\"ordinal=" + ordinal + "\",\n" + ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent);
        else
            return "";
    }

    public void setOrdinal(int s){
        ordinal = s;
    }

    public String getContent() {
        return content.trim();
    }

    public void setContent(String text) {
        // Runs of whitespace, including newlines, collapse to one space, then the text is trimmed
        // and each double quote is backslash-escaped; for example Log, two spaces and "in" become
        // Log, one space and \"in\". A null text throws.
        content = text.replaceAll("\\s+", " ").trim().replaceAll("\"","\\\\\"");
    }

    public ArrayList<String> getCommentList() {
        return commentList;
    }

    /**
     * The caller's list is stored by reference, so later changes the caller makes to it show up
     * here.
     */
    public void setCommentList(ArrayList<String> aList) {
        if (commentList==null){
            commentList = new ArrayList<String>();
        }
        commentList = aList;
    }

    public int getNavigation()
    {
        return navigation;
    }

    public void setNavigation(int s)
    {
        navigation = s;
    }

    public abstract String getSimpleName();

    public long getPageLoadTime() {
        return pageLoadTime;
    }

    public void setPageLoadTime(long aPageLoadTime) {
        pageLoadTime = aPageLoadTime;
    }

    /**
     * Renders every field as an ns_abstract_element call; fields that are null print as the word
     * null, and attributes are written unquoted via Utils.getMapString.
     */
    @Override
    public String toString() {

        return "ns_abstract_element" +
                "(\"" + name + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"url=" + href + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent)+ "\"Navigation=" + ((navigation==1)?1:0) + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"type=" + type + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"xpath=" + xpath + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"value=" + value + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"tagName=" + tagName + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"userAction=" + userAction + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"id=" + id + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"eventType=" + eventType + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"description=" + description + "\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "attributes=" + Utils.getMapString(attributes)+",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"coordinates=" + clickCoOrdinates+"\",\n" +
                ScriptFlowUtils.appendIndent(ScriptFlowUtils.indent) + "\"Snapshot=" + imageFile + "\");";
    }
}
