// Stand-in for Fabric API's PacketSender: only named by the JOIN event.
package net.fabricmc.fabric.api.networking.v1;

/**
 * No methods here, unlike Fabric API's PacketSender, which creates and sends packets.
 */
public interface PacketSender {
}
