/*
 * Asks the server for fresh clan state and then opens the medkit revive screen.
 */
package ru.melralio.fcmclans.client;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

import ru.melralio.fcmclans.client.gui.MedkitReviveScreen;
import ru.melralio.fcmclans.network.ClanNetwork;

public final class ClientMedkitMenuOpener {
    private ClientMedkitMenuOpener() {
    }

    public static void open() {
        CompoundTag request = new CompoundTag();
        request.m_128359_("action", "request_state");
        ClanNetwork.sendToServer(request);
        // The screen is shown right after sending, without waiting for any reply.
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new MedkitReviveScreen());
    }
}
