// Stand-in for the host: DFU data-fixer type (block entity builders take one; the host never fixes data), written from the mod's calls.
package com.mojang.datafixers.types;

public abstract class Type<A> {
	protected Type() {
	}
}
