/*
 * Indentation strings, two spaces per level, used in generated runlogic files.
 */
package com.ixrorio.script.formatters.legacy;

public class ScriptCaptureGenerator
{
    public static final String TAB_LEVEL1 = "  ";
    public static final String TAB_LEVEL2 = "    ";
}
