package com.brirelin.core.xui;

/**
 * Shell for the XUI issue: the global settings of a document.
 */
public class GlobalDefinition
{
}
