// Stand-in for the host: net.minecraft.world.damagesource.DamageType (scaling/effects/death message left out), written from the mod's calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
