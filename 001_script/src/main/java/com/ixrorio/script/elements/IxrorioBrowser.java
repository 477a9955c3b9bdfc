/*
 * A page-opening step that also carries NTLM and basic credentials, all three starting as empty
 * strings rather than null. The generator writes the user name and password to the JSON step file
 * under authCredentials.
 */
package com.ixrorio.script.elements;

/**
 * The recorded browser step that opens a page.
 */
public class IxrorioBrowser extends AbstractElement
{
    String ntlmAuthCredential = "";
    String authUserName = "";
    String authPassword = "";

    public String getNtlmAuthCredential() {
        return ntlmAuthCredential;
    }

    public void setNtlmAuthCredential(String s) {
        ntlmAuthCredential = s;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public void setAuthUserName(String s) {
        authUserName = s;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String s) {
        authPassword = s;
    }

    @Override
    public String getSimpleName()
    {
        return NS_BROWSER;
    }
}
