// Stand-in for ProtocolLib: reads the fields of one kind in a packet.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {

	private final List<Object> fields;
	private final Class<T> type;

	public StructureModifier(List<Object> fields, Class<T> type) {
		this.fields = fields;
		this.type = type;
	}

	/**
	 * The field of this kind with that index, counting only the fields of this kind.
	 */
	public T read(int index) {
		int n = 0;
		for (Object field : fields)
			if (type.isInstance(field) && n++ == index)
				return type.cast(field);
		throw new IndexOutOfBoundsException("no " + type.getSimpleName() + " field " + index);
	}
}
