package com.ixrorio.script.formatters;

import com.ixrorio.script.elements.AbstractElement;

import java.util.List;
import java.util.Map;

/**
 * Turns the recorded steps into the files of a script.
 */
public interface OutputFormatter
{
    void generateScripts(List<AbstractElement> clickEvents, Map clickUrlMap);
}
