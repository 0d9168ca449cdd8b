package com.brirelin.core.xui;

/**
 * Shell for the XUI issue: the style of one type.
 */
public class StyleDefinition
{
}
