/*
 * Empty abstract class with no members; it serves only as a type.
 */
package com.ralveria.widget.grid.ass;

public abstract class IViewAttr {
}
