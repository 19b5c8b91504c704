/*
 * Implemented by classes that JavaMethod calls; when checkRight returns false, the call is refused
 * with code AWES0005.
 */
package com.velvora.awe.util;

import com.velvora.context.ASUser;

public abstract interface IJavaMethodRight {
	public abstract boolean checkRight(ASUser as);
}
