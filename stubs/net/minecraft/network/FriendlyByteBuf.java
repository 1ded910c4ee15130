// Stand-in for the host: FriendlyByteBuf (netty ByteBuf wrapper with game types), written from the mod's calls.
package net.minecraft.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf extends ByteBuf {
	public static final int MAX_STRING_LENGTH = 32767;
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & -128) != 0) {
			writeByte(value & 127 | 128);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}

	public int readVarInt() {
		int result = 0, shift = 0;
		byte b;
		do {
			b = readByte();
			result |= (b & 127) << shift;
			shift += 7;
			if (shift > 35)
				throw new RuntimeException("VarInt too big");
		} while ((b & 128) != 0);
		return result;
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & -128L) != 0L) {
			writeByte((int) (value & 127L) | 128);
			value >>>= 7;
		}
		writeByte((int) value);
		return this;
	}

	public long readVarLong() {
		long result = 0L;
		int shift = 0;
		byte b;
		do {
			b = readByte();
			result |= (long) (b & 127) << shift;
			shift += 7;
			if (shift > 70)
				throw new RuntimeException("VarLong too big");
		} while ((b & 128) != 0);
		return result;
	}

	public FriendlyByteBuf writeUtf(String text) {
		return writeUtf(text, MAX_STRING_LENGTH);
	}

	public FriendlyByteBuf writeUtf(String text, int maxLength) {
		if (text.length() > maxLength)
			throw new RuntimeException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public String readUtf() {
		return readUtf(MAX_STRING_LENGTH);
	}

	public String readUtf(int maxLength) {
		int len = readVarInt();
		byte[] bytes = new byte[len];
		readBytes(bytes);
		String s = new String(bytes, StandardCharsets.UTF_8);
		if (s.length() > maxLength)
			throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}

	public FriendlyByteBuf writeNbt(Tag tag) {
		if (tag == null)
			tag = EndTag.INSTANCE;
		try {
			NbtIo.writeUnnamedTagWithFallback(tag, new ByteBufOutputStream(this));
		} catch (IOException e) {
			throw new RuntimeException("Failed to write NBT", e);
		}
		return this;
	}

	public CompoundTag readNbt() {
		Tag t = readNbtTag();
		if (t == null || t instanceof EndTag)
			return null;
		if (t instanceof CompoundTag c)
			return c;
		throw new RuntimeException("Not a compound tag: " + t);
	}

	/** Host-internal: reads any NBT tag written by writeNbt. */
	public Tag readNbtTag() {
		try {
			return NbtIo.readAnyTag(new ByteBufInputStream(this));
		} catch (IOException e) {
			throw new RuntimeException("Failed to read NBT", e);
		}
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		writeLong(pos.asLong());
		return this;
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(readLong());
	}

	public FriendlyByteBuf writeByteArray(byte[] array) {
		writeVarInt(array.length);
		writeBytes(array);
		return this;
	}

	public byte[] readByteArray() {
		byte[] a = new byte[readVarInt()];
		readBytes(a);
		return a;
	}


	@Override
	public int refCnt() {
		return source.refCnt();
	}

	@Override
	public boolean release() {
		return source.release();
	}

	@Override
	public boolean release(int decrement) {
		return source.release(decrement);
	}

	@Override
	public int capacity() {
		return source.capacity();
	}

	@Override
	public io.netty.buffer.ByteBuf capacity(int p0) {
		return source.capacity(p0);
	}

	@Override
	public int maxCapacity() {
		return source.maxCapacity();
	}

	@Override
	public io.netty.buffer.ByteBufAllocator alloc() {
		return source.alloc();
	}

	@Override
	public java.nio.ByteOrder order() {
		return source.order();
	}

	@Override
	public io.netty.buffer.ByteBuf order(java.nio.ByteOrder p0) {
		return source.order(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf unwrap() {
		return source.unwrap();
	}

	@Override
	public boolean isDirect() {
		return source.isDirect();
	}

	@Override
	public boolean isReadOnly() {
		return source.isReadOnly();
	}

	@Override
	public io.netty.buffer.ByteBuf asReadOnly() {
		return source.asReadOnly();
	}

	@Override
	public int readerIndex() {
		return source.readerIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf readerIndex(int p0) {
		return source.readerIndex(p0);
	}

	@Override
	public int writerIndex() {
		return source.writerIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf writerIndex(int p0) {
		return source.writerIndex(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf setIndex(int p0, int p1) {
		return source.setIndex(p0, p1);
	}

	@Override
	public int readableBytes() {
		return source.readableBytes();
	}

	@Override
	public int writableBytes() {
		return source.writableBytes();
	}

	@Override
	public int maxWritableBytes() {
		return source.maxWritableBytes();
	}

	@Override
	public boolean isReadable() {
		return source.isReadable();
	}

	@Override
	public boolean isReadable(int p0) {
		return source.isReadable(p0);
	}

	@Override
	public boolean isWritable() {
		return source.isWritable();
	}

	@Override
	public boolean isWritable(int p0) {
		return source.isWritable(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf clear() {
		return source.clear();
	}

	@Override
	public io.netty.buffer.ByteBuf markReaderIndex() {
		return source.markReaderIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf resetReaderIndex() {
		return source.resetReaderIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf markWriterIndex() {
		return source.markWriterIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf resetWriterIndex() {
		return source.resetWriterIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf discardReadBytes() {
		return source.discardReadBytes();
	}

	@Override
	public io.netty.buffer.ByteBuf discardSomeReadBytes() {
		return source.discardSomeReadBytes();
	}

	@Override
	public io.netty.buffer.ByteBuf ensureWritable(int p0) {
		return source.ensureWritable(p0);
	}

	@Override
	public int ensureWritable(int p0, boolean p1) {
		return source.ensureWritable(p0, p1);
	}

	@Override
	public boolean getBoolean(int p0) {
		return source.getBoolean(p0);
	}

	@Override
	public byte getByte(int p0) {
		return source.getByte(p0);
	}

	@Override
	public short getUnsignedByte(int p0) {
		return source.getUnsignedByte(p0);
	}

	@Override
	public short getShort(int p0) {
		return source.getShort(p0);
	}

	@Override
	public short getShortLE(int p0) {
		return source.getShortLE(p0);
	}

	@Override
	public int getUnsignedShort(int p0) {
		return source.getUnsignedShort(p0);
	}

	@Override
	public int getUnsignedShortLE(int p0) {
		return source.getUnsignedShortLE(p0);
	}

	@Override
	public int getMedium(int p0) {
		return source.getMedium(p0);
	}

	@Override
	public int getMediumLE(int p0) {
		return source.getMediumLE(p0);
	}

	@Override
	public int getUnsignedMedium(int p0) {
		return source.getUnsignedMedium(p0);
	}

	@Override
	public int getUnsignedMediumLE(int p0) {
		return source.getUnsignedMediumLE(p0);
	}

	@Override
	public int getInt(int p0) {
		return source.getInt(p0);
	}

	@Override
	public int getIntLE(int p0) {
		return source.getIntLE(p0);
	}

	@Override
	public long getUnsignedInt(int p0) {
		return source.getUnsignedInt(p0);
	}

	@Override
	public long getUnsignedIntLE(int p0) {
		return source.getUnsignedIntLE(p0);
	}

	@Override
	public long getLong(int p0) {
		return source.getLong(p0);
	}

	@Override
	public long getLongLE(int p0) {
		return source.getLongLE(p0);
	}

	@Override
	public char getChar(int p0) {
		return source.getChar(p0);
	}

	@Override
	public float getFloat(int p0) {
		return source.getFloat(p0);
	}

	@Override
	public double getDouble(int p0) {
		return source.getDouble(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1) {
		return source.getBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
		return source.getBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
		return source.getBytes(p0, p1, p2, p3);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1) {
		return source.getBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) {
		return source.getBytes(p0, p1, p2, p3);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, java.nio.ByteBuffer p1) {
		return source.getBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException {
		return source.getBytes(p0, p1, p2);
	}

	@Override
	public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException {
		return source.getBytes(p0, p1, p2);
	}

	@Override
	public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
		return source.getBytes(p0, p1, p2, p3);
	}

	@Override
	public java.lang.CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2) {
		return source.getCharSequence(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf setBoolean(int p0, boolean p1) {
		return source.setBoolean(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setByte(int p0, int p1) {
		return source.setByte(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setShort(int p0, int p1) {
		return source.setShort(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setShortLE(int p0, int p1) {
		return source.setShortLE(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setMedium(int p0, int p1) {
		return source.setMedium(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setMediumLE(int p0, int p1) {
		return source.setMediumLE(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setInt(int p0, int p1) {
		return source.setInt(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setIntLE(int p0, int p1) {
		return source.setIntLE(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setLong(int p0, long p1) {
		return source.setLong(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setLongLE(int p0, long p1) {
		return source.setLongLE(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setChar(int p0, int p1) {
		return source.setChar(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setFloat(int p0, float p1) {
		return source.setFloat(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setDouble(int p0, double p1) {
		return source.setDouble(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1) {
		return source.setBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
		return source.setBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
		return source.setBytes(p0, p1, p2, p3);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1) {
		return source.setBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) {
		return source.setBytes(p0, p1, p2, p3);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int p0, java.nio.ByteBuffer p1) {
		return source.setBytes(p0, p1);
	}

	@Override
	public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException {
		return source.setBytes(p0, p1, p2);
	}

	@Override
	public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException {
		return source.setBytes(p0, p1, p2);
	}

	@Override
	public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
		return source.setBytes(p0, p1, p2, p3);
	}

	@Override
	public io.netty.buffer.ByteBuf setZero(int p0, int p1) {
		return source.setZero(p0, p1);
	}

	@Override
	public int setCharSequence(int p0, java.lang.CharSequence p1, java.nio.charset.Charset p2) {
		return source.setCharSequence(p0, p1, p2);
	}

	@Override
	public boolean readBoolean() {
		return source.readBoolean();
	}

	@Override
	public byte readByte() {
		return source.readByte();
	}

	@Override
	public short readUnsignedByte() {
		return source.readUnsignedByte();
	}

	@Override
	public short readShort() {
		return source.readShort();
	}

	@Override
	public short readShortLE() {
		return source.readShortLE();
	}

	@Override
	public int readUnsignedShort() {
		return source.readUnsignedShort();
	}

	@Override
	public int readUnsignedShortLE() {
		return source.readUnsignedShortLE();
	}

	@Override
	public int readMedium() {
		return source.readMedium();
	}

	@Override
	public int readMediumLE() {
		return source.readMediumLE();
	}

	@Override
	public int readUnsignedMedium() {
		return source.readUnsignedMedium();
	}

	@Override
	public int readUnsignedMediumLE() {
		return source.readUnsignedMediumLE();
	}

	@Override
	public int readInt() {
		return source.readInt();
	}

	@Override
	public int readIntLE() {
		return source.readIntLE();
	}

	@Override
	public long readUnsignedInt() {
		return source.readUnsignedInt();
	}

	@Override
	public long readUnsignedIntLE() {
		return source.readUnsignedIntLE();
	}

	@Override
	public long readLong() {
		return source.readLong();
	}

	@Override
	public long readLongLE() {
		return source.readLongLE();
	}

	@Override
	public char readChar() {
		return source.readChar();
	}

	@Override
	public float readFloat() {
		return source.readFloat();
	}

	@Override
	public double readDouble() {
		return source.readDouble();
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(int p0) {
		return source.readBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readSlice(int p0) {
		return source.readSlice(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readRetainedSlice(int p0) {
		return source.readRetainedSlice(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0) {
		return source.readBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1) {
		return source.readBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
		return source.readBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(byte[] p0) {
		return source.readBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(byte[] p0, int p1, int p2) {
		return source.readBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer p0) {
		return source.readBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException {
		return source.readBytes(p0, p1);
	}

	@Override
	public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException {
		return source.readBytes(p0, p1);
	}

	@Override
	public java.lang.CharSequence readCharSequence(int p0, java.nio.charset.Charset p1) {
		return source.readCharSequence(p0, p1);
	}

	@Override
	public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
		return source.readBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf skipBytes(int p0) {
		return source.skipBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBoolean(boolean p0) {
		return source.writeBoolean(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeByte(int p0) {
		return source.writeByte(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeShort(int p0) {
		return source.writeShort(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeShortLE(int p0) {
		return source.writeShortLE(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeMedium(int p0) {
		return source.writeMedium(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeMediumLE(int p0) {
		return source.writeMediumLE(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeInt(int p0) {
		return source.writeInt(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeIntLE(int p0) {
		return source.writeIntLE(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeLong(long p0) {
		return source.writeLong(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeLongLE(long p0) {
		return source.writeLongLE(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeChar(int p0) {
		return source.writeChar(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeFloat(float p0) {
		return source.writeFloat(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeDouble(double p0) {
		return source.writeDouble(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0) {
		return source.writeBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1) {
		return source.writeBytes(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
		return source.writeBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(byte[] p0) {
		return source.writeBytes(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(byte[] p0, int p1, int p2) {
		return source.writeBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer p0) {
		return source.writeBytes(p0);
	}

	@Override
	public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException {
		return source.writeBytes(p0, p1);
	}

	@Override
	public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException {
		return source.writeBytes(p0, p1);
	}

	@Override
	public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
		return source.writeBytes(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf writeZero(int p0) {
		return source.writeZero(p0);
	}

	@Override
	public int writeCharSequence(java.lang.CharSequence p0, java.nio.charset.Charset p1) {
		return source.writeCharSequence(p0, p1);
	}

	@Override
	public int indexOf(int p0, int p1, byte p2) {
		return source.indexOf(p0, p1, p2);
	}

	@Override
	public int bytesBefore(byte p0) {
		return source.bytesBefore(p0);
	}

	@Override
	public int bytesBefore(int p0, byte p1) {
		return source.bytesBefore(p0, p1);
	}

	@Override
	public int bytesBefore(int p0, int p1, byte p2) {
		return source.bytesBefore(p0, p1, p2);
	}

	@Override
	public int forEachByte(io.netty.util.ByteProcessor p0) {
		return source.forEachByte(p0);
	}

	@Override
	public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2) {
		return source.forEachByte(p0, p1, p2);
	}

	@Override
	public int forEachByteDesc(io.netty.util.ByteProcessor p0) {
		return source.forEachByteDesc(p0);
	}

	@Override
	public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2) {
		return source.forEachByteDesc(p0, p1, p2);
	}

	@Override
	public io.netty.buffer.ByteBuf copy() {
		return source.copy();
	}

	@Override
	public io.netty.buffer.ByteBuf copy(int p0, int p1) {
		return source.copy(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf slice() {
		return source.slice();
	}

	@Override
	public io.netty.buffer.ByteBuf retainedSlice() {
		return source.retainedSlice();
	}

	@Override
	public io.netty.buffer.ByteBuf slice(int p0, int p1) {
		return source.slice(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf retainedSlice(int p0, int p1) {
		return source.retainedSlice(p0, p1);
	}

	@Override
	public io.netty.buffer.ByteBuf duplicate() {
		return source.duplicate();
	}

	@Override
	public io.netty.buffer.ByteBuf retainedDuplicate() {
		return source.retainedDuplicate();
	}

	@Override
	public int nioBufferCount() {
		return source.nioBufferCount();
	}

	@Override
	public java.nio.ByteBuffer nioBuffer() {
		return source.nioBuffer();
	}

	@Override
	public java.nio.ByteBuffer nioBuffer(int p0, int p1) {
		return source.nioBuffer(p0, p1);
	}

	@Override
	public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) {
		return source.internalNioBuffer(p0, p1);
	}

	@Override
	public java.nio.ByteBuffer[] nioBuffers() {
		return source.nioBuffers();
	}

	@Override
	public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) {
		return source.nioBuffers(p0, p1);
	}

	@Override
	public boolean hasArray() {
		return source.hasArray();
	}

	@Override
	public byte[] array() {
		return source.array();
	}

	@Override
	public int arrayOffset() {
		return source.arrayOffset();
	}

	@Override
	public boolean hasMemoryAddress() {
		return source.hasMemoryAddress();
	}

	@Override
	public long memoryAddress() {
		return source.memoryAddress();
	}

	@Override
	public java.lang.String toString(java.nio.charset.Charset p0) {
		return source.toString(p0);
	}

	@Override
	public java.lang.String toString(int p0, int p1, java.nio.charset.Charset p2) {
		return source.toString(p0, p1, p2);
	}

	@Override
	public int hashCode() {
		return source.hashCode();
	}

	@Override
	public boolean equals(java.lang.Object p0) {
		return source.equals(p0);
	}

	@Override
	public int compareTo(io.netty.buffer.ByteBuf p0) {
		return source.compareTo(p0);
	}

	@Override
	public java.lang.String toString() {
		return source.toString();
	}

	@Override
	public io.netty.buffer.ByteBuf retain(int p0) {
		return source.retain(p0);
	}

	@Override
	public io.netty.buffer.ByteBuf retain() {
		return source.retain();
	}

	@Override
	public io.netty.buffer.ByteBuf touch() {
		return source.touch();
	}

	@Override
	public io.netty.buffer.ByteBuf touch(java.lang.Object p0) {
		return source.touch(p0);
	}
}
