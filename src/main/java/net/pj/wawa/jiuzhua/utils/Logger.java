/*
 * Provides a debug logging entry point whose body does nothing.
 */
package net.pj.wawa.jiuzhua.utils;

/**
 * 日志工具
 *
 */
public class Logger {

	public static void d(String tagName, String message) {
	}
}
