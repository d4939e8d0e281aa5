/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.valnemex;

public abstract class BaseAppCompatStub{
}
