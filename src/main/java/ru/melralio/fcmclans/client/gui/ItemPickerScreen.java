/*
 * Shows every registered item except one excluded entry as a grid of 8 columns by 5 rows, passes
 * the clicked item's registry key as a string to the callback, then returns to the parent screen.
 * The item list is filled once in the constructor. The scroll row is shared by the wheel, click
 * and render methods, which must compute the same grid origin, pitch and first index for clicks to
 * land on drawn cells.
 */
package ru.melralio.fcmclans.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ItemPickerScreen extends Screen {
    private static final int COLUMNS = 8;
    private final Screen parent;
    private final Consumer<String> onPick;
    /**
     * Kept in registry iteration order; an index here drives both drawing and hit testing.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Counts whole rows, not pixels, from 0 to the row count minus 5.
     */
    private int scroll;

    public ItemPickerScreen(Screen parent, Consumer<String> onPick) {
        super(Component.m_237115_("screen.fcmclans.item_picker.title"));
        this.parent = parent;
        this.onPick = onPick;
        BuiltInRegistries.f_257033_.m_123024_()
                .filter(item -> item != Items.f_41852_)
                .forEach(items::add);
    }

    @Override
    protected void m_7856_() {
        // Back button, 80 pixels wide, centered near the bottom, leaves without calling the
        // callback.
        m_142416_(Button.m_253074_(Component.m_237115_("button.fcmclans.back"), button -> this.f_96541_.m_91152_(this.parent))
                .m_252794_(this.f_96543_ / 2 - 40, this.f_96544_ - 26)
                .m_253046_(80, 20)
                .m_253136_());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // five rows are visible at once
        int maxScroll = Math.max(0, (int) Math.ceil(this.items.size() / (double) COLUMNS) - 5);
        this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Eight cells at a 22-pixel pitch span 176 pixels, so subtracting 88 centers the grid; the
        // 2-pixel gaps between 20-pixel cells hit nothing.
        int startX = this.f_96543_ / 2 - 88;
        int startY = 42;
        int first = this.scroll * COLUMNS;
        for (int row = 0; row < 5; row++)
            for (int col = 0; col < COLUMNS; col++) {
                int index = first + row * COLUMNS + col;
                // Skips the empty slots of a partial last row.
                if (index >= this.items.size()) continue;
                int x = startX + col * 22;
                int y = startY + row * 22;
                if (mouseX >= x && mouseX <= x + 20 && mouseY >= y && mouseY <= y + 20) {
                    // The callback runs before the parent screen is restored.
                    this.onPick.accept(BuiltInRegistries.f_257033_.m_7981_(this.items.get(index)).toString());
                    this.f_96541_.m_91152_(this.parent);
                    return true;
                }
            }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = this.f_96543_ / 2 - 100;
        // The panel runs from y 18 to 34 pixels above the bottom, framing the title, grid and back
        // button.
        graphics.m_280024_(panelX, 18, panelX + 200, this.f_96544_ - 34, 0xEE1B1E31, 0xEE283249);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 24, 0xFFFFFFFF);
        int startX = this.f_96543_ / 2 - 88;
        int startY = 42;
        int first = this.scroll * COLUMNS;
        for (int row = 0; row < 5; row++)
            for (int col = 0; col < COLUMNS; col++) {
                int index = first + row * COLUMNS + col;
                if (index >= this.items.size()) continue;
                int x = startX + col * 22;
                int y = startY + row * 22;
                graphics.m_280509_(x, y, x + 20, y + 20, 0xFF37405C);
                // Items are inset 2 pixels inside each tile; the super call afterwards draws
                // widgets such as the back button over the grid.
                graphics.m_280480_(new ItemStack(this.items.get(index)), x + 2, y + 2);
            }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
