// Stand-in for Minecraft's ServerPlayer: opens menus (and the client's copy), keeps them in sync and closes invalid ones.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        // A null menu is not handled here, while Minecraft's openMenu returns an empty OptionalInt
        // when the provider gives none.
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        int id = containerCounter;
        // This reads the client's menu straight from the client player in the same process, where
        // Minecraft sends packets over the connection.
        menu.remote = () -> {
            AbstractContainerMenu client = Minecraft.getInstance().player.containerMenu;
            return client != null && client.containerId == id ? client : null;
        };
        syncInventory();
        Connection.openScreen(menu.getType(), id, provider.getDisplayName());
        menu.sendAllDataToRemote();
        return OptionalInt.of(id);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
        syncInventory();
    }

    /** Closes the menu here and the screen on the client. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        Connection.closeScreen();
    }

    public void doCloseContainer() {
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        if (menu != null) menu.removed(this);
    }

    /** Copies every slot to the client's copy of the inventory. */
    public void syncInventory() {
        Inventory client = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < client.getContainerSize(); i++) client.setItem(i, getInventory().getItem(i).copy());
        client.setSelectedSlot(getInventory().getSelectedSlot());
    }
}
