// Stand-in for Forge's SimpleChannel: each message is encoded to bytes and decoded on the other side of the one JVM.
// The last message for each player is kept: it arrives at once when that player's client is the local one, else when it becomes so.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<UUID, Object> last = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public void sendToServer(Object message) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The message is handled at once on the caller's thread, unlike Forge, where the server
        // gets it later over the connection.
        receive(encode(message), player.serverPlayer());
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        UUID player = target.player().m_20148_();
        // The message object is kept and encoded only when it is delivered, so changes made to it
        // after sending show up, unlike Forge, which encodes at send time.
        last.put(player, message);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(player)) {
            deliverLast(player);
        }
    }

    public void deliverLast(UUID player) {
        if (last.containsKey(player)) {
            receive(encode(last.get(player)), null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) byType.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf().writeInt(builder.id);
        builder.encoder.accept(message, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer, ServerPlayer sender) {
        MessageBuilder<M> builder = (MessageBuilder<M>) byId.get(buffer.readInt());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        builder.consumer.accept(builder.decoder.apply(buffer), () -> context);
    }

    @Override
    public String toString() {
        return name + " v" + version + ", " + byId.size() + " messages";
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            byId.put(id, this);
            byType.put(type, this);
        }
    }
}
