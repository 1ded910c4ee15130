// Stand-in for the host: Minecraft's identity of a pack known to both sides, written from the mod's calls.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {
}
