package com.ixrorio.script.elements;

/**
 * A switch of browser tab.
 */
public class TabActionEvent extends AbstractElement
{
    @Override
    public String getSimpleName()
    {
        return NS_TAB_ACTION;
    }
}
