/*
 * Empty final class with no members, fields or methods.
 */
package com.zenrelix;

public final class ZenreLixApp_ComponentTreeDeps {
}
