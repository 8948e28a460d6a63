// Stand-in for the LuckPerms mod (mod id luckperms): registers itself as the LuckPerms API's provider and answers
// only the API members that FCM Clans calls (through java.lang.reflect.Proxy), keeping each user's nodes in memory.
package me.lucko.luckperms.forge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.SuffixNode;
import net.minecraftforge.fml.common.Mod;

@Mod("luckperms")
public class LPForgeBootstrap {
    private static final Map<UUID, List<Node>> NODES = new HashMap<>();

    public LPForgeBootstrap() throws ReflectiveOperationException {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, (self, method, args) -> switch (method.getName()) {
            case "getUserManager" -> proxy(UserManager.class, LPForgeBootstrap::userManager);
            // Every registry method returns a suffix builder, so a request for a prefix or
            // permission builder also gets one, unlike LuckPerms.
            case "getNodeBuilderRegistry" -> proxy(NodeBuilderRegistry.class, (registry, forSuffix, none) -> suffixBuilder());
            // Only getUserManager and getNodeBuilderRegistry are answered here; any other
            // LuckPerms call throws UnsupportedOperationException, whereas LuckPerms implements
            // them.
            default -> throw new UnsupportedOperationException(method.getName());
        }));
    }

    // the chat suffix LuckPerms would show: the one of highest priority
    public static String suffix(UUID player) {
        return NODES.getOrDefault(player, List.of()).stream()
                .filter(SuffixNode.class::isInstance).map(SuffixNode.class::cast)
                .max((a, b) -> Integer.compare(a.getPriority(), b.getPriority()))
                .map(SuffixNode::getMetaValue).orElse(null);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) ->
                method.isDefault() && !method.getName().equals("modifyUser") ? InvocationHandler.invokeDefault(self, method, args) : handler.invoke(self, method, args)));
    }

    // modifyUser runs at once here, where LuckPerms would load and save the user on its own threads
    @SuppressWarnings("unchecked")
    private static Object userManager(Object self, Method method, Object[] args) {
        if (!method.getName().equals("modifyUser")) {
            throw new UnsupportedOperationException(method.getName());
        }
        UUID id = (UUID) args[0];
        ((Consumer<User>) args[1]).accept(proxy(User.class, (user, data, none) -> proxy(NodeMap.class, (map, change, changeArgs) -> nodeMap(id, change, changeArgs))));
        return CompletableFuture.completedFuture(null);
    }

    @SuppressWarnings("unchecked")
    private static Object nodeMap(UUID id, Method method, Object[] args) {
        List<Node> nodes = NODES.computeIfAbsent(id, ignored -> new ArrayList<>());
        switch (method.getName()) {
            case "add" -> {
                if (nodes.contains(args[0])) {
                    return DataMutateResult.FAIL_ALREADY_HAS;
                }
                nodes.add((Node) args[0]);
                return DataMutateResult.SUCCESS;
            }
            case "clear" -> {
                nodes.removeIf((Predicate<? super Node>) args[0]);
                return null;
            }
            // The node map answers only add and clear; any other call throws.
            default -> throw new UnsupportedOperationException(method.getName());
        }
    }

    private static SuffixNode.Builder suffixBuilder() {
        Object[] suffix = new Object[2];
        return proxy(SuffixNode.Builder.class, (self, method, args) -> {
            switch (method.getName()) {
                case "suffix" -> suffix[0] = args[0];
                case "priority" -> suffix[1] = args[0];
                case "build" -> {
                    return suffixNode((String) suffix[0], (Integer) suffix[1]);
                }
                default -> throw new UnsupportedOperationException(method.getName());
            }
            return self;
        });
    }

    private static SuffixNode suffixNode(String value, int priority) {
        String key = "suffix." + priority + "." + value;
        return proxy(SuffixNode.class, (self, method, args) -> switch (method.getName()) {
            case "getKey", "toString" -> key;
            case "getMetaValue" -> value;
            case "getPriority" -> priority;
            case "getValue" -> true;
            case "hashCode" -> key.hashCode();
            case "equals" -> args[0] instanceof Node other && other.getKey().equals(key);
            default -> throw new UnsupportedOperationException(method.getName());
        });
    }
}
