/*
 * Callback contract with a single no-argument, void method, title.
 */
package com.talvetor.server.util;

public interface JScallBack2 {
	public void title();
}
