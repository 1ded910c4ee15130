/*
 * Armor set whose pieces are drawn by a custom multi-layer model instead of the normal armor
 * texture. Each piece's client extension builds a MultiLayerArmorModel from parts of Modelzeztz,
 * copies the default armor model's pose into it with sync, and renderToBuffer then stacks texture
 * passes chosen by custom data on the worn helmet. In dark surroundings, each layer that has
 * pixels of alpha GLOW_ALPHA gets an extra emissive pass, built once per texture and kept in the
 * static GLOW_CACHE. While a Helmet is worn, a client render event hides the player's own model
 * parts, and the helmet's inventory tick runs the helmet tick procedure.
 */
package quavafen.item;

import com.google.common.collect.Iterables;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import quavafen.client.model.Modelzeztz;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.procedures.ZeztzArmorHelmetTickEventProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

@EventBusSubscriber(Dist.CLIENT)
public abstract class ZeztzExdreamArmorItem extends ArmorItem {
	/**
	 * Pixels with exactly this alpha, 254, mark the glowing areas of a texture; any other alpha,
	 * including fully opaque 255, is not glow.
	 */
	private static final int GLOW_ALPHA = 0xFE;
	/**
	 * Maps each layer texture to its generated glow texture or to MISSING_GLOW and is shared by
	 * every model instance; computeIfAbsent builds each entry once, so a texture found to have no
	 * glow is not read again.
	 */
	private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
	/**
	 * Sentinel meaning no glow pass; callers compare it by identity, which works because
	 * getCachedGlow returns this same instance.
	 */
	private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");

	public ZeztzExdreamArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.ZEZTZ_EXDREAM_ARMOR, type, properties);
	}

	/**
	 * Gives every slot and layer one fixed texture; the visible textures come from
	 * MultiLayerArmorModel's own passes.
	 */
	@Override
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	/**
	 * Runs before each living entity is rendered and acts only for players with a Helmet in the
	 * head slot, hiding every part and overlay of a PlayerModel so only the armor models are
	 * drawn.
	 */
	@SubscribeEvent
	@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (!(event.getEntity() instanceof Player player))
			return;

		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		if (helmet.isEmpty() || !(helmet.getItem() instanceof Helmet))
			return;

		if (event.getRenderer().getModel() instanceof PlayerModel<?> model) {
			model.head.visible = model.hat.visible = false;
			model.body.visible = model.jacket.visible = false;
			model.rightArm.visible = model.rightSleeve.visible = false;
			model.leftArm.visible = model.leftSleeve.visible = false;
			model.rightLeg.visible = model.rightPants.visible = false;
			model.leftLeg.visible = model.leftPants.visible = false;
		}
	}

	/**
	 * Built fresh for each getHumanoidArmorModel call, holding the wearer and the piece's stack so
	 * renderToBuffer can read custom data and the light at the wearer's position.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		private final LivingEntity entity;
		private final ItemStack stack;

		public MultiLayerArmorModel(ModelPart part, LivingEntity entity, ItemStack stack) {
			super(part);
			this.entity = entity;
			this.stack = stack;
		}

		/**
		 * Copies the pose flags and the transforms of all seven parts from the default armor model
		 * the renderer has already animated, so this model moves with the body; each extension
		 * calls it before returning the model.
		 */
		public void sync(HumanoidModel<?> m) {
			this.attackTime = m.attackTime;
			this.riding = m.riding;
			this.young = m.young;
			this.leftArmPose = m.leftArmPose;
			this.rightArmPose = m.rightArmPose;
			this.crouching = m.crouching;
			this.head.copyFrom(m.head);
			this.hat.copyFrom(m.hat);
			this.body.copyFrom(m.body);
			this.rightArm.copyFrom(m.rightArm);
			this.leftArm.copyFrom(m.leftArm);
			this.rightLeg.copyFrom(m.rightLeg);
			this.leftLeg.copyFrom(m.leftLeg);
		}

		/**
		 * Returns how strongly glow passes show, from 0 to 1. At night (day time 12501 to 23499 of
		 * the 24000-tick cycle) only block light counts: block light 10 gives 1 - 10/20 = 0.5, and
		 * even light 15 leaves 0.25. By day it is nonzero only when sky and block light are both 8
		 * or less, e.g. sky 6 and block 4 give 1 - 6/15 = 0.6; sky 9 gives 0.
		 */
		private float getDarknessFactor(LivingEntity entity) {
			Level level = entity.level();
			long dayTime = level.getDayTime() % 24000;
			boolean isNight = dayTime > 12500 && dayTime < 23500;
			int blockLight = level.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = level.getBrightness(LightLayer.SKY, entity.blockPosition());

			if (isNight)
				return 1.0f - (blockLight / 20.0f);
			if (skyLight <= 8 && blockLight <= 8)
				return 1.0f - (Math.max(skyLight, blockLight) / 15.0f);
			return 0.0f;
		}

		/**
		 * Draws layers in order: base form, zeztzdriver, agendriverzeztz, the capsem path,
		 * booster, gold and extrapng, each later layer over earlier ones. The passed vc is not
		 * used; every pass takes its own buffer from the client's shared buffer source, and the
		 * color argument is split into 0 to 1 channels for the non-glow passes.
		 */
		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer vc, int l, int o, int c) {
			float r = FastColor.ARGB32.red(c) / 255f, g = FastColor.ARGB32.green(c) / 255f;
			float b = FastColor.ARGB32.blue(c) / 255f, a = FastColor.ARGB32.alpha(c) / 255f;
			// The worn helmet's custom data drives every piece, so all pieces show the same form
			// and add-ons; the piece's own stack is used only when no Helmet is on the head.
			ItemStack referenceStack = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (referenceStack.isEmpty() || !(referenceStack.getItem() instanceof Helmet))
				referenceStack = this.stack;

			CompoundTag tag = referenceStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			MultiBufferSource buffer = Minecraft.getInstance().renderBuffers().bufferSource();
			float autoGlow = getDarknessFactor(entity);

			String form = tag.getString("form");
			// An empty or missing form tag gives exdream.png; form "foo" gives
			// .../exdream/foo.png.
			ResourceLocation baseRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/exdream/" + (form.isEmpty() ? "exdream" : form) + ".png");
			renderPass(ps, buffer, baseRes, l, o, r, g, b, a, false);
			// Glow shows only when the darkness factor exceeds 0.05, and its pass uses that factor
			// as alpha with a white tint, ignoring the entity color.
			if (autoGlow > 0.05f) {
				ResourceLocation glow = getCachedGlow(baseRes);
				if (glow != MISSING_GLOW) renderPass(ps, buffer, glow, 15728880, o, 1f, 1f, 1f, autoGlow, true);
			}

			if (tag.getBoolean("zeztzdriver")) {
				ResourceLocation driverR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/exdream/zeztzdriver.png");
				renderPass(ps, buffer, driverR, l, o, r, g, b, a, false);
				if (autoGlow > 0.05f) {
					ResourceLocation glow = getCachedGlow(driverR);
					if (glow != MISSING_GLOW) renderPass(ps, buffer, glow, 15728880, o, 1f, 1f, 1f, autoGlow, true);
				}
			}
			if (tag.getBoolean("agendriverzeztz")) {
				ResourceLocation agenR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/exdream/agendream_driver.png");
				renderPass(ps, buffer, agenR, l, o, r, g, b, a, false);
				if (autoGlow > 0.05f) {
					ResourceLocation glow = getCachedGlow(agenR);
					if (glow != MISSING_GLOW) renderPass(ps, buffer, glow, 15728880, o, 1f, 1f, 1f, autoGlow, true);
				}
			}
			String capsemPath = tag.getString("capsem");
			if (!capsemPath.isEmpty()) {
				// capsem and extrapng hold full resource location strings, unlike the fixed paths
				// of the other layers.
				ResourceLocation cap = ResourceLocation.parse(capsemPath);
				renderPass(ps, buffer, cap, l, o, r, g, b, a, false);
				if (autoGlow > 0.05f) {
					ResourceLocation glow = getCachedGlow(cap);
					if (glow != MISSING_GLOW) renderPass(ps, buffer, glow, 15728880, o, 1f, 1f, 1f, autoGlow, true);
				}
			}
			if (tag.getBoolean("booster")) {
				ResourceLocation boosterR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/exdream/booster.png");
				renderPass(ps, buffer, boosterR, l, o, r, g, b, a, false);
				if (autoGlow > 0.05f) {
					ResourceLocation glow = getCachedGlow(boosterR);
					if (glow != MISSING_GLOW) renderPass(ps, buffer, glow, 15728880, o, 1f, 1f, 1f, autoGlow, true);
				}
			}
			// The gold and extrapng layers get no glow pass.
			if (tag.getBoolean("gold")) {
				renderPass(ps, buffer, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/exdream/zeztz_driver_gold.png"), l, o, r, g, b, a, false);
			}
			String extra = tag.getString("extrapng");
			if (!extra.isEmpty()) renderPass(ps, buffer, ResourceLocation.parse(extra), l, o, r, g, b, a, false);
		}

		/**
		 * Builds the glow texture on first request: each pixel whose alpha is GLOW_ALPHA keeps its
		 * color with alpha raised to 255, and every other pixel is cleared. Returns MISSING_GLOW
		 * when no pixel qualifies or when reading or registering throws, and that result is cached
		 * too.
		 */
		private ResourceLocation getCachedGlow(ResourceLocation original) {
			return GLOW_CACHE.computeIfAbsent(original, res -> {
				try {
					NativeImage img = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
					NativeImage glow = new NativeImage(img.getWidth(), img.getHeight(), true);
					boolean found = false;
					for (int y = 0; y < img.getHeight(); y++) {
						for (int x = 0; x < img.getWidth(); x++) {
							int col = img.getPixelRGBA(x, y);
							if (((col >> 24) & 0xFF) == GLOW_ALPHA) {
								glow.setPixelRGBA(x, y, (col & 0x00FFFFFF) | 0xFF000000);
								found = true;
							} else glow.setPixelRGBA(x, y, 0);
						}
					}
					// Both images are closed here because nothing will use them; on success only
					// the source is closed, since the glow image is handed to the DynamicTexture.
					if (!found) {
						img.close();
						glow.close();
						return MISSING_GLOW;
					}
					// The id is the path with slashes turned into underscores, e.g.
					// textures/entities/zeztz/exdream/booster.png becomes
					// exdream_g_textures_entities_zeztz_exdream_booster.png.
					String id = "exdream_g_" + res.getPath().replace("/", "_");
					ResourceLocation dynamic = Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(glow));
					img.close();
					return dynamic;
				} catch (Exception e) {
					return MISSING_GLOW;
				}
			});
		}

		/**
		 * Draws the whole model once with one texture. Normal passes use a translucent render type
		 * with the given light and alpha put in the color; glow passes use the eyes render type
		 * with a fixed light value and fold alpha into the color channels, e.g. alpha 0.5 with a
		 * white tint gives (255, 127, 127, 127).
		 */
		private void renderPass(PoseStack ps, MultiBufferSource buffer, ResourceLocation res, int l, int o, float r, float g, float b, float a, boolean isGlow) {
			VertexConsumer vc = buffer.getBuffer(isGlow ? RenderType.eyes(res) : RenderType.entityTranslucent(res));
			int c = isGlow ? FastColor.ARGB32.color(255, (int) (a * r * 255), (int) (a * g * 255), (int) (a * b * 255)) : FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
			// Draws the glow twice, offset by +0.0008 and then -0.0008 on each axis from the
			// starting pose; push and pop restore the pose for later passes.
			if (isGlow) {
				ps.pushPose();
				ps.translate(0.0008, 0.0008, 0.0008);
				super.renderToBuffer(ps, vc, 15728880, o, c);
				ps.translate(-0.0016, -0.0016, -0.0016);
				super.renderToBuffer(ps, vc, 15728880, o, c);
				ps.popPose();
			} else {
				super.renderToBuffer(ps, vc, l, o, c);
			}
		}
	}

	/**
	 * Only the helmet hides the player's model in onRenderPlayer, supplies the custom data read by
	 * every piece, and runs a tick procedure.
	 */
	public static class Helmet extends ZeztzExdreamArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity le, ItemStack s, EquipmentSlot es, HumanoidModel d) {
					Modelzeztz m = new Modelzeztz(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					// HumanoidModel looks up all seven part names in the root, so slots this piece
					// does not cover get empty parts; only the head comes from Modelzeztz.
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("head", m.Head, "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), le, s);
					model.sync(d);
					return model;
				}
			});
		}

		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			// The procedure runs only while the stack is found among the player's armor slots, not
			// while it sits elsewhere in the inventory.
			if (entity instanceof Player player && Iterables.contains(player.getArmorSlots(), itemstack)) {
				ZeztzArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
			}
		}
	}

	public static class Chestplate extends ZeztzExdreamArmorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity le, ItemStack s, EquipmentSlot es, HumanoidModel d) {
					Modelzeztz m = new Modelzeztz(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					// Body and both arms come from Modelzeztz; every other slot is empty.
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("body", m.Body, "right_arm", m.RightArm, "left_arm", m.LeftArm, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), le, s);
					model.sync(d);
					return model;
				}
			});
		}
	}

	public static class Leggings extends ZeztzExdreamArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity le, ItemStack s, EquipmentSlot es, HumanoidModel d) {
					Modelzeztz m = new Modelzeztz(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					// Both legs come from Modelzeztz; every other slot is empty.
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), le, s);
					model.sync(d);
					return model;
				}
			});
		}
	}

	public static class Boots extends ZeztzExdreamArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity le, ItemStack s, EquipmentSlot es, HumanoidModel d) {
					Modelzeztz m = new Modelzeztz(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					// Boots take the same two leg parts from Modelzeztz as Leggings do.
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), le, s);
					model.sync(d);
					return model;
				}
			});
		}
	}
}
