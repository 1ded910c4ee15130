// Stand-in for the host: Brigadier's kind of command error, written from the mod's calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
