/*
 * Stand-in for the maker's com.cav.script.element library, which cannot be had: the recorded
 * steps of the JSON step file.
 */
package com.cav.script.element;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class RecordingElementDTO
{
    public static class Locators implements JSONAware
    {
        private final String xpath, xpath1, xpath2, xpath3, csspath, id, className, domString, role;

        public Locators(String xpath, String xpath1, String xpath2, String xpath3, String csspath, String id, String className, String domString,
                String role)
        {
            this.xpath = xpath;
            this.xpath1 = xpath1;
            this.xpath2 = xpath2;
            this.xpath3 = xpath3;
            this.csspath = csspath;
            this.id = id;
            this.className = className;
            this.domString = domString;
            this.role = role;
        }

        public String getXpath() { return xpath; }
        public String getXpath1() { return xpath1; }
        public String getXpath2() { return xpath2; }
        public String getXpath3() { return xpath3; }
        public String getCsspath() { return csspath; }
        public String getId() { return id; }
        public String getClassName() { return className; }
        public String getDomString() { return domString; }
        public String getRole() { return role; }

        @Override
        public String toJSONString()
        {
            JSONObject json = new JSONObject();
            json.put("xpath", xpath);
            json.put("xpath1", xpath1);
            json.put("xpath2", xpath2);
            json.put("xpath3", xpath3);
            json.put("csspath", csspath);
            json.put("id", id);
            json.put("class", className);
            json.put("domstring", domString);
            json.put("role", role);
            return json.toJSONString();
        }
    }

    public static class AuthCredentials
    {
        private final String username, password;

        public AuthCredentials(String username, String password)
        {
            this.username = username;
            this.password = password;
        }

        public String getUsername() { return username; }
        public String getPassword() { return password; }
    }

    public static class HeroElement
    {
        String xpath, xpath1, xpath2, csspath, id, className, domString, role, coordinates;

        public String getXpath() { return xpath; }
        public String getXpath1() { return xpath1; }
        public String getXpath2() { return xpath2; }
        public String getCsspath() { return csspath; }
        public String getId() { return id; }
        public String getClassName() { return className; }
        public String getDomString() { return domString; }
        public String getRole() { return role; }
        public String getCoordinates() { return coordinates; }
    }

    public static class Step
    {
        private final String label, transaction, url, type, subType, value, iframes, attributes, tagName, har, preSnapshot, snapshots;
        private final Locators srcLocators, destLocators;
        private final boolean navigation, optional, continueOnError;
        private final int timeout, waitElementTimeout;
        private final AuthCredentials authCredentials;
        private final double thinkTime;

        public Step(String label, String transaction, String url, String type, String subType, String value, Locators srcLocators, String iframes,
                String heroElementMark, String heroElementMeasure, String attributes, String tagName, boolean navigation, boolean optional,
                int timeout, int waitElementTimeout, Locators destLocators, boolean continueOnError, String har, String preSnapshot,
                String snapshots)
        {
            this(label, transaction, url, type, subType, value, srcLocators, iframes, heroElementMark, heroElementMeasure, attributes, tagName,
                    navigation, optional, timeout, waitElementTimeout, destLocators, continueOnError, har, preSnapshot, snapshots, null, 0.0);
        }

        public Step(String label, String transaction, String url, String type, String subType, String value, Locators srcLocators, String iframes,
                String heroElementMark, String heroElementMeasure, String attributes, String tagName, boolean navigation, boolean optional,
                int timeout, int waitElementTimeout, Locators destLocators, boolean continueOnError, String har, String preSnapshot,
                String snapshots, AuthCredentials authCredentials, double thinkTime)
        {
            this.label = label;
            this.transaction = transaction;
            this.url = url;
            this.type = type;
            this.subType = subType;
            this.value = value;
            this.srcLocators = srcLocators;
            this.iframes = iframes;
            this.attributes = attributes;
            this.tagName = tagName;
            this.navigation = navigation;
            this.optional = optional;
            this.timeout = timeout;
            this.waitElementTimeout = waitElementTimeout;
            this.destLocators = destLocators;
            this.continueOnError = continueOnError;
            this.har = har;
            this.preSnapshot = preSnapshot;
            this.snapshots = snapshots;
            this.authCredentials = authCredentials;
            this.thinkTime = thinkTime;
        }

        public String getLabel() { return label; }
        public String getStepName() { return label; }
        public String getTransaction() { return transaction; }
        public String getUrl() { return url; }
        public String getType() { return type; }
        public String getSubType() { return subType; }
        public String getValue() { return value; }
        public Locators getSrcLocators() { return srcLocators; }
        public Locators getLocators() { return srcLocators; }
        public Locators getDestLocators() { return destLocators; }
        public String getIframes() { return iframes; }
        public String getAttributes() { return attributes; }
        public String getTagName() { return tagName; }
        public boolean getNavigation() { return navigation; }
        public boolean getOptional() { return optional; }
        public int getTimeout() { return timeout; }
        public int getWaitElementTimeout() { return waitElementTimeout; }
        public boolean getContinueOnError() { return continueOnError; }
        public String getHar() { return har; }
        public String getPreSnapshot() { return preSnapshot; }
        public String getSnapshots() { return snapshots; }
        public AuthCredentials getAuthCredentials() { return authCredentials; }
        public double getThinkTime() { return thinkTime; }

        /** No constructor takes a hero element. */
        public HeroElement getHeroElement() { return null; }
    }
}
