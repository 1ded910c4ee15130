// Stand-in for the host: the vanilla synced value serializers, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
	/**
	 * Only the serializers below are registered, so the ids that getSerializer maps from list
	 * positions need not match Minecraft's, whose list also holds block states, particles,
	 * rotations and more; POSE, for example, is position 14 here.
	 */
	private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();
	public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.forValueType(ByteBufCodecs.BYTE));
	public static final EntityDataSerializer<Integer> INT = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT));
	public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG));
	public static final EntityDataSerializer<Float> FLOAT = register(EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT));
	public static final EntityDataSerializer<String> STRING = register(EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8));
	public static final EntityDataSerializer<Component> COMPONENT = register(
			EntityDataSerializer.forValueType(ByteBufCodecs.fromCodecWithRegistries(ComponentSerialization.CODEC)));
	public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = register(
			EntityDataSerializer.forValueType(ByteBufCodecs.optional(ByteBufCodecs.fromCodecWithRegistries(ComponentSerialization.CODEC))));
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = register(new EntityDataSerializer<>() {
		@Override
		public StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> codec() {
			return ItemStack.OPTIONAL_STREAM_CODEC;
		}

		@Override
		public ItemStack copy(ItemStack value) {
			return value.copy();
		}
	});
	public static final EntityDataSerializer<Boolean> BOOLEAN = register(EntityDataSerializer.forValueType(ByteBufCodecs.BOOL));
	public static final EntityDataSerializer<BlockPos> BLOCK_POS = register(
			EntityDataSerializer.forValueType(StreamCodec.of((b, v) -> b.writeLong(v.asLong()), b -> BlockPos.of(b.readLong()))));
	public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = register(
			EntityDataSerializer.forValueType(ByteBufCodecs.optional(StreamCodec.of((b, v) -> b.writeLong(v.asLong()), b -> BlockPos.of(b.readLong())))));
	public static final EntityDataSerializer<Direction> DIRECTION = register(
			EntityDataSerializer.forValueType(StreamCodec.of((b, v) -> b.writeByte(v.get3DDataValue()), b -> Direction.from3DDataValue(b.readByte()))));
	public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = register(EntityDataSerializer.forValueType(
			ByteBufCodecs.optional(StreamCodec.of((b, v) -> {
				b.writeLong(v.getMostSignificantBits());
				b.writeLong(v.getLeastSignificantBits());
			}, b -> new UUID(b.readLong(), b.readLong())))));
	public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = register(new EntityDataSerializer<>() {
		@Override
		public StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, CompoundTag> codec() {
			return ByteBufCodecs.COMPOUND_TAG;
		}

		@Override
		public CompoundTag copy(CompoundTag value) {
			return value.copy();
		}
	});
	public static final EntityDataSerializer<Pose> POSE = register(
			EntityDataSerializer.forValueType(StreamCodec.of((b, v) -> b.writeByte(v.ordinal()), b -> Pose.values()[b.readByte()])));

	private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
		SERIALIZERS.add(serializer);
		return serializer;
	}

	public static EntityDataSerializer<?> getSerializer(int id) {
		return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null;
	}

	private EntityDataSerializers() {
	}
}
