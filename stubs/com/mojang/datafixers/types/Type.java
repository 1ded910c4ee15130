// Stand-in for the host: DFU data-fixer type (block entity builders take one; the host never fixes data).
package com.mojang.datafixers.types;

public abstract class Type<A> {
	protected Type() {
	}
}
