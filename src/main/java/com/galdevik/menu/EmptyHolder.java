/*
 * Declares a final class with no fields or methods of its own.
 */
package com.galdevik.menu;

public final class EmptyHolder {
}
