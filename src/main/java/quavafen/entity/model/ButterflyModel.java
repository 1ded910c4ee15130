/*
 * Supplies GeckoLib with the animation, geometry and texture locations for the butterfly entity;
 * only the texture varies, chosen per entity.
 */
package quavafen.entity.model;

import quavafen.entity.ButterflyEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ButterflyModel extends GeoModel<ButterflyEntity> {

    @Override
    public ResourceLocation getAnimationResource(ButterflyEntity entity) {
        return ResourceLocation.parse("kamen_rider_zeztz:animations/butterfly.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(ButterflyEntity entity) {
        return ResourceLocation.parse("kamen_rider_zeztz:geo/butterfly.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ButterflyEntity entity) {
        // parse splits at the colon, so getTexture() returning "blue" yields the mod namespace
        // with path textures/entities/blue.png.
        return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/" + entity.getTexture() + ".png");
    }

}
