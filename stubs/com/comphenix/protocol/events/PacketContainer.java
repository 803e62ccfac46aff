// Stand-in for ProtocolLib: a packet, its type and its fields.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

public class PacketContainer {

	private final PacketType type;
	/**
	 * The fields in order; each modifier sees those of its own kind.
	 */
	private final List<Object> fields;

	public PacketContainer(PacketType type, Object... fields) {
		this.type = type;
		this.fields = Arrays.asList(fields);
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<Integer> getIntegers() {
		return new StructureModifier<Integer>(fields, Integer.class);
	}

	public StructureModifier<PlayerDigType> getPlayerDigTypes() {
		return new StructureModifier<PlayerDigType>(fields, PlayerDigType.class);
	}
}
