/*
 * Gives a set of armor pieces a custom look: each piece hands the renderer a model built from the
 * baked Modelzeztz layer, with only its own body parts filled in. That model draws itself in
 * several texture passes chosen by custom data on the worn helmet, or on its own stack if no
 * helmet is worn: a base form, optional driver, capsule, booster, gold and extra overlays. In
 * darkness it adds an emissive pass built from the pixels whose alpha is 254, and keeps the result
 * in a static cache. A client render event hides the vanilla player body parts while the helmet is
 * worn, and the armor texture hook returns one fixed path.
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

/**
 * Registers the static onRenderPlayer handler on the client event bus, so it runs before every
 * living entity is rendered.
 */
@EventBusSubscriber(value = Dist.CLIENT)
@SuppressWarnings("deprecation")
public abstract class ZeztzAgendreamArmorItem extends ArmorItem {
	/**
	 * Every piece shares one armor material; subclasses only choose the slot type and durability.
	 */
	public ZeztzAgendreamArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.ZEZTZ_AGENDREAM_ARMOR, type, properties);
	}

	/**
	 * Returns the same fixed texture path for every slot, layer and entity, ignoring all
	 * arguments; the real appearance comes from the texture passes in MultiLayerArmorModel.
	 */
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	@SuppressWarnings({ "rawtypes", "unchecked", "cast" })
	@SubscribeEvent
	@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		Player player = null;
		if(event.getEntity() instanceof Player loopPlayer) {
			player = loopPlayer;
		}
		if(player != null && !(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) && player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof ZeztzAgendreamArmorItem.Helmet) {
			Object modelObject = event.getRenderer().getModel();
			if(modelObject instanceof PlayerModel<?> playerModel) {
				ModelPart playerHead = playerModel.head;
				playerModel.hat.visible = false;
				playerHead.visible = false;
				ModelPart playerBody = playerModel.body;
				playerModel.jacket.visible = false;
				playerBody.visible = false;
				ModelPart playerRightArm = playerModel.rightArm;
				playerModel.rightSleeve.visible = false;
				playerRightArm.visible = false;
				ModelPart playerLeftArm = playerModel.leftArm;
				playerModel.leftSleeve.visible = false;
				playerLeftArm.visible = false;
				ModelPart playerRightLeg = playerModel.rightLeg;
				playerModel.rightPants.visible = false;
				playerRightLeg.visible = false;
				ModelPart playerLeftLeg = playerModel.leftLeg;
				playerModel.leftPants.visible = false;
				playerLeftLeg.visible = false;
			}
		}
	}

	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		private final LivingEntity entity;
		private final ItemStack stack;

		public MultiLayerArmorModel(ModelPart root, LivingEntity entity, ItemStack stack) {
			super(root);
			this.entity = entity;
			this.stack = stack;
		}

		/**
		 * Copies the animation flags and part transforms from the default armor model, so the
		 * custom parts follow the wearer's current pose; getHumanoidArmorModel calls it right
		 * after construction.
		 */
		public void sync(HumanoidModel<?> parent) {
			this.attackTime = parent.attackTime;
			this.riding = parent.riding;
			this.young = parent.young;
			this.leftArmPose = parent.leftArmPose;
			this.rightArmPose = parent.rightArmPose;
			this.crouching = parent.crouching;

			this.head.copyFrom(parent.head);
			this.hat.copyFrom(parent.hat);
			this.body.copyFrom(parent.body);
			this.rightArm.copyFrom(parent.rightArm);
			this.leftArm.copyFrom(parent.leftArm);
			this.rightLeg.copyFrom(parent.rightLeg);
			this.leftLeg.copyFrom(parent.leftLeg);
		}

		/**
		 * Returns glow strength from 0 to 1. At night (day time mod 24000 strictly between 12500
		 * and 23500) it is 1 - blockLight/20: light 0 gives 1.0, light 10 gives 0.5, light 15
		 * gives 0.25. In daytime it is nonzero only when sky and block light are both at most 8,
		 * e.g. sky 6, block 3 gives 1 - 6/15 = 0.6. Otherwise it is 0.
		 */
		private float getDarknessFactor(LivingEntity entity) {
			Level w = entity.level();
			long time = w.getDayTime() % 24000L;

			boolean night = time > 12500 && time < 23500;

			int blockLight = w.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = w.getBrightness(LightLayer.SKY, entity.blockPosition());

			if (night) {
				return 1.0f - (blockLight / 20.0f);
			}

			if (skyLight <= 8 && blockLight <= 8) {
				return 1.0f - (Math.max(skyLight, blockLight) / 15.0f);
			}

			return 0.0f;
		}

		@SuppressWarnings("null")
		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer buffer, int light, int ov, int packedColor) {
			// Unpacks the incoming ARGB colour into 0..1 floats so renderPass can scale them per
			// pass.
			float r = FastColor.ARGB32.red(packedColor) / 255f;
			float g = FastColor.ARGB32.green(packedColor) / 255f;
			float b = FastColor.ARGB32.blue(packedColor) / 255f;
			float a = FastColor.ARGB32.alpha(packedColor) / 255f;

			// Prefers the helmet actually worn, so chestplate, leggings and boots show the same
			// form and overlays as the helmet. A piece's own stack is used only when no Helmet is
			// on the head.
			ItemStack targetStack = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (targetStack.isEmpty() || !(targetStack.getItem() instanceof Helmet)) {
				targetStack = this.stack;
			}

			// Missing custom data falls back to an empty tag, so absent keys read as an empty
			// string or false. The tag is copied, so reading it cannot change the stack.
			CompoundTag nbt = targetStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			MultiBufferSource bs = Minecraft.getInstance().renderBuffers().bufferSource();
			float glowFactor = getDarknessFactor(entity);

			// An empty form selects agendream.png. Any other value is used directly as the file
			// name in the same folder, e.g. "abc" gives .../agendream/abc.png.
			String formStr = nbt.getString("form");
			ResourceLocation baseRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/agendream/" + (formStr.isEmpty() ? "agendream" : formStr) + ".png");

			renderPass(ps, bs, baseRes, light, ov, r, g, b, a, false);

			// Below 0.05, for instance in daylight where the factor is 0, the glow texture is
			// neither looked up nor drawn.
			if (glowFactor > 0.05f) {
				ResourceLocation glowRes = getCachedGlow(baseRes);
				if (glowRes != MISSING_GLOW)
					renderPass(ps, bs, glowRes, 15728880, ov, 1f, 1f, 1f, glowFactor, true);
			}

			// Overlays are drawn in a fixed order after the base, each over the previous: driver,
			// exdream driver, capsule, booster, gold, extra.
			if (nbt.getBoolean("zeztzdriver")) {
				ResourceLocation dR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/agendream/zeztzdriver.png");
				renderPass(ps, bs, dR, light, ov, r, g, b, a, false);
				if (glowFactor > 0.05f) {
					ResourceLocation dGR = getCachedGlow(dR);
					if (dGR != MISSING_GLOW)
						renderPass(ps, bs, dGR, 15728880, ov, 1f, 1f, 1f, glowFactor, true);
				}
			}
			if (nbt.getBoolean("exderamzeztzdriver")) {
				ResourceLocation dR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/zeztz_exdream_driver.png");
				renderPass(ps, bs, dR, light, ov, r, g, b, a, false);
				if (glowFactor > 0.05f) {
					ResourceLocation dGR = getCachedGlow(dR);
					if (dGR != MISSING_GLOW)
						renderPass(ps, bs, dGR, 15728880, ov, 1f, 1f, 1f, glowFactor, true);
				}
			}

			// This key holds a complete resource location string rather than a form name; it gets
			// a glow pass the same way as the built-in overlays.
			String capPath = nbt.getString("capsem");
			if (!capPath.isEmpty()) {
				ResourceLocation capRes = ResourceLocation.parse(capPath);
				renderPass(ps, bs, capRes, light, ov, r, g, b, a, false);
				if (glowFactor > 0.05f) {
					ResourceLocation capGlowRes = getCachedGlow(capRes);
					if (capGlowRes != MISSING_GLOW)
						renderPass(ps, bs, capGlowRes, 15728880, ov, 1f, 1f, 1f, glowFactor, true);
				}
			}

			if (nbt.getBoolean("booster")) {
				ResourceLocation bR = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/agendream/booster.png");
				renderPass(ps, bs, bR, light, ov, r, g, b, a, false);
				if (glowFactor > 0.05f) {
					ResourceLocation bGR = getCachedGlow(bR);
					if (bGR != MISSING_GLOW)
						renderPass(ps, bs, bGR, 15728880, ov, 1f, 1f, 1f, glowFactor, true);
				}
			}

			// The gold and extra overlays get no glow pass.
			if (nbt.getBoolean("gold")) {
				renderPass(ps, bs, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/agendream/zeztz_driver_gold.png"), light, ov, r, g, b, a, false);
			}

			String extra = nbt.getString("extrapng");
			if (!extra.isEmpty()) {
				renderPass(ps, bs, ResourceLocation.parse(extra), light, ov, r, g, b, a, false);
			}
		}

		// Builds a fully opaque texture from the pixels whose alpha marks them as glowing
		private ResourceLocation getCachedGlow(ResourceLocation original) {
			// computeIfAbsent stores misses and failures as well as hits, so each source texture
			// is read at most once for the map's lifetime; entries are never removed in this
			// class.
			return GLOW_CACHE.computeIfAbsent(original, res -> {
				try {
					NativeImage src = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
					NativeImage dst = new NativeImage(src.getWidth(), src.getHeight(), true);
					boolean hasGlow = false;
					for (int y = 0; y < src.getHeight(); y++) {
						for (int x = 0; x < src.getWidth(); x++) {
							int pixel = src.getPixelRGBA(x, y);
							// Only pixels with alpha exactly 254 are kept, forced fully opaque
							// with their colour bits unchanged, e.g. 0xFE112233 becomes
							// 0xFF112233. Fully opaque 0xFF112233 becomes 0, transparent.
							if (((pixel >> 24) & 0xFF) == GLOW_ALPHA) {
								dst.setPixelRGBA(x, y, (pixel & 0x00FFFFFF) | 0xFF000000);
								hasGlow = true;
							} else {
								dst.setPixelRGBA(x, y, 0);
							}
						}
					}
					// A texture with no marked pixel maps to MISSING_GLOW, so callers skip its
					// glow pass. Both images are closed because neither is registered.
					if (!hasGlow) {
						src.close();
						dst.close();
						return MISSING_GLOW;
					}
					// The name is built from the path alone with slashes replaced, e.g.
					// textures/entities/zeztz/agendream/booster.png gives
					// agendream_g_textures_entities_zeztz_agendream_booster.png. dst is handed to
					// the DynamicTexture and so is not closed here.
					String name = "agendream_g_" + res.getPath().replace("/", "_");
					ResourceLocation reg = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(dst));
					src.close();
					return reg;
				} catch (Exception e) {
					return MISSING_GLOW;
				}
			});
		}

		/**
		 * Glow passes use the eyes render type at full-bright light 15728880, the packed maximum
		 * light value. Other passes use entityTranslucent with the given light.
		 */
		private void renderPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex, int l, int o, float r, float g, float b, float a, boolean glow) {
			VertexConsumer vc = bs.getBuffer(glow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
			// For glow the strength a is folded into RGB and alpha is fixed at 255, e.g. a = 0.6
			// on white gives (255, 153, 153, 153). Normal passes put a in alpha instead.
			int packedColor = glow ? FastColor.ARGB32.color(255, (int) (a * r * 255), (int) (a * g * 255), (int) (a * b * 255)) : FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
			if (glow) {
				ps.pushPose();
				// The glow is drawn twice, shifted by +0.0008 and then -0.0008 on each axis.
				// Neither copy lies exactly at the base layer's depth; popPose restores the matrix
				// afterward.
				float offset = 0.0008f;
				ps.translate(offset, offset, offset);
				super.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.translate(-2 * offset, -2 * offset, -2 * offset);
				super.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.popPose();
			} else {
				super.renderToBuffer(ps, vc, l, o, packedColor);
			}
		}
	}

	/**
	 * Alpha value that marks a pixel as glowing in the source textures.
	 */
	private static final int GLOW_ALPHA = 254;
	/**
	 * Static and concurrent, so all model instances and all pieces share one entry per source
	 * texture.
	 */
	private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
	/**
	 * Sentinel checked with != by reference; this works because the cache stores and returns this
	 * same object.
	 */
	private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");

	public static class Helmet extends ZeztzAgendreamArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			// A new model is baked and built on every call. HumanoidModel needs all seven named
			// children, so slots this piece does not cover get empty parts that draw nothing.
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity ent, ItemStack s, EquipmentSlot sl, HumanoidModel def) {
					Modelzeztz m = new Modelzeztz<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(),
							Map.of("head", m.Head, "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							ent, s);
					// Without this sync the parts would keep the baked layer's rest pose instead
					// of following the wearer.
					model.sync(def);
					return model;
				}
			});
		}

		/**
		 * The helmet procedure runs only while this stack sits in one of the player's armor slots,
		 * not while it is carried elsewhere in the inventory.
		 */
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (entity instanceof Player player) {
				if (Iterables.contains(player.getArmorSlots(), itemstack))
					ZeztzArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
			}
		}
	}

	/**
	 * Fills body and both arms from the baked layer; head, hat and legs stay empty.
	 */
	public static class Chestplate extends ZeztzAgendreamArmorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity ent, ItemStack s, EquipmentSlot sl, HumanoidModel def) {
					Modelzeztz m = new Modelzeztz<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(),
							Map.of("body", m.Body, "right_arm", m.RightArm, "left_arm", m.LeftArm, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							ent, s);
					model.sync(def);
					return model;
				}
			});
		}
	}

	/**
	 * Fills both legs from the baked layer; the upper parts stay empty.
	 */
	public static class Leggings extends ZeztzAgendreamArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity ent, ItemStack s, EquipmentSlot sl, HumanoidModel def) {
					Modelzeztz m = new Modelzeztz<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(),
							Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							ent, s);
					model.sync(def);
					return model;
				}
			});
		}
	}

	/**
	 * Uses the same leg parts as Leggings, so both pieces draw the Modelzeztz legs with the
	 * helmet-selected textures.
	 */
	public static class Boots extends ZeztzAgendreamArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity ent, ItemStack s, EquipmentSlot sl, HumanoidModel def) {
					Modelzeztz m = new Modelzeztz<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelzeztz.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(),
							Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							ent, s);
					model.sync(def);
					return model;
				}
			});
		}
	}
}
