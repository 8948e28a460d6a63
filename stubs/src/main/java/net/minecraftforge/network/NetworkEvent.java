// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: the context a message arrives with.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // the sending player on the server; null on the client
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
