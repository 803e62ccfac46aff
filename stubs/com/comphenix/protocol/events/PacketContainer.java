// Stand-in for ProtocolLib: a packet, its type and its integer fields.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Arrays;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {

	private final PacketType type;
	private final StructureModifier<Integer> integers;

	public PacketContainer(PacketType type, Integer... integers) {
		this.type = type;
		this.integers = new StructureModifier<Integer>(new ArrayList<Integer>(Arrays.asList(integers)));
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<Integer> getIntegers() {
		return integers;
	}
}
