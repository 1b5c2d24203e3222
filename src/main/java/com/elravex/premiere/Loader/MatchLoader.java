/*
 * Declares MatchLoader as a class with no fields or methods.
 */
package com.elravex.premiere.Loader;

public class MatchLoader {

}
