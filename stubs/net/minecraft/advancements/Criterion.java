// Stand-in for the host: an advancement criterion (its trigger; for minecraft:inventory_changed the item ids each "items" predicate accepts), written from the host's calls.
package net.minecraft.advancements;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record Criterion(ResourceLocation trigger, List<Set<ResourceLocation>> items) {
}
