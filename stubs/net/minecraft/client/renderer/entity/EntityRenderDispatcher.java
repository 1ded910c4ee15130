// Stand-in for the host: holds the entity renderers built from RegisterRenderers, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
	private Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
	private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
	private final ItemRenderer itemRenderer;
	private final EntityModelSet entityModels;
	private final Font font;
	public ItemInHandRenderer itemInHandRenderer;
	/** Host-visible: renderers that failed to build, by entity type, with the error. */
	public final Map<EntityType<?>, Throwable> failedRenderers = new LinkedHashMap<>();

	/** Host-internal constructor. */
	public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels, Font font) {
		this.itemRenderer = itemRenderer;
		this.entityModels = entityModels;
		this.font = font;
	}

	/** Host-internal: builds every registered renderer (and the two player renderers) with a fresh context. */
	public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, ResourceManager resourceManager, ModelManager modelManager) {
		EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer, itemInHandRenderer, resourceManager, entityModels,
				modelManager, font);
		Map<EntityType<?>, EntityRenderer<?>> built = new LinkedHashMap<>();
		providers.forEach((type, provider) -> {
			try {
				built.put(type, provider.create(context));
			} catch (Throwable t) {
				failedRenderers.put(type, t);
			}
		});
		this.renderers = built;
		Map<PlayerSkin.Model, EntityRenderer<? extends Player>> players = new HashMap<>();
		players.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
		players.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
		this.playerRenderers = players;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
		if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player) {
			EntityRenderer<? extends Player> r = playerRenderers.get(player.getSkin().model());
			return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get(PlayerSkin.Model.WIDE));
		}
		return (EntityRenderer<? super T>) renderers.get(entity.getType());
	}

	/** Host-visible: the renderer built for an entity type, or null. */
	public EntityRenderer<?> getRenderer(EntityType<?> type) {
		return renderers.get(type);
	}

	public Map<EntityType<?>, EntityRenderer<?>> getEntityRenderers() {
		return renderers;
	}

	public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
		return playerRenderers;
	}

	public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight) {
		EntityRenderer<? super E> renderer = this.getRenderer(entity);
		if (renderer == null)
			return;
		// Only translates and calls the renderer: no render offset, shadow, fire or hitbox is
		// drawn, unlike the game's dispatcher.
		poseStack.pushPose();
		poseStack.translate(x, y, z);
		renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
		poseStack.popPose();
	}
}
