// Stand-in for the host: true / default / false, written from the mod's calls.
package net.neoforged.neoforge.common.util;

public enum TriState {
	TRUE,
	DEFAULT,
	FALSE;

	public boolean isTrue() {
		return this == TRUE;
	}

	public boolean isDefault() {
		return this == DEFAULT;
	}

	public boolean isFalse() {
		return this == FALSE;
	}
}
