// Stand-in for the host: body armour for animals, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AnimalArmorItem extends ArmorItem {
	private final AnimalArmorItem.BodyType bodyType;
	private final ResourceLocation textureLocation;

	/**
	 * bodyType and hasOverlay are ignored, so canine armour gets horse textures, unlike the game.
	 */
	public AnimalArmorItem(Holder<ArmorMaterial> armorMaterial, AnimalArmorItem.BodyType bodyType, boolean hasOverlay, Item.Properties properties) {
		super(armorMaterial, ArmorItem.Type.BODY, properties);
		this.bodyType = bodyType;
		ResourceLocation asset = armorMaterial.unwrapKey().map(k -> k.location()).orElse(ResourceLocation.withDefaultNamespace("iron"));
		this.textureLocation = asset.withPath(p -> "textures/entity/horse/armor/horse_armor_" + p + ".png");
	}

	public ResourceLocation getTexture() {
		return textureLocation;
	}

	public enum BodyType {
		EQUESTRIAN,
		CANINE
	}
}
