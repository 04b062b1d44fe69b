/*
 * Declares an empty final class that has no fields or methods.
 */
package net.pj.wawa.jiuzhua.utils;

public final class JS {

}
