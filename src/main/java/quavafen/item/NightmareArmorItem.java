/*
 * Defines a four-piece armor set whose look comes from a proxy humanoid model that, at render
 * time, picks a baked model and texture from the helmet's "form" custom-data string and copies its
 * pose onto that model. While the helmet is worn, a client pre-render handler hides the player's
 * own skin parts. A server death handler cancels death for anyone wearing the helmet. The
 * chestplate allows gliding from an "elytramode" flag and keeps a per-entity grace countdown in a
 * weak map. Baked models are cached per form string and texture lookups per location, and both
 * caches are shared by every proxy.
 */
package quavafen.item;

import com.google.common.collect.Iterables;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import quavafen.client.NightmareModelManager;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.procedures.NightmareArmorHelmetTickEventProcedure;
import quavafen.procedures.NightmareArmorOnDeathProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registered on the client so that the static render handler below receives living-render events.
 */
@EventBusSubscriber(Dist.CLIENT)
public abstract class NightmareArmorItem extends ArmorItem {

	/**
	 * Used by model loading to report missing or failing forms.
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Every piece shares one armor material and differs only in type and item properties.
	 */
	public NightmareArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.NIGHTMARE_ARMOR, type, properties);
	}

	/**
	 * Returns the same texture for every slot and layer. The armor's visible look is drawn by
	 * DynamicNightmareProxyModel, not by this texture.
	 */
	@Override
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	/**
	 * Runs before each living entity renders. It acts only on players whose head slot holds a
	 * piece of this set and whose renderer model is a PlayerModel, and then hides all twelve base
	 * and overlay parts.
	 */
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (event.getEntity() instanceof Player player) {
			ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
			// Only the head slot is checked, so wearing the chest, legs or boots alone leaves the
			// skin visible.
			if (!head.isEmpty() && head.getItem() instanceof NightmareArmorItem
					&& event.getRenderer().getModel() instanceof PlayerModel<?> pm) {
				pm.head.visible = false;
				pm.hat.visible = false;
				pm.body.visible = false;
				pm.jacket.visible = false;
				pm.rightArm.visible = false;
				pm.rightSleeve.visible = false;
				pm.leftArm.visible = false;
				pm.leftSleeve.visible = false;
				pm.rightLeg.visible = false;
				pm.rightPants.visible = false;
				pm.leftLeg.visible = false;
				pm.leftPants.visible = false;
			}
		}
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// inventoryTick runs for any inventory slot, so carrying a piece anywhere, not only
		// wearing it, strips invisibility on each tick.
		if (entity instanceof LivingEntity living && living.hasEffect(MobEffects.INVISIBILITY)) {
			living.removeEffect(MobEffects.INVISIBILITY);
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class EventHandlers {
		// A player wearing the helmet survives a lethal hit at one health
		@SubscribeEvent(priority = EventPriority.HIGH)
		public static void onLivingDeath(LivingDeathEvent event) {
			Entity entity = event.getEntity();
			// Skipping the client side means the cancel, heal and procedure run once, on the
			// logical server.
			if (!(entity instanceof Player player) || player.level().isClientSide()) return;
			// An empty head slot holds an air item, which fails the instanceof check, so no
			// separate empty check is needed.
			boolean hasHelmet = player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof NightmareArmorItem;
			if (hasHelmet) {
				// Cancelling the event stops the death. Health is then set to 1 and every effect
				// is removed, beneficial ones included, before the procedure runs.
				event.setCanceled(true);
				player.setHealth(1.0F);
				player.removeAllEffects();
				NightmareArmorOnDeathProcedure.execute(player);
			}
		}
	}

	/**
	 * The armor layer poses this proxy, and renderToBuffer hands that pose to the cached model for
	 * the current form. The proxy's own parts are empty, so it never draws geometry of its own.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class DynamicNightmareProxyModel extends HumanoidModel<LivingEntity> {
		/**
		 * Keyed by form string. A form that fails to load caches its fallback, so the load is
		 * never retried for that form.
		 */
		private static final Map<String, GenericHumanoidModel> MODEL_CACHE = new ConcurrentHashMap<>();
		/**
		 * Stores false as well as true, so each location hits the resource manager at most once.
		 */
		private static final Map<ResourceLocation, Boolean> TEXTURE_EXISTS_CACHE = new ConcurrentHashMap<>();
		private final LivingEntity wearer;
		private final EquipmentSlot slot;
		private final ElytraModel<LivingEntity> elytraModel;

		public DynamicNightmareProxyModel(LivingEntity wearer, EquipmentSlot slot) {
			super(createDummyRoot());
			this.wearer = wearer;
			this.slot = slot;
			// A new elytra layer is baked for every proxy, and the extension below creates a proxy
			// on every request.
			this.elytraModel = new ElytraModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.ELYTRA));
		}

		/**
		 * HumanoidModel's constructor looks up these seven child names, so each must be present
		 * even when empty.
		 */
		private static ModelPart createDummyRoot() {
			return new ModelPart(Collections.emptyList(), Map.of(
					"head", dummy(), "hat", dummy(), "body", dummy(),
					"right_arm", dummy(), "left_arm", dummy(),
					"right_leg", dummy(), "left_leg", dummy()
			));
		}

		private static ModelPart dummy() {
			return new ModelPart(Collections.emptyList(), Collections.emptyMap());
		}

		@Override
		public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int packedColor) {
			// The tint is unpacked to floats and repacked below. A channel of 255 gives 1.0, and
			// (int)(1.0*255) gives 255 again.
			float r = FastColor.ARGB32.red(packedColor) / 255.0F;
			float g = FastColor.ARGB32.green(packedColor) / 255.0F;
			float b = FastColor.ARGB32.blue(packedColor) / 255.0F;
			float a = FastColor.ARGB32.alpha(packedColor) / 255.0F;
			ItemStack headStack = wearer.getItemBySlot(EquipmentSlot.HEAD);
			// Falls back to "gun" when no helmet is worn or the tag has no form; getString returns
			// an empty string for a missing key.
			String currentForm = "gun";
			if (!headStack.isEmpty() && headStack.getItem() instanceof NightmareArmorItem) {
				String nbtForm = headStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form");
				if (!nbtForm.isEmpty()) {
					currentForm = nbtForm;
				}
			}
			GenericHumanoidModel actualModel = getOrLoadModel(currentForm);
			// The pose flags and part transforms are copied because the armor layer animated this
			// proxy and not the cached model.
			actualModel.attackTime = this.attackTime;
			actualModel.riding = this.riding;
			actualModel.young = this.young;
			actualModel.leftArmPose = this.leftArmPose;
			actualModel.rightArmPose = this.rightArmPose;
			actualModel.crouching = this.crouching;
			actualModel.head.copyFrom(this.head);
			actualModel.hat.copyFrom(this.hat);
			actualModel.body.copyFrom(this.body);
			actualModel.rightArm.copyFrom(this.rightArm);
			actualModel.leftArm.copyFrom(this.leftArm);
			actualModel.rightLeg.copyFrom(this.rightLeg);
			actualModel.leftLeg.copyFrom(this.leftLeg);
			// Head shows head and hat, chest shows body and arms, and both legs and feet show the
			// two leg parts with the same form texture.
			actualModel.head.visible = (this.slot == EquipmentSlot.HEAD);
			actualModel.hat.visible = (this.slot == EquipmentSlot.HEAD);
			actualModel.body.visible = (this.slot == EquipmentSlot.CHEST);
			actualModel.rightArm.visible = (this.slot == EquipmentSlot.CHEST);
			actualModel.leftArm.visible = (this.slot == EquipmentSlot.CHEST);
			actualModel.rightLeg.visible = (this.slot == EquipmentSlot.LEGS || this.slot == EquipmentSlot.FEET);
			actualModel.leftLeg.visible = (this.slot == EquipmentSlot.LEGS || this.slot == EquipmentSlot.FEET);
			// Form "gun", for example, gives textures/entities/nightmare/gun.png in the mod's
			// namespace.
			ResourceLocation main = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/nightmare/" + currentForm + ".png");
			// The client's own buffer source is used instead of the passed buffer, so the render
			// type can carry the form's texture.
			MultiBufferSource bs = Minecraft.getInstance().renderBuffers().bufferSource();
			VertexConsumer vc = bs.getBuffer(RenderType.entityTranslucent(main));
			actualModel.renderToBuffer(poseStack, vc, light, overlay, FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255)));
			// The wing overlay is drawn only by the chest proxy, when the worn chestplate has
			// elytramode set or the wearer is gliding, and only if a matching wing texture exists.
			if (this.slot == EquipmentSlot.CHEST) {
				ItemStack chestStack = wearer.getItemBySlot(EquipmentSlot.CHEST);
				boolean hasElytraCompound = !chestStack.isEmpty() && chestStack.getItem() instanceof Chestplate
						&& chestStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");
				if (hasElytraCompound || wearer.isFallFlying()) {
					ResourceLocation elyraTex = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/nightmare/" + currentForm + "_elyra.png");
					if (textureExists(elyraTex)) {
						this.copyPropertiesTo(this.elytraModel);
						// With zero limb and age arguments, the wing pose comes from the wearer's
						// gliding or crouching state.
						this.elytraModel.setupAnim(wearer, 0, 0, 0, 0, 0);
						renderElytraPass(poseStack, bs, elyraTex, light, overlay, r, g, b, a);
					}
				}
			}
		}

		/**
		 * Opening and closing a stream tests for the resource. Any exception counts as missing,
		 * and that result is cached for good.
		 */
		private static boolean textureExists(ResourceLocation loc) {
			return TEXTURE_EXISTS_CACHE.computeIfAbsent(loc, l -> {
				try { Minecraft.getInstance().getResourceManager().open(l).close(); return true; }
				catch (Exception e) { return false; }
			});
		}

		/**
		 * pushPose/popPose keep the offset to this pass. The wings move 0.05 on z and grow by 0.2%
		 * so they sit just off the body.
		 */
		private void renderElytraPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex, int light, int overlay, float r, float g, float b, float a) {
			VertexConsumer vc = bs.getBuffer(RenderType.entityTranslucent(tex));
			ps.pushPose();
			ps.translate(0, 0, 0.05F);
			ps.scale(1.002F, 1.002F, 1.002F);
			this.elytraModel.renderToBuffer(ps, vc, light, overlay, FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255)));
			ps.popPose();
		}

		/**
		 * Resolves the form through FORM_TO_MODEL_MAP, then tries "Modelskin", then uses an empty
		 * model. An unmapped form gives a null name, attemptLoad returns null, and the fallback is
		 * used.
		 */
		private GenericHumanoidModel getOrLoadModel(String form) {
			return MODEL_CACHE.computeIfAbsent(form, k -> {
				String modelClass = NightmareModelManager.FORM_TO_MODEL_MAP.get(form);
				GenericHumanoidModel model = attemptLoad(modelClass);
				if (model == null) {
					LOGGER.warn("[NightmareArmor] Model for {} not found, using Modelskin fallback.", form);
					model = attemptLoad("Modelskin");
				}
				return model != null ? model : new GenericHumanoidModel(createDummyRoot());
			});
		}

		/**
		 * Chains class lookup, layer-location lookup and baking. A failure at any step returns
		 * null instead of throwing.
		 */
		private GenericHumanoidModel attemptLoad(String className) {
			if (className == null || className.isEmpty()) return null;
			Class<?> clazz = resolveClass(className);
			if (clazz != null) {
				ModelLayerLocation loc = resolveLayerLocation(clazz);
				if (loc != null) {
					try {
						return new GenericHumanoidModel(Minecraft.getInstance().getEntityModels().bakeLayer(loc));
					} catch (Exception e) {
						LOGGER.error("[NightmareArmor] Failed to bake layer for class: {}", className);
					}
				}
			}
			return null;
		}

		/**
		 * A dotted name is treated as fully qualified. Otherwise the name is appended directly to
		 * each search prefix in order, and the first class found wins.
		 */
		private Class<?> resolveClass(String name) {
			if (name.contains(".")) {
				try { return Class.forName(name); } catch (Exception e) { return null; }
			}
			for (String pkg : NightmareModelManager.SEARCH_PACKAGES) {
				try { return Class.forName(pkg + name); } catch (Exception ignored) {}
			}
			return null;
		}

		private ModelLayerLocation resolveLayerLocation(Class<?> clazz) {
			// get(null) reads a static field. A missing field, a non-static field or a value of
			// the wrong type all return null.
			try { return (ModelLayerLocation) clazz.getField("LAYER_LOCATION").get(null); } catch (Exception e) { return null; }
		}
	}

	/**
	 * Rebuilds a root with the standard child names from baked roots that may name their parts in
	 * lower_snake or CamelCase.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class GenericHumanoidModel extends HumanoidModel<LivingEntity> {
		public GenericHumanoidModel(ModelPart root) {
			super(new ModelPart(Collections.emptyList(), Map.of(
					"head", getChildSafe(root, "head", "Head"),
					"hat", getChildSafe(root, "hat", "Hat"),
					"body", getChildSafe(root, "body", "Body"),
					"right_arm", getChildSafe(root, "right_arm", "RightArm"),
					"left_arm", getChildSafe(root, "left_arm", "LeftArm"),
					"right_leg", getChildSafe(root, "right_leg", "RightLeg"),
					"left_leg", getChildSafe(root, "left_leg", "LeftLeg")
			)));
		}

		/**
		 * Tries each name in order, since getChild throws for a missing child. If none match, an
		 * empty part is used, so the model still builds and draws nothing there.
		 */
		private static ModelPart getChildSafe(ModelPart root, String... names) {
			for (String n : names) {
				try { return root.getChild(n); } catch (Exception ignored) {}
			}
			return new ModelPart(Collections.emptyList(), Collections.emptyMap());
		}
	}

	/**
	 * The proxy uses the slot fixed by the item rather than the slot passed in, and a new proxy is
	 * built on every call.
	 */
	private static void setupArmorRenderer(Consumer<IClientItemExtensions> consumer, EquipmentSlot slot) {
		consumer.accept(new IClientItemExtensions() {
			@Override
			public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot s, HumanoidModel<?> defaultModel) {
				return new DynamicNightmareProxyModel(entity, slot);
			}
		});
	}

	public static class Helmet extends NightmareArmorItem {
		public Helmet() { super(ArmorItem.Type.HELMET, new Item.Properties().durability(165)); }
		public void initializeClient(Consumer<IClientItemExtensions> consumer) { setupArmorRenderer(consumer, EquipmentSlot.HEAD); }
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			// Runs the helmet procedure only when this stack is among the player's worn armor
			// stacks, not when it is merely carried.
			if (entity instanceof Player player && Iterables.contains(player.getArmorSlots(), itemstack)) {
				NightmareArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
			}
		}
	}

	public static class Chestplate extends NightmareArmorItem {
		/**
		 * Gliding allowance restored whenever the flag is seen; decremented by one per
		 * canElytraFly call after that.
		 */
		private static final int GRACE_TICKS = 60;
		// Ticks of gliding still allowed after elytra mode stops being granted
		private static final Map<LivingEntity, Integer> GLIDE_GRACE = Collections.synchronizedMap(new WeakHashMap<>());
		public Chestplate() { super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240)); }
		public void initializeClient(Consumer<IClientItemExtensions> consumer) { setupArmorRenderer(consumer, EquipmentSlot.CHEST); }
		@Override
		public boolean canElytraFly(ItemStack stack, LivingEntity living) {
			if (!living.isFallFlying()) { GLIDE_GRACE.remove(living); }
			if (computeGlideAllowed(stack, living)) { GLIDE_GRACE.put(living, GRACE_TICKS); return true; }
			int grace = GLIDE_GRACE.getOrDefault(living, 0);
			if (grace > 0) { GLIDE_GRACE.put(living, grace - 1); return true; }
			return false;
		}
		@Override
		public boolean elytraFlightTick(ItemStack stack, LivingEntity living, int flightTicks) {
			// Emits the glide game event on the server only. Returning true keeps the flight
			// going, and no durability is used here.
			if (!living.level().isClientSide) { living.gameEvent(GameEvent.ELYTRA_GLIDE); }
			return true;
		}
		private boolean computeGlideAllowed(ItemStack current, LivingEntity living) {
			ItemStack worn = living.getItemBySlot(EquipmentSlot.CHEST);
			// If the chest slot doesn't hold a chestplate of this set, the queried stack's own
			// flag decides.
			if (worn.isEmpty() || !(worn.getItem() instanceof Chestplate)) { worn = current; }
			return worn.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");
		}
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (!world.isClientSide && entity instanceof LivingEntity living) {
				// Server-side cleanup once the entity stops gliding. Because the map is weak,
				// entries also go when the entity is collected.
				if (!living.isFallFlying()) { GLIDE_GRACE.remove(living); }
			}
		}
	}

	public static class Leggings extends NightmareArmorItem {
		/**
		 * Registers a leg-slot proxy, which shows both leg parts.
		 */
		public Leggings() { super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(225)); }
		public void initializeClient(Consumer<IClientItemExtensions> consumer) { setupArmorRenderer(consumer, EquipmentSlot.LEGS); }
	}

	public static class Boots extends NightmareArmorItem {
		/**
		 * Registers a feet-slot proxy, which shows the same two leg parts as the leggings.
		 */
		public Boots() { super(ArmorItem.Type.BOOTS, new Item.Properties().durability(195)); }
		public void initializeClient(Consumer<IClientItemExtensions> consumer) { setupArmorRenderer(consumer, EquipmentSlot.FEET); }
	}
}
