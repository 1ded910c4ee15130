/*
 * A four-piece armour set on the NOX_ARMOR material whose look is drawn by its own client model,
 * not by the armour texture. For each piece, getHumanoidArmorModel builds a MultiLayerArmorModel
 * from that slot's Modelnox parts and calls sync so it copies the vanilla pose. Its renderToBuffer
 * then draws a form layer, an optional elytra, a capsem layer and an extra-detail layer, reading
 * their choices from the stack's custom data. After each layer it draws an emissive glow pass from
 * a derived texture that is built once per source and kept in a shared static cache. A client
 * render hook hides the player's own body while a Helmet is worn, and the chestplate grants elytra
 * gliding from an "elytramode" flag with a per-entity grace counter.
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
import quavafen.client.model.Modelnox;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.procedures.NoxArmorHelmetTickEventProcedure;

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

@EventBusSubscriber(value = Dist.CLIENT)
public abstract class NoxArmorItem extends ArmorItem {

	/**
	 * Only source pixels whose alpha is exactly this value are copied into a glow texture, so a
	 * texture marks its glowing pixels by this alpha and every other alpha is cleared.
	 */
	private static final int GLOW_ALPHA = 254;

	/**
	 * Source texture to generated glow texture, or MISSING_GLOW when the source can't be read or
	 * has no marked pixels; each source is processed once and a sentinel result is cached too, so
	 * it is never retried.
	 */
	private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
	/**
	 * Caches negative probe results as well, so a texture that is absent on first check stays
	 * treated as absent.
	 */
	private static final Map<ResourceLocation, Boolean> TEXTURE_EXISTS_CACHE = new ConcurrentHashMap<>();
	/**
	 * Sentinel that is never registered as a texture; callers compare against it by reference
	 * before binding a glow layer.
	 */
	private static final ResourceLocation MISSING_GLOW = ResourceLocation
			.parse("kamen_rider_zeztz:missing_glow");

	public NoxArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.NOX_ARMOR, type, properties);
	}

	@Override
	public ResourceLocation getArmorTexture(ItemStack itemstack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer,
			boolean innerModel) {
		// Every piece returns the same blank texture because renderToBuffer ignores the buffer it
		// is handed and binds its own textures through drawPass.
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	@SubscribeEvent
	@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (!(event.getEntity() instanceof Player player))
			return;
		ItemStack armor = player.getItemBySlot(EquipmentSlot.HEAD);
		if (armor.isEmpty() || !(armor.getItem() instanceof Helmet))
			return;
		var renderer = event.getRenderer();
		// Renderers whose model is not a PlayerModel are left unchanged, since the sleeve, jacket
		// and pants parts exist only there.
		if (!(renderer.getModel() instanceof PlayerModel<?> model))
			return;
		// All twelve body and overlay parts are hidden so only the armour layers are seen.
		model.head.visible = false;
		model.hat.visible = false;
		model.body.visible = false;
		model.jacket.visible = false;
		model.rightArm.visible = false;
		model.rightSleeve.visible = false;
		model.leftArm.visible = false;
		model.leftSleeve.visible = false;
		model.rightLeg.visible = false;
		model.rightPants.visible = false;
		model.leftLeg.visible = false;
		model.leftPants.visible = false;
	}

	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		/**
		 * The wearer, read for light, time of day, gliding and worn equipment while drawing.
		 */
		private final LivingEntity entity;
		/**
		 * The piece this model was built for; it supplies custom data when the matching slot does
		 * not hold a Nox item.
		 */
		private final ItemStack stack;
		private final Modelgun_shadow<LivingEntity> gunModel;
		private final ModelWolf_Shadow<LivingEntity> wolfModel;
		private final Modelnox<LivingEntity> noxModel;
		private final ElytraModel<LivingEntity> elytraModel;

		public MultiLayerArmorModel(ModelPart root, LivingEntity entity, ItemStack stack) {
			super(root);
			this.entity = entity;
			this.stack = stack;
			// Three more layer models and an elytra are baked on every construction; their bones
			// are posed by sync.
			this.gunModel = new Modelgun_shadow<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelgun_shadow.LAYER_LOCATION));
			this.wolfModel = new ModelWolf_Shadow<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelWolf_Shadow.LAYER_LOCATION));
			this.noxModel = new Modelnox<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelnox.LAYER_LOCATION));
			this.elytraModel = new ElytraModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.ELYTRA));
		}

		/**
		 * Must run before renderToBuffer: it copies the vanilla model's part transforms and state
		 * flags onto this model and onto the six matching bones of each extra model, so every
		 * layer follows the wearer's animation.
		 */
		public void sync(HumanoidModel<?> parent) {
			this.head.copyFrom(parent.head);
			this.hat.copyFrom(parent.hat);
			this.body.copyFrom(parent.body);
			this.rightArm.copyFrom(parent.rightArm);
			this.leftArm.copyFrom(parent.leftArm);
			this.rightLeg.copyFrom(parent.rightLeg);
			this.leftLeg.copyFrom(parent.leftLeg);
			this.crouching = parent.crouching;
			this.riding = parent.riding;
			this.young = parent.young;
			this.attackTime = parent.attackTime;

			syncBones(gunModel.Head, gunModel.Body, gunModel.RightArm, gunModel.LeftArm, gunModel.RightLeg, gunModel.LeftLeg, parent);
			syncBones(wolfModel.Head, wolfModel.Body, wolfModel.RightArm, wolfModel.LeftArm, wolfModel.RightLeg, wolfModel.LeftLeg, parent);
			syncBones(noxModel.Head,  noxModel.Body,  noxModel.RightArm,  noxModel.LeftArm,  noxModel.RightLeg,  noxModel.LeftLeg,  parent);
		}

		/**
		 * Any bone that is null is skipped; the rest take the transform of the matching vanilla
		 * part.
		 */
		private void syncBones(ModelPart head, ModelPart body,
				ModelPart rArm, ModelPart lArm, ModelPart rLeg, ModelPart lLeg, HumanoidModel<?> p) {
			if (head != null) head.copyFrom(p.head);
			if (body != null) body.copyFrom(p.body);
			if (rArm != null) rArm.copyFrom(p.rightArm);
			if (lArm != null) lArm.copyFrom(p.leftArm);
			if (rLeg != null) rLeg.copyFrom(p.rightLeg);
			if (lLeg != null) lLeg.copyFrom(p.leftLeg);
		}

		/**
		 * Result runs from 0 to 1. Example: at night with block light 9, 1 - 9/18 = 0.5; at night
		 * the lowest value is 1 - 15/18 ≈ 0.167, so glow never turns off. By day, sky 6 and block
		 * 3 give 1 - 6/15 = 0.6, while either light above 8 gives 0.
		 */
		private float getGlowFactor(LivingEntity entity) {
			Level world = entity.level();

			// Folds the running day counter into one 24000-tick day, so both bounds below are
			// exclusive ticks within that day.
			long timeOfDay = world.getDayTime() % 24000;
			// Night = after sunset (~12500) to before sunrise (~23500)
			boolean isNight = timeOfDay > 12500 && timeOfDay < 23500;

			int blockLight = world.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = world.getBrightness(LightLayer.SKY, entity.blockPosition());

			if (isNight) {
				return 1.0F - (blockLight / 18.0F); // at night it always glows, dimmed by block light
			}

			if (skyLight <= 8 && blockLight <= 8) {
				return 1.0F - (Math.max(skyLight, blockLight) / 15.0F);
			}

			return 0.0F; // fully off in light
		}

		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer buffer, int light, int ov, int packedColor) {
			// The packed tint is unpacked to floats here and repacked in drawPass and
			// renderElytraPass.
			float r = FastColor.ARGB32.red(packedColor) / 255f;
			float g = FastColor.ARGB32.green(packedColor) / 255f;
			float b = FastColor.ARGB32.blue(packedColor) / 255f;
			float a = FastColor.ARGB32.alpha(packedColor) / 255f;

			// Form, capsem and extra data come from the worn Nox helmet when there is one, so the
			// helmet's data drives every piece; otherwise each piece reads its own stack.
			ItemStack headStack = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (headStack.isEmpty() || !(headStack.getItem() instanceof NoxArmorItem.Helmet))
				headStack = stack;
			CompoundTag nbt = headStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

			MultiBufferSource.BufferSource multiBufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
			float glowFactor = getGlowFactor(entity);

			// A missing key reads as an empty string, which falls back to the "shadow" form.
			String form = nbt.getString("form").isEmpty() ? "shadow" : nbt.getString("form");
			// Passing this makes drawPass draw only this slot's Modelnox parts.
			drawPass(ps, multiBufferSource, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox/" + form + ".png"), light, ov, r, g, b, a, glowFactor, this);

			// Elytra
			ItemStack body = entity.getItemBySlot(EquipmentSlot.CHEST);
			// Same fallback as for the head: the worn Nox chestplate's flag wins over this piece's
			// own data.
			if (body.isEmpty() || !(body.getItem() instanceof NoxArmorItem.Chestplate))
				body = stack;
			boolean hasElytraTexture = body.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");

			// The chestplate piece draws the elytra layer while the worn chestplate has elytramode
			// or while gliding, and only if a matching form_elyra.png exists.
			if ((hasElytraTexture || entity.isFallFlying()) && stack.getItem() instanceof NoxArmorItem.Chestplate) {
				// Only the chestplate's model reaches here, so the elytra is drawn once rather
				// than by each piece; a form without an "_elyra" texture gets no elytra.
				ResourceLocation eTex = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox/" + form + "_elyra.png");
				if (textureExists(eTex)) {
					// The elytra takes the state flags copied from this model and is set up with
					// all-zero animation arguments.
					copyPropertiesTo(this.elytraModel);
					this.elytraModel.setupAnim(entity, 0, 0, 0, 0, 0);
					renderElytraPass(this.elytraModel, ps, multiBufferSource, eTex, light, ov, r, g, b, a, false, glowFactor);
					if (glowFactor > 0.05f) {
						// Example: glowFactor 0.6 with white tint gives each colour channel 0.6 ×
						// 255 = 153 at full brightness 0xF000F0.
						ResourceLocation eGlow = GLOW_CACHE.computeIfAbsent(eTex, this::generateGlowTexture);
						if (eGlow != MISSING_GLOW)
							renderElytraPass(this.elytraModel, ps, multiBufferSource, eGlow, 0xF000F0, ov, 1f, 1f, 1f, glowFactor, true, glowFactor);
					}
				}
			}

			// CAPSEM layer
			String capsemPath = nbt.getString("capsem");
			if (!capsemPath.isEmpty()) {
				// The capsem value is a full resource location string, drawn on this slot's parts
				// like the form layer.
				drawPass(ps, multiBufferSource, ResourceLocation.parse(capsemPath), light, ov, r, g, b, a, glowFactor, this);
			}

			// Extra detail layer
			String extra = headStack == stack ? nbt.getString("extra_detail") : "";
			// The named extras draw the whole of an extra model with a fixed texture, posed
			// earlier by sync.
			if (extra.equals("gun")) {
				drawPass(ps, multiBufferSource, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox/gunpart.png"), light, ov, r, g, b, a, glowFactor, this.gunModel);

			} else if (extra.equals("wolf")) {
				drawPass(ps, multiBufferSource, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox/wolfpart.png"), light, ov, r, g, b, a, glowFactor, this.wolfModel);

			} else if (extra.equals("skin") || extra.equals("nox")) {
				drawPass(ps, multiBufferSource, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox/skinpart.png"), light, ov, r, g, b, a, glowFactor, this.noxModel);

			} else if (!extra.isEmpty() && nbt.contains("custom_tex")) {
				ResourceLocation customTex = ResourceLocation.parse(nbt.getString("custom_tex"));
				String template = nbt.getString("custom_template");
				EntityModel<LivingEntity> model = this.noxModel;
				if (template.equals("gun"))
					model = this.gunModel;
				else if (template.equals("wolf"))
					model = this.wolfModel;
				drawPass(ps, multiBufferSource, customTex, light, ov, r, g, b, a, glowFactor, model);
			}
		}


		/**
		 * Opens and at once closes the resource; any exception counts as absent and that answer is
		 * cached.
		 */
		private static boolean textureExists(ResourceLocation loc) {
			return TEXTURE_EXISTS_CACHE.computeIfAbsent(loc, rl -> {
				try { Minecraft.getInstance().getResourceManager().open(rl).close(); return true; }
				catch (Exception e) { return false; }
			});
		}

		/**
		 * Draws one layer with a translucent entity render type, then, when glow is above 0.05,
		 * the same geometry again with the glow texture; since getGlowFactor returns 0 or at least
		 * about 0.167, the glow pass runs whenever the factor is non-zero.
		 */
		private void drawPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex, int l, int o,
				float r, float g, float b, float a, float glow, EntityModel<LivingEntity> model) {

			VertexConsumer vc = bs.getBuffer(RenderType.entityTranslucent(tex));
			// Example: a = 1 and r = 0.5 pack to alpha 255 and red 127, since the casts truncate.
			int packedColor = FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
			// For this model the superclass renderer is called, because calling the overridden
			// renderToBuffer would redraw every layer again.
			if (model == this) {
				super.renderToBuffer(ps, vc, l, o, packedColor);
			} else {
				model.renderToBuffer(ps, vc, l, o, packedColor);
			}

			if (glow > 0.05f) {
				// The pre-processed glow texture keeps only the pixels marked with GLOW_ALPHA.
				ResourceLocation glowTex = GLOW_CACHE.computeIfAbsent(tex, this::generateGlowTexture);
				if (glowTex != MISSING_GLOW) {
					// The eyes render type draws the glow emissively; the 0.1% scale-up keeps it
					// just outside the base layer so the two surfaces do not fight in depth.
					VertexConsumer gvc = bs.getBuffer(RenderType.eyes(glowTex));
					ps.pushPose();
					ps.scale(1.001F, 1.001F, 1.001F);
					// White color, scaled by the glow factor
					int glowColor = FastColor.ARGB32.color(255, (int)(glow * 255), (int)(glow * 255), (int)(glow * 255));
					if (model == this) {
						super.renderToBuffer(ps, gvc, 0xF000F0, o, glowColor);
					} else {
						model.renderToBuffer(ps, gvc, 0xF000F0, o, glowColor);
					}
					ps.popPose();
				}
			}
		}

		/**
		 * Draws the elytra pushed 0.05 along z and scaled by 1.002; a glow pass premultiplies
		 * alpha into the colour channels and forces alpha 255, while a normal pass keeps alpha
		 * separate.
		 */
		private void renderElytraPass(ElytraModel<LivingEntity> model, PoseStack ps, MultiBufferSource bs,
				ResourceLocation tex, int l, int o, float r, float g, float b, float a, boolean isGlow, float glowAlpha) {

			VertexConsumer vc = bs.getBuffer(isGlow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
			int packedColor = isGlow ? FastColor.ARGB32.color(255, (int)(a * r * 255), (int)(a * g * 255), (int)(a * b * 255)) : FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
			
			ps.pushPose();
			
			ps.translate(0, 0, 0.05f); // slight forward bump
			ps.scale(1.002F, 1.002F, 1.002F); // slight scale up to prevent Z-fighting

			if (isGlow) {
				// Render the glow twice with small opposite offsets
				ps.pushPose();
				// The second translate of -0.0016 undoes the first and moves the same distance the
				// other way, so the two glow copies sit at +0.0008 and -0.0008.
				ps.translate(0.0008, 0.0008, 0.0008);
				model.renderToBuffer(ps, vc, 0xF000F0, o, packedColor);
				ps.translate(-0.0016, -0.0016, -0.0016);
				model.renderToBuffer(ps, vc, 0xF000F0, o, packedColor);
				ps.popPose();
			} else {
				model.renderToBuffer(ps, vc, l, o, packedColor);
			}
			
			ps.popPose();
		}

		/**
		 * Builds an image the same size as the source, copies each pixel whose alpha is GLOW_ALPHA
		 * with alpha forced to 255 and the other three channels kept, and clears all others to
		 * fully transparent.
		 */
		private ResourceLocation generateGlowTexture(ResourceLocation src) {
			try {
				NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().open(src));
				NativeImage glow = new NativeImage(original.getWidth(), original.getHeight(), true);
				boolean found = false;
				for (int y = 0; y < original.getHeight(); y++)
					for (int x = 0; x < original.getWidth(); x++) {
						int p = original.getPixelRGBA(x, y);
						int a = (p >> 24) & 0xFF;
						if (a == GLOW_ALPHA) {
						    glow.setPixelRGBA(x, y, (255 << 24) | (p & 0x00FFFFFF));
						    found = true;
						} else {
						    glow.setPixelRGBA(x, y, 0);
						}

					}
				// A source with no marked pixels yields the sentinel, so callers skip its glow
				// pass.
				if (!found) {
					original.close(); glow.close();
					return MISSING_GLOW;
				}
				// Example: textures/entities/nox/shadow.png registers under
				// "nox_g_textures_entities_nox_shadow.png"; the glow image goes to the
				// DynamicTexture, so only the source is closed.
				String name = "nox_g_" + src.getPath().replace("/", "_");
				ResourceLocation registered = Minecraft.getInstance().getTextureManager()
						.register(name, new DynamicTexture(glow));
				original.close();
				return registered;
			} catch (IOException e) {
				return MISSING_GLOW;
			}
		}
	}

	public static class Helmet extends NoxArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel _default) {
					Modelnox ma = new Modelnox<LivingEntity>(
							Minecraft.getInstance().getEntityModels().bakeLayer(Modelnox.LAYER_LOCATION));
					NoxArmorItem.MultiLayerArmorModel model = new NoxArmorItem.MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(),
									Map.of("head", ma.Head,
										   "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
										   "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
										   "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
										   "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
										   "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
										   "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							entity, stack);
					// Poses the new model from the vanilla armour model before it is returned for
					// drawing.
					model.sync(_default);
					return model;
				}
			});
		}

		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (entity instanceof Player player) {
				// The tick procedure runs only while this stack is among the player's worn armour,
				// not while it sits in the inventory.
				if (Iterables.contains(player.getArmorSlots(), itemstack))
				NoxArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
		    }
		}
	}

	/**
	 * The static grace map is shared by every chestplate and keyed by wearer.
	 */
	public static class Chestplate extends NoxArmorItem {
		// Number of ticks gliding stays allowed after elytra mode is no longer available.
		private static final int GRACE_TICKS = 60;
		// WeakHashMap so entries are GC'd when the living entity is unloaded.
		private static final Map<LivingEntity, Integer> GLIDE_GRACE =
				Collections.synchronizedMap(new WeakHashMap<>());

		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}

		@Override
		public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
			if (!entity.isFallFlying()) {
				GLIDE_GRACE.remove(entity);
			}
			if (computeGlideAllowed(stack, entity)) {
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
			if (!entity.level().isClientSide)
				entity.gameEvent(GameEvent.ELYTRA_GLIDE);
			return true;
		}

		/**
		 * Reads "elytramode" from the worn Nox chestplate, or from the given stack when the chest
		 * slot holds anything else.
		 */
		private boolean computeGlideAllowed(ItemStack stack, LivingEntity entity) {
			ItemStack body = entity.getItemBySlot(EquipmentSlot.CHEST);
			if (body.isEmpty() || !(body.getItem() instanceof NoxArmorItem.Chestplate))
				body = stack;
			return body.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");
		}

		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			// The server clears the grace entry for any wearer not gliding, so a new glide starts
			// with no leftover grace.
			if (!world.isClientSide && entity instanceof LivingEntity living) {
				if (!living.isFallFlying()) {
					GLIDE_GRACE.remove(living);
				}
			}
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				// Chestplate root carries the Modelnox body and both arms; the other four children
				// are empty.
				@Override public HumanoidModel getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel _default) {
					Modelnox ma = new Modelnox<LivingEntity>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelnox.LAYER_LOCATION));
					NoxArmorItem.MultiLayerArmorModel model = new NoxArmorItem.MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of(
									"body", ma.Body, "right_arm", ma.RightArm, "left_arm", ma.LeftArm,
									"head", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), entity, stack);
					model.sync(_default); return model;
				}
			});
		}
	}

	public static class Leggings extends NoxArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				// Leggings root carries both Modelnox legs; the other five children are empty.
				@Override public HumanoidModel getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel _default) {
					Modelnox ma = new Modelnox<LivingEntity>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelnox.LAYER_LOCATION));
					NoxArmorItem.MultiLayerArmorModel model = new NoxArmorItem.MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of(
									"right_leg", ma.RightLeg, "left_leg", ma.LeftLeg,
									"head", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"body", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), entity, stack);
					model.sync(_default); return model;
				}
			});
		}
	}

	public static class Boots extends NoxArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				// Boots use the same two leg parts as the leggings, with the other five children
				// empty.
				@Override public HumanoidModel getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel _default) {
					Modelnox ma = new Modelnox<LivingEntity>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelnox.LAYER_LOCATION));
					NoxArmorItem.MultiLayerArmorModel model = new NoxArmorItem.MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of(
									"right_leg", ma.RightLeg, "left_leg", ma.LeftLeg,
									"head", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"body", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()),
									"left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), entity, stack);
					model.sync(_default); return model;
				}
			});
		}
	}
}
