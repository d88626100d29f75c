// Stand-in for the Play Billing library's shaded ImmutableList (obfuscated zzu): zzl() = the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzu {
	public static <E> List<E> zzl() {
		return Collections.emptyList();
	}

	private zzu() {
	}
}
