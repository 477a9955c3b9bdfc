/*
 * Stand-in for the maker's pac1.Bean library, which cannot be had: the templates and headers of
 * the files of a generated script.
 */
package pac1.Bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScriptFlowUtils
{
    /** Width, in spaces, of an API call's continuation lines. */
    public static int indent = 8;

    /** Name, recorder, date and build version of a generated file. */
    public static String HEADER_TEMPLATE = "/*-----------------------------------------------------------------------------\n"
            + "    Name: %s\n"
            + "    Recorded By: %s\n"
            + "    Date of recording: %s\n"
            + "    Build version: %s\n"
            + "-----------------------------------------------------------------------------*/\n";

    public static String IMPORT_HEADER_FOR_C = "#include <stdio.h>\n#include <stdlib.h>\n#include <string.h>\n\n";

    public static String IMPORT_HEADER_FOR_Js = "import { NsFlow } from 'nsflow';\n\n";

    /** package.json of a JS script; %s is the script name. */
    public static String JSON_DATA_FOR_JS = "{\n  \"name\": \"%s\",\n  \"version\": \"1.0.0\",\n  \"type\": \"module\",\n  \"main\": \"runlogic.js\"\n}\n";

    public static String appendIndent(int n)
    {
        return " ".repeat(n);
    }

    /** Indentation of a statement in a flow body. */
    public static String appendIndent()
    {
        return appendIndent(4);
    }

    public static String getDateTime()
    {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }

    /**
     * The top of a Java file of the script: package, imports and, with withHeader, the header
     * comment. oldPackageType names the package after the script alone.
     */
    public static String getHeadersForJavaType(String className, String scriptName, boolean withHeader, String userName, String buildVersion,
            String extraImports, boolean oldPackageType)
    {
        String headers = "package " + (oldPackageType ? scriptName : "scripts." + scriptName) + ";\n\n"
                + "import nsapi.NSApi;\n"
                + "import nsapi.NsFlow;\n"
                + extraImports + "\n";
        if (withHeader)
            headers += String.format(HEADER_TEMPLATE, className, userName, getDateTime(), buildVersion);
        return headers;
    }

    public static String getDataForJavaTypeFile(String className, String scriptName, boolean withHeader, String userName, String buildVersion)
    {
        return getHeadersForJavaType(className, scriptName, withHeader, userName, buildVersion, "", false)
                + "public class " + className + " implements NsFlow\n{\n"
                + "  public int execute(NSApi nsApi) throws Exception\n  {\n"
                + "    return 0;\n  }\n}\n";
    }

    /**
     * A C file with an empty function, or a JS file with a flow class, named name.
     */
    public static String getDataForFileWithType(String type, String name, boolean withHeader, String userName, String buildVersion)
    {
        String data = withHeader ? String.format(HEADER_TEMPLATE, name, userName, getDateTime(), buildVersion) : "";
        if (type.equalsIgnoreCase("js"))
            return data + IMPORT_HEADER_FOR_Js + "export class " + name + " extends NsFlow {\n"
                    + "  async execute(nsApi) {\n    return 0;\n  }\n}\n";
        return data + IMPORT_HEADER_FOR_C + "void " + name + "()\n{\n}\n";
    }

    public static String getDataForScriptTypeFile(String language, String scriptType)
    {
        return "LANGUAGE=" + language.toUpperCase() + "\nSCRIPT_TYPE=" + scriptType + "\n";
    }
}
