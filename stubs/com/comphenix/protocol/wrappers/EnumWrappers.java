// Stand-in for ProtocolLib: the enums of packet fields that the plug-in reads.
package com.comphenix.protocol.wrappers;

public class EnumWrappers {

	/**
	 * The status of a client's dig packet.
	 */
	public enum PlayerDigType {
		RELEASE_USE_ITEM
	}
}
