// Stand-in for the host: Brigadier's message of a command error, written from the mod's calls.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
