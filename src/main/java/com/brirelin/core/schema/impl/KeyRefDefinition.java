package com.brirelin.core.schema.impl;

/**
 * Shell for the keys issue: the key reference a simple type holds.
 */
public class KeyRefDefinition
{
}
