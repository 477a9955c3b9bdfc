/*
 * A plain bean of the recording settings; Utils.createRunlogicFiles reads the user name, build
 * version and old-package flag from it when it writes runlogic.
 */
package com.ixrorio.browser;

/**
 * The recording's settings that go into the generated files.
 */
public class ScriptBrowserSettings
{
    String userName;
    String buildVersion;
    boolean scriptOldPackageType;
    /**
     * When true, the generated flow wraps each step except a tab switch in a transaction named
     * after that step.
     */
    boolean addTransaction;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String s) {
        userName = s;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String s) {
        buildVersion = s;
    }

    public boolean isScriptOldPackageType() {
        return scriptOldPackageType;
    }

    public void setScriptOldPackageType(boolean b) {
        scriptOldPackageType = b;
    }

    public boolean isAddTransaction() {
        return addTransaction;
    }

    public void setAddTransaction(boolean b) {
        addTransaction = b;
    }
}
