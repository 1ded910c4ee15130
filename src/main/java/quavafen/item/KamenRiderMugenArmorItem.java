/*
 * Armor pieces whose visible look comes from a custom multi-layer model rather than the vanilla
 * armor texture, which is a fixed blank image for every piece. While a player wears the helmet, a
 * client render hook hides every part of the player model, so only the armor models show. Each
 * piece's client extension builds a MultiLayerArmorModel from baked model parts and copies the
 * default model's pose into it with sync. That model then draws a form texture chosen from custom
 * data, optional elytra wings, a capsule layer and one detail layer, each followed by a glow pass
 * at night or in low light. Glow textures are built once per source texture and kept in static
 * caches shared by all pieces, and the chestplate also grants elytra flight from an "elytramode"
 * flag with a short grace count.
 */
package quavafen.item;

import com.google.common.collect.Iterables;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import quavafen.client.model.ModelWolf_Shadow;
import quavafen.client.model.Modelgun_shadow;
import quavafen.client.model.Modelmugen;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.procedures.KamenRiderMugenArmorHelmetTickEventProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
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
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

@EventBusSubscriber(Dist.CLIENT)
public abstract class KamenRiderMugenArmorItem extends ArmorItem {
	/**
	 * Alpha value 254 marks emissive pixels; generateGlowTexture copies only pixels with exactly
	 * this alpha.
	 */
	private static final int GLOW_ALPHA = 0xFE;
	/**
	 * Maps a source texture to its registered glow texture, or to MISSING_GLOW when none could be
	 * built. Failures are cached as well, so a texture is scanned at most once per key.
	 */
	private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
	/**
	 * Caches both true and false results of textureExists, so a missing wing texture is probed
	 * only once.
	 */
	private static final Map<ResourceLocation, Boolean> TEXTURE_EXISTS_CACHE = new ConcurrentHashMap<>();
	/**
	 * Sentinel compared by reference (!=) in the render passes, so callers must return this exact
	 * instance to mean that no glow exists.
	 */
	private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");

	public KamenRiderMugenArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.KAMEN_RIDER_MUGEN_ARMOR, type, properties);
	}

	/**
	 * Every slot and layer gets the same fixed texture; the real appearance is drawn by
	 * MultiLayerArmorModel's own passes.
	 */
	@Override
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
			ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	/**
	 * Runs before each living entity renders, but acts only for a player whose head slot holds a
	 * Helmet of this class and whose renderer model is a PlayerModel. Wearing other pieces without
	 * the helmet leaves the player model visible.
	 */
	@SubscribeEvent
	@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (event.getEntity() instanceof Player player) {
			ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
			if (!helmet.isEmpty() && helmet.getItem() instanceof Helmet
					&& event.getRenderer().getModel() instanceof PlayerModel<?> pm) {
				ModelPart head = pm.head;
				ModelPart hat = pm.hat;
				ModelPart body = pm.body;
				ModelPart jacket = pm.jacket;
				ModelPart rightArm = pm.rightArm;
				ModelPart rightSleeve = pm.rightSleeve;
				ModelPart leftArm = pm.leftArm;
				ModelPart leftSleeve = pm.leftSleeve;
				ModelPart rightLeg = pm.rightLeg;
				ModelPart rightPants = pm.rightPants;
				ModelPart leftLeg = pm.leftLeg;
				ModelPart leftPants = pm.leftPants;
				// All twelve base and overlay parts are hidden, so the armor model replaces the
				// whole body.
				leftPants.visible = false;
				leftLeg.visible = false;
				rightPants.visible = false;
				rightLeg.visible = false;
				leftSleeve.visible = false;
				leftArm.visible = false;
				rightSleeve.visible = false;
				rightArm.visible = false;
				jacket.visible = false;
				body.visible = false;
				hat.visible = false;
				head.visible = false;
			}
		}
	}

	/**
	 * Built anew on each getHumanoidArmorModel call. It keeps the wearer and the stack that asked
	 * for it, and draws several textured passes over one set of posed parts plus three extra
	 * attachment models.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		private final LivingEntity entity;
		/**
		 * The piece this model was made for. It is the fallback whenever the helmet or chest slot
		 * doesn't hold a matching piece, so its own custom data is read instead.
		 */
		private final ItemStack stack;
		private final Modelgun_shadow<LivingEntity> gunModel;
		private final ModelWolf_Shadow<LivingEntity> wolfModel;
		private final Modelmugen<LivingEntity> mugenModel;
		private final ElytraModel<LivingEntity> elytraModel;

		/**
		 * The root part must have the seven children HumanoidModel looks up by name (head, hat,
		 * body, right_arm, left_arm, right_leg, left_leg), or super(part) fails. All four extra
		 * models are baked here, so the bakes repeat on every construction.
		 */
		public MultiLayerArmorModel(ModelPart part, LivingEntity entity, ItemStack stack) {
			super(part);
			this.entity = entity;
			this.stack = stack;
			this.gunModel = new Modelgun_shadow<>(
					Minecraft.getInstance().getEntityModels().bakeLayer(Modelgun_shadow.LAYER_LOCATION));
			this.wolfModel = new ModelWolf_Shadow<>(
					Minecraft.getInstance().getEntityModels().bakeLayer(ModelWolf_Shadow.LAYER_LOCATION));
			this.mugenModel = new Modelmugen<>(
					Minecraft.getInstance().getEntityModels().bakeLayer(Modelmugen.LAYER_LOCATION));
			this.elytraModel = new ElytraModel<>(
					Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.ELYTRA));
		}

		/**
		 * Must run before renderToBuffer; the client extensions call it right after construction.
		 * It copies the default model's pose and flags so the armor follows the player's
		 * animation.
		 */
		public void sync(HumanoidModel<?> source) {
			this.head.copyFrom(source.head);
			this.hat.copyFrom(source.hat);
			this.body.copyFrom(source.body);
			this.rightArm.copyFrom(source.rightArm);
			this.leftArm.copyFrom(source.leftArm);
			this.rightLeg.copyFrom(source.rightLeg);
			this.leftLeg.copyFrom(source.leftLeg);
			this.crouching = source.crouching;
			this.riding = source.riding;
			this.young = source.young;
			this.attackTime = source.attackTime;
			// The attachment models draw with their own bones, so each of them needs the same pose
			// copied.
			syncBones(gunModel.Head, gunModel.Body, gunModel.RightArm, gunModel.LeftArm, gunModel.RightLeg,
					gunModel.LeftLeg, source);
			syncBones(wolfModel.Head, wolfModel.Body, wolfModel.RightArm, wolfModel.LeftArm, wolfModel.RightLeg,
					wolfModel.LeftLeg, source);
			syncBones(mugenModel.Head, mugenModel.Body, mugenModel.RightArm, mugenModel.LeftArm, mugenModel.RightLeg,
					mugenModel.LeftLeg, source);
		}

		/**
		 * A null check on each bone lets an attachment model that lacks a bone skip it instead of
		 * throwing.
		 */
		private void syncBones(ModelPart head, ModelPart body, ModelPart rightArm, ModelPart leftArm, ModelPart rightLeg,
				ModelPart leftLeg, HumanoidModel<?> source) {
			if (head != null)
				head.copyFrom(source.head);
			if (body != null)
				body.copyFrom(source.body);
			if (rightArm != null)
				rightArm.copyFrom(source.rightArm);
			if (leftArm != null)
				leftArm.copyFrom(source.leftArm);
			if (rightLeg != null)
				rightLeg.copyFrom(source.rightLeg);
			if (leftLeg != null)
				leftLeg.copyFrom(source.leftLeg);
		}

		/**
		 * Returns 0 to 1, where 0 means no glow. Day time modulo 24000 counts as night from 12501
		 * to 23499. At night the glow is 1 - block/18, so block light 0 gives 1.0 and block light
		 * 15 gives 0.167. By day it is 1 - max(sky, block)/15, but only when both lights are at
		 * most 8; sky 8 and block 3 gives 0.467, and brighter light gives 0.
		 */
		private float getGlowFactor(LivingEntity entity) {
			Level world = entity.level();
			long time = world.getDayTime() % 24000L;
			boolean isNight = time > 12500L && time < 23500L;
			int blockLight = world.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = world.getBrightness(LightLayer.SKY, entity.blockPosition());
			if (isNight)
				return 1.0f - (blockLight / 18.0f);
			if (skyLight <= 8 && blockLight <= 8)
				return 1.0f - (Math.max(skyLight, blockLight) / 15.0f);
			return 0.0f;
		}

		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer buffer, int light, int ov, int packedColor) {
			float r = FastColor.ARGB32.red(packedColor) / 255.0f;
			float g = FastColor.ARGB32.green(packedColor) / 255.0f;
			float b = FastColor.ARGB32.blue(packedColor) / 255.0f;
			float a = FastColor.ARGB32.alpha(packedColor) / 255.0f;
			ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (helmet.isEmpty() || !(helmet.getItem() instanceof Helmet))
				helmet = this.stack;
			// A missing custom-data component gives an empty tag, whose getString returns "", so
			// form falls back to "daydream".
			CompoundTag nbt = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			MultiBufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
			float gf = getGlowFactor(entity);
			// The form string becomes part of a texture path; "daydream" yields
			// .../mugen/daydream.png. It must be a valid resource path, or parse throws.
			String form = nbt.getString("form").isEmpty() ? "daydream" : nbt.getString("form");
			drawPass(ps, bufferSource,
					ResourceLocation.parse("kamen_rider_zeztz:textures/entities/mugen/" + form + ".png"), light, ov,
					r, g, b, a, gf, this);
			ItemStack activeChest = entity.getItemBySlot(EquipmentSlot.CHEST);
			// As with the helmet, this piece's own data stands in when no chestplate of this class
			// is worn.
			if (activeChest.isEmpty() || !(activeChest.getItem() instanceof KamenRiderMugenArmorItem.Chestplate))
				activeChest = this.stack;
			boolean hasElytraMode = activeChest.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
					.copyTag().getBoolean("elytramode");
			// The chestplate piece draws the wings when elytra mode is set or the entity is
			// fall-flying, only if the form has a matching "_elyra" texture.
			boolean gliding = (hasElytraMode || entity.isFallFlying()) && this.stack.getItem() instanceof KamenRiderMugenArmorItem.Chestplate;
			if (gliding) {
				ResourceLocation elyraRes = ResourceLocation
						.parse("kamen_rider_zeztz:textures/entities/mugen/" + form + "_elyra.png");
				// When a form has no _elyra texture, the wings are skipped silently; the result is
				// cached by textureExists.
				if (textureExists(elyraRes)) {
					// Copies this model's pose flags to the elytra model before animating it with
					// zero motion inputs.
					copyPropertiesTo(elytraModel);
					elytraModel.setupAnim(entity, 0, 0, 0, 0, 0);
					renderElytraPass(elytraModel, ps, bufferSource, elyraRes, light, ov, r, g, b, a, false, gf);
					// Same 0.05 threshold as drawPass. Under it, no glow texture is even
					// generated.
					if (gf > 0.05f) {
						ResourceLocation elyraGlow = GLOW_CACHE.computeIfAbsent(elyraRes, this::generateGlowTexture);
						if (elyraGlow != MISSING_GLOW)
							renderElytraPass(elytraModel, ps, bufferSource, elyraGlow, 0xF000F0, ov, 1.0f, 1.0f,
									1.0f, gf, true, gf);
					}
				}
			}
			// "capsem" holds a full resource location string and is drawn over this model's own
			// parts.
			String capPath = nbt.getString("capsem");
			if (!capPath.isEmpty())
				drawPass(ps, bufferSource, ResourceLocation.parse(capPath), light, ov, r, g, b, a, gf, this);
			// This is a reference comparison. Detail is read only when the helmet variable is the
			// very stack this model holds, for example when no Helmet is worn and the fallback
			// chose this.stack. Other pieces worn under a real helmet get "" and skip the detail
			// layer.
			String detail = helmet == this.stack ? nbt.getString("extra_detail") : "";
			if (detail.equals("gun"))
				drawPass(ps, bufferSource,
						ResourceLocation.parse("kamen_rider_zeztz:textures/entities/mugen/gunpart.png"), light,
						ov, r, g, b, a, gf, gunModel);
			else if (detail.equals("wolf"))
				drawPass(ps, bufferSource,
						ResourceLocation.parse("kamen_rider_zeztz:textures/entities/mugen/wolfpart.png"), light,
						ov, r, g, b, a, gf, wolfModel);
			else if (detail.equals("skin") || detail.equals("mugen"))
				drawPass(ps, bufferSource,
						ResourceLocation.parse("kamen_rider_zeztz:textures/entities/mugen/skinpart.png"), light,
						ov, r, g, b, a, gf, mugenModel);
			else if (!detail.isEmpty() && nbt.contains("custom_tex")) {
				// This branch needs a non-empty detail other than the named ones plus a custom_tex
				// key. custom_template picks the attachment model and defaults to the mugen model.
				ResourceLocation customTex = ResourceLocation.parse(nbt.getString("custom_tex"));
				String templateName = nbt.getString("custom_template");
				EntityModel<LivingEntity> template = mugenModel;
				if (templateName.equals("gun"))
					template = gunModel;
				else if (templateName.equals("wolf"))
					template = wolfModel;
				drawPass(ps, bufferSource, customTex, light, ov, r, g, b, a, gf, template);
			}
		}

		/**
		 * Opens the resource and closes it at once. Any exception, including a missing file,
		 * counts as absent, and the answer is cached for good.
		 */
		private static boolean textureExists(ResourceLocation res) {
			return TEXTURE_EXISTS_CACHE.computeIfAbsent(res, r -> {
				try {
					Minecraft.getInstance().getResourceManager().open(r).close();
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}

		/**
		 * Draws one translucent pass and then, if gf > 0.05, an eyes-type glow pass scaled by
		 * 1.001 so it sits just outside the base surface. When model is this, super.renderToBuffer
		 * is called, because calling this.renderToBuffer would re-enter the whole multi-pass draw.
		 */
		private void drawPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex, int l, int o, float r, float g,
				float b, float a, float gf, EntityModel<LivingEntity> model) {
			VertexConsumer vc = bs.getBuffer(RenderType.entityTranslucent(tex));
			// Repacks the floats to ARGB; for example a=1.0 and r=0.5 give alpha 255 and red 127.
			int packedColor = FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255),
					(int) (b * 255));
			if (model == this)
				super.renderToBuffer(ps, vc, l, o, packedColor);
			else
				model.renderToBuffer(ps, vc, l, o, packedColor);
			if (gf > 0.05f) {
				ResourceLocation glowTex = GLOW_CACHE.computeIfAbsent(tex, this::generateGlowTexture);
				if (glowTex != MISSING_GLOW) {
					VertexConsumer gvc = bs.getBuffer(RenderType.eyes(glowTex));
					ps.pushPose();
					ps.scale(1.001f, 1.001f, 1.001f);
					// The glow colour follows the glow factor, as eyes adds it; gf 0.5 gives 127.
					// Light 0xF000F0 is full brightness.
					int glowColor = FastColor.ARGB32.color(255, (int) (gf * 255), (int) (gf * 255), (int) (gf * 255));
					if (model == this)
						super.renderToBuffer(ps, gvc, 0xF000F0, o, glowColor);
					else
						model.renderToBuffer(ps, gvc, 0xF000F0, o, glowColor);
					ps.popPose();
				}
			}
		}

		/**
		 * Draws the wings either translucent or as glow. They are pushed 0.05 along z and scaled
		 * by 1.002 so they clear the body pass, and the pose is restored afterwards.
		 */
		private void renderElytraPass(ElytraModel<LivingEntity> model, PoseStack ps, MultiBufferSource bs,
				ResourceLocation tex, int l, int o, float r, float g, float b, float a, boolean glow,
				float glowFactor) {
			VertexConsumer vc = bs.getBuffer(glow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
			// Glow colour is premultiplied by a. The glow call passes r=g=b=1 and a=gf, so gf 0.5
			// gives 127 in each channel at alpha 255.
			int packedColor = glow ? FastColor.ARGB32.color(255, (int) (a * r * 255), (int) (a * g * 255), (int) (a * b * 255)) : FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255),
					(int) (b * 255));
			ps.pushPose();
			ps.translate(0, 0, 0.05f);
			ps.scale(1.002f, 1.002f, 1.002f);
			if (glow) {
				ps.pushPose();
				// The glow is drawn twice, at +0.0008 and then -0.0008 on each axis; the second
				// translate of -0.0016 cancels the first and moves past it.
				ps.translate(0.0008, 0.0008, 0.0008);
				model.renderToBuffer(ps, vc, 0xF000F0, o, packedColor);
				ps.translate(-0.0016, -0.0016, -0.0016);
				model.renderToBuffer(ps, vc, 0xF000F0, o, packedColor);
				ps.popPose();
			} else
				model.renderToBuffer(ps, vc, l, o, packedColor);
			ps.popPose();
		}

		// Pixels with alpha 254 mark the emissive areas; they are copied fully opaque into a separate texture
		private ResourceLocation generateGlowTexture(ResourceLocation res) {
			try {
				NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
				NativeImage glow = new NativeImage(original.getWidth(), original.getHeight(), true);
				boolean found = false;
				for (int y = 0; y < original.getHeight(); y++)
					for (int x = 0; x < original.getWidth(); x++) {
						// Alpha sits in the top 8 bits. Marked pixels keep their low 24 bits and
						// get alpha forced to 0xFF.
						int p = original.getPixelRGBA(x, y);
						if (((p >> 24) & 0xFF) == GLOW_ALPHA) {
							glow.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000);
							found = true;
						} else
							glow.setPixelRGBA(x, y, 0);
					}
				if (!found) {
					original.close();
					glow.close();
					return MISSING_GLOW;
				}
				// The name flattens the path, so textures/entities/mugen/gunpart.png becomes
				// mugen_g_textures_entities_mugen_gunpart.png. The glow image now belongs to the
				// DynamicTexture, so only the original is closed here.
				String name = "mugen_g_" + res.getPath().replace("/", "_");
				ResourceLocation registered = Minecraft.getInstance().getTextureManager()
						.register(name, new DynamicTexture(glow));
				original.close();
				return registered;
			} catch (IOException e) {
				return MISSING_GLOW;
			}
		}
	}

	public static class Helmet extends KamenRiderMugenArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			// The root part maps head to the mugen model's Head and fills the other six required
			// names with empty parts. The helmet's base passes therefore draw head geometry only.
			consumer.accept(new IClientItemExtensions() {
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot,
						HumanoidModel defaultModel) {
					Modelmugen mugen = new Modelmugen<>(
							Minecraft.getInstance().getEntityModels().bakeLayer(Modelmugen.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of("head", mugen.Head, "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}

		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			// Iterables.contains tests the stack against the worn armor, so a helmet merely
			// carried in the inventory never runs the procedure.
			if (entity instanceof Player player && Iterables.contains(player.getArmorSlots(), itemstack)) {
				KamenRiderMugenArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
			}
		}
	}

	public static class Chestplate extends KamenRiderMugenArmorItem {
		/**
		 * Number of extra canElytraFly calls that stay allowed after the elytramode flag stops
		 * holding during a flight.
		 */
		private static final int GRACE_TICKS = 60;
		/**
		 * Weak keys drop entities that are no longer referenced. The map is synchronized because
		 * client and server logic both touch it.
		 */
		private static final Map<LivingEntity, Integer> GLIDE_GRACE = Collections.synchronizedMap(new WeakHashMap<>());

		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}

		@Override
		public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
			if (!entity.isFallFlying()) {
				GLIDE_GRACE.remove(entity);
			}
			boolean allowed = computeGlideAllowed(stack, entity);
			if (allowed) {
				GLIDE_GRACE.put(entity, GRACE_TICKS);
				return true;
			}
			int grace = GLIDE_GRACE.getOrDefault(entity, 0);
			if (grace > 0) {
				GLIDE_GRACE.put(entity, grace - 1);
				return true;
			}
			return false;
		}

		@Override
		public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
			if (!entity.level().isClientSide) {
				entity.gameEvent(GameEvent.ELYTRA_GLIDE);
			}
			return true;
		}

		/**
		 * Reads the flag from the worn chestplate of this class, or from this stack when the chest
		 * slot holds something else.
		 */
		private boolean computeGlideAllowed(ItemStack stack, LivingEntity entity) {
			ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
			if (chest.isEmpty() || !(chest.getItem() instanceof KamenRiderMugenArmorItem.Chestplate)) {
				chest = stack;
			}
			return chest.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
					.copyTag().getBoolean("elytramode");
		}

		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			// A server-side reset on top of the one in canElytraFly, so grace left from a finished
			// flight can't carry into the next.
			if (!world.isClientSide && entity instanceof LivingEntity living && !living.isFallFlying()) {
				GLIDE_GRACE.remove(living);
			}
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			// Maps body and both arms to the mugen model's parts and leaves head, hat and legs
			// empty, so the chestplate's base passes draw only the torso and arms.
			consumer.accept(new IClientItemExtensions() {
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot,
						HumanoidModel defaultModel) {
					Modelmugen mugen = new Modelmugen<>(
							Minecraft.getInstance().getEntityModels().bakeLayer(Modelmugen.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(),
									Map.of("body", mugen.Body, "right_arm", mugen.RightArm, "left_arm", mugen.LeftArm,
											"head", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
											"hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
											"right_leg",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}

	public static class Leggings extends KamenRiderMugenArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			// Maps only the two legs to the mugen model's parts; every other required child is an
			// empty part.
			consumer.accept(new IClientItemExtensions() {
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot,
						HumanoidModel defaultModel) {
					Modelmugen mugen = new Modelmugen<>(
							Minecraft.getInstance().getEntityModels().bakeLayer(Modelmugen.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(),
									Map.of("right_leg", mugen.RightLeg, "left_leg", mugen.LeftLeg, "head",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}

	public static class Boots extends KamenRiderMugenArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			// Uses the same leg-only mapping as Leggings, so boots draw the same leg geometry with
			// their own stack's data.
			consumer.accept(new IClientItemExtensions() {
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot,
						HumanoidModel defaultModel) {
					Modelmugen mugen = new Modelmugen<>(
							Minecraft.getInstance().getEntityModels().bakeLayer(Modelmugen.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(),
									Map.of("right_leg", mugen.RightLeg, "left_leg", mugen.LeftLeg, "head",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm",
											new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}
}
