/*
 * Declares an empty interface; it defines no constants or methods.
 */
package com.i.wanna.be.the.constants;

public interface Constants {
}
