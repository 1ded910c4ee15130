// Stand-in for the host: advancement (parent and criteria; display and rewards are not modelled), written from the mod's calls.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, AdvancementRequirements requirements) {
}
