// Stand-in for ProtocolLib: the order packet adapters run in, LOWEST first.
package com.comphenix.protocol.events;

public enum ListenerPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
