/*
 * Declares an empty class with no fields or methods.
 */
package com.beldevio.timecheck.V;

public class MasterList {
}
