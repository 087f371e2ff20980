// Stand-in for androidx's MultiDex: a JVM loads every class from the class path, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
	public static void install(Context context) {
	}
}
