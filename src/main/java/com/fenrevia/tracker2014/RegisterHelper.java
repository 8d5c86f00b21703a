/*
 * Empty helper whose constructor takes a RegisterActivity and ignores it.
 */
package com.fenrevia.tracker2014;

final class RegisterHelper {
	RegisterHelper(RegisterActivity activity) {
	}
}
