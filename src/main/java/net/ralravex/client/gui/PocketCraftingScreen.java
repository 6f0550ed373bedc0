/*
 * Shows a crafting menu beside a scrollable, searchable grid of items held in nearby storage, and
 * turns clicks into network requests to the server. Opening the screen requests a terminal sync,
 * and each sync, tick-time size change, search edit or sort change rebuilds filteredItems from the
 * menu's terminal item list. Drawing, tooltips and click handling each recompute the same pixel
 * rectangles from leftPos and topPos, and all three index filteredItems through getScrollRow.
 * Withdraw, deposit, grid-clear and quick-deposit clicks send a TerminalActionPayload, and the
 * rescan tab sends a RequestTerminalSyncPayload. Only sortMode, the scroll state and the search
 * text live here.
 */
package net.ralravex.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.network.RequestTerminalSyncPayload;
import net.ralravex.network.StoredItemEntry;
import net.ralravex.network.TerminalActionPayload;
import net.ralravex.platform.Services;

/**
 * Every widget position below is an offset from leftPos/topPos, and each custom button's rectangle
 * is written out separately in rendering, tooltips and mouseClicked, so moving a button means
 * changing all three places.
 */
public class PocketCraftingScreen extends AbstractContainerScreen<PocketCraftingMenu> {

        /**
         * A 512x256 sheet: the panel comes from its top-left 346x184 region and the scrollbar
         * thumb from a 12x15 region at u=380.
         */
        public static final Identifier GUI_TEXTURE = Identifier.fromNamespaceAndPath("ralravex",
                        "textures/gui/pocket_stash_gui.png");

        /**
         * COLS times the 18-pixel cell gives 108, which equals TERMINAL_W, so a column computed
         * from a mouse x inside the terminal is always 0 to 5.
         */
        private static final int COLS = 6;
        /**
         * VISIBLE_ROWS times 18 gives 144, which equals TERMINAL_H, so a row computed from a mouse
         * y inside the terminal is 0 to 7.
         */
        private static final int VISIBLE_ROWS = 8;

        /**
         * Left edge of the item grid relative to leftPos; the search box and scrollbar are placed
         * from it too.
         */
        private static final int TERMINAL_X = 221;
        private static final int TERMINAL_Y = 20;
        private static final int TERMINAL_W = 108;
        private static final int TERMINAL_H = 144;

        /**
         * Rebuilt on each init, so its old text is carried over there before replacement.
         */
        private EditBox searchBox;
        /**
         * Fraction of the scrollable range from 0 (top) to 1 (bottom), turned into a whole row by
         * getScrollRow.
         */
        private float scrollPosition = 0.0f;
        /**
         * Set by a click on the scrollbar track and cleared by any mouse release, so drags only
         * move the bar after a track click.
         */
        private boolean isScrolling = false;
        /**
         * Only 0 to 2 are ever stored; the fourth tab triggers a rescan instead, so it is never
         * drawn as active.
         */
        private int sortMode = 0; // 0 = count (default), 1 = alphabetical, 2 = mod sort

        /**
         * Replaced with a new list on each filter pass rather than edited in place; rendering and
         * click hit-tests index into it directly.
         */
        private List<StoredItemEntry> filteredItems = new ArrayList<>();

        public PocketCraftingScreen(PocketCraftingMenu menu, Inventory inventory, Component title) {
                // A 346x184 panel, wide enough for the crafting area on the left and the terminal
                // grid on the right.
                super(menu, inventory, title, 346, 184);
                this.inventoryLabelX = 26;
                this.inventoryLabelY = 88;
                this.titleLabelX = 8;
                this.titleLabelY = 6;
        }

        @Override
        protected void init() {
                super.init();
                // init runs again when the window is resized, so the current query is read before
                // the box is replaced to keep the search across resizes.
                String currentQuery = searchBox != null ? searchBox.getValue() : "";
                // The box is 16 pixels narrower than the terminal, leaving room for the
                // clear-search button at x+315 in the same header strip.
                this.searchBox = new EditBox(this.font, this.leftPos + TERMINAL_X, this.topPos + 6, TERMINAL_W - 16,
                                12,
                                Component.translatable("gui.ralravex.search_hint"));
                this.searchBox.setMaxLength(32);
                this.searchBox.setBordered(true);
                this.searchBox.setVisible(true);
                this.searchBox.setTextColor(0xFFFFFFFF);
                this.searchBox.setTextColorUneditable(0xFFAAAAAA);
                this.searchBox
                                .setHint(Component.literal("Search...").withStyle(ChatFormatting.GRAY));
                // The responder is attached after this setValue, so filtering for the restored
                // text happens in the explicit updateFilteredItems call at the end of init.
                this.searchBox.setValue(currentQuery);
                this.searchBox.setResponder(s -> updateFilteredItems());
                this.addRenderableWidget(this.searchBox);

                // A sync is requested on every init, resizes included; the grid is filtered from
                // whatever list the menu holds now and refreshed again when the reply arrives.
                Services.PLATFORM.sendToServer(new RequestTerminalSyncPayload());
                updateFilteredItems();
        }

        /**
         * Re-filters with the current query and sort mode so freshly synced items appear without a
         * search change.
         */
        public void onTerminalSyncReceived() {
                updateFilteredItems();
        }

        /**
         * Filters the menu's terminal list by the search query and then orders the result by
         * sortMode; a null list gives an empty grid.
         */
        public void updateFilteredItems() {
                List<StoredItemEntry> menuItems = this.menu.getTerminalItems();
                if (menuItems == null) {
                        filteredItems = new ArrayList<>();
                        return;
                }

                // Trimmed and lowercased with ROOT so matching ignores case and surrounding
                // spaces.
                String query = this.searchBox != null ? this.searchBox.getValue().trim().toLowerCase(Locale.ROOT) : "";
                List<StoredItemEntry> filtered = new ArrayList<>();

                for (StoredItemEntry entry : menuItems) {
                        // Null entries and empty stacks are dropped here, so they never take a
                        // grid cell.
                        if (entry != null && !entry.item().isEmpty()) {
                                ItemStack stack = entry.item();
                                String itemName = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
                                Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
                                // Items with no registry key get an empty mod id, which only the
                                // empty query or a bare "@" can match.
                                String modId = key != null ? key.getNamespace().toLowerCase(Locale.ROOT) : "";

                                boolean matches = false;
                                if (query.isEmpty()) {
                                        matches = true;
                                } else if (query.startsWith("@")) {
                                        String modQuery = query.substring(1);
                                        matches = modId.contains(modQuery);
                                } else if (query.startsWith("#")) {
                                        String tagQuery = query.substring(1);
                                        matches = stack.typeHolder().tags()
                                                        .anyMatch(t -> t.location().getPath()
                                                                        .toLowerCase(Locale.ROOT).contains(tagQuery));
                                } else {
                                        // Plain text matches either the displayed name or the mod
                                        // namespace, so typing a namespace also lists that mod's
                                        // items.
                                        matches = itemName.contains(query) || modId.contains(query);
                                }

                                if (matches) {
                                        filtered.add(entry);
                                }
                        }
                }

                if (sortMode == 0) {
                        // b is compared before a for a high-to-low count order; for example counts
                        // 5, 200, 40 become 200, 40, 5.
                        filtered.sort((a, b) -> Integer.compare(b.totalCount(), a.totalCount()));
                } else if (sortMode == 1) {
                        // Sorted by lowercased display name, so case does not split the A-Z order.
                        filtered.sort(Comparator
                                        .comparing(e -> e.item().getHoverName().getString().toLowerCase(Locale.ROOT)));
                } else if (sortMode == 2) {
                        // Sorted by namespace only; ArrayList sorting is stable, so items from the
                        // same mod keep the order they had in the incoming list.
                        filtered.sort(Comparator.comparing(e -> {
                                Identifier k = BuiltInRegistries.ITEM.getKey(e.item().getItem());
                                return k != null ? k.getNamespace() : "";
                        }));
                }
                this.filteredItems = filtered;
        }

        private int getTotalRows() {
                // Rounds partial rows up, for example 13 items need 3 rows of 6.
                return (int) Math.ceil(filteredItems.size() / (double) COLS);
        }

        private int getMaxScrollRows() {
                // Rows that fall outside the 8-row view; zero when everything fits, for example 50
                // items give 9 rows and 1 scrollable row.
                return Math.max(0, getTotalRows() - VISIBLE_ROWS);
        }

        /**
         * Maps the 0-1 scroll fraction to a first visible row.
         */
        private int getScrollRow() {
                int max = getMaxScrollRows();
                if (max <= 0)
                        return 0;
                // Math.round picks the nearest row, for example a fraction of 0.5 with 1
                // scrollable row gives row 1 and 0.4 gives row 0.
                return Math.round(scrollPosition * max);
        }

        @Override
        public void containerTick() {
                super.containerTick();
                // A size mismatch is the only trigger; while a search or skipped empty entry makes
                // the filtered list smaller than the menu list, this re-filters on every tick.
                if (this.menu.getTerminalItems() != null && this.filteredItems.size() != this.menu.getTerminalItems().size()) {
                        updateFilteredItems();
                }
        }

        @Override
        public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
                if (this.searchBox != null && this.searchBox.isFocused()) {
                        // Escape first clears non-empty text, and a second press drops focus;
                        // neither press closes the screen while the box is focused.
                        if (event.key() == 256) { // Escape key
                                if (!this.searchBox.getValue().isEmpty()) {
                                        this.searchBox.setValue("");
                                        updateFilteredItems();
                                        return true;
                                } else {
                                        this.searchBox.setFocused(false);
                                        this.setFocused(null);
                                        return true;
                                }
                        }
                        if (this.searchBox.keyPressed(event)) {
                                return true;
                        }
                        return true; // Consume text input keys to prevent vanilla inventory shortcuts
                }
                return super.keyPressed(event);
        }

        @Override
        public boolean charTyped(net.minecraft.client.input.CharacterEvent event) {
                if (this.searchBox != null && this.searchBox.isFocused()) {
                        if (this.searchBox.charTyped(event)) {
                                return true;
                        }
                        return true;
                }
                return super.charTyped(event);
        }

        @Override
        public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                super.extractBackground(graphics, mouseX, mouseY, partialTick);

                // Copies the 346x184 panel region from the sheet, whose full size 512x256 must be
                // given for the UVs to map correctly.
                graphics.blit(RenderPipelines.GUI_TEXTURED, GUI_TEXTURE, this.leftPos, this.topPos, 0, 0,
                                this.imageWidth, this.imageHeight, 512, 256);

                // Mode Tab Buttons on the left side of GUI
                renderModeTabs(graphics, mouseX, mouseY);

                // Draw player
                if (this.minecraft.player != null) {
                        // The player model is fitted into the box from (8,18) to (56,88) at scale
                        // 28 and turns toward the mouse.
                        InventoryScreen.extractEntityInInventoryFollowsMouse(graphics,
                                        this.leftPos + 8, this.topPos + 18,
                                        this.leftPos + 56, this.topPos + 88,
                                        28, 0.0625f, mouseX, mouseY, this.minecraft.player);
                }

                // Fuel bar
                renderFuelBar(graphics);

                // QOL Action Buttons (Clear Grid, Deposit Matching)
                renderQolButtons(graphics, mouseX, mouseY);

                // Scrollbar
                renderScrollbar(graphics);

                // Terminal items
                renderTerminalItems(graphics, mouseX, mouseY);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                // Tooltips are added after the base pass so they are requested once widgets and
                // slots have been drawn.
                super.extractRenderState(graphics, mouseX, mouseY, partialTick);
                renderTooltips(graphics, mouseX, mouseY);
        }

        /**
         * The fuel value is read out of MAX_FUEL (100).
         */
        private void renderFuelBar(GuiGraphicsExtractor graphics) {
                // Fill width is the fuel share of MAX_FUEL times 18 pixels, rounded; for example
                // fuel at half of MAX_FUEL gives 9 pixels.
                int fuel = this.menu.getFuel();
                int barX = leftPos + 158;
                int barY = topPos + 58;
                int barWidth = 18;
                int barHeight = 3;

                // Background track
                graphics.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF121214);
                // The outer fill is one pixel larger on every side, giving a dark border around
                // the track.
                graphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0xFF222226);

                // Fill level
                if (fuel > 0) {
                        // At least one pixel is drawn for any positive fuel, so a nearly empty
                        // tank still shows.
                        int fillW = Math.max(1, Math.round(barWidth * (fuel / (float) PocketCraftingTableItem.MAX_FUEL)));
                        // Above 10 the bar is amber, 6 to 10 orange, and 1 to 5 red.
                        int barColor = fuel > 10 ? 0xFFFFAA00 : (fuel > 5 ? 0xFFFF7700 : 0xFFFF3333);
                        graphics.fill(barX, barY, barX + fillW, barY + barHeight, barColor);
                }
        }

        /**
         * Draws the clear-grid and quick-deposit buttons, plus the search clear button while the
         * query is non-empty; the hover checks here match those in renderTooltips and
         * mouseClicked.
         */
        private void renderQolButtons(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                // Clear Grid button (14x14 at leftPos + 80, topPos + 20)
                int clearX = leftPos + 80;
                int clearY = topPos + 20;
                // Bounds are inclusive on both ends, so the hover area is 15 pixels square, one
                // more than the drawn 14.
                boolean clearHovered = mouseX >= clearX && mouseX <= clearX + 14 && mouseY >= clearY
                                && mouseY <= clearY + 14;

                graphics.fill(clearX, clearY, clearX + 14, clearY + 14, 0xFF141416);
                // The inner fill leaves a one-pixel dark frame and lightens on hover.
                graphics.fill(clearX + 1, clearY + 1, clearX + 13, clearY + 13,
                                clearHovered ? 0xFF4A4A54 : 0xFF2A2A32);

                String clearIcon = "⟲";
                graphics.text(this.font, clearIcon, clearX + 4, clearY + 3, clearHovered ? 0xFFFFAA00 : 0xFFAAAAAA,
                                false);

                // Deposit Matching button (14x14 at leftPos + 80, topPos + 38)
                int depositX = leftPos + 80;
                int depositY = topPos + 38;
                boolean depositHovered = mouseX >= depositX && mouseX <= depositX + 14 && mouseY >= depositY
                                && mouseY <= depositY + 14;

                graphics.fill(depositX, depositY, depositX + 14, depositY + 14, 0xFF141416);
                graphics.fill(depositX + 1, depositY + 1, depositX + 13, depositY + 13,
                                depositHovered ? 0xFF4A4A54 : 0xFF2A2A32);

                String depositIcon = "↓";
                graphics.text(this.font, depositIcon, depositX + 5, depositY + 3,
                                depositHovered ? 0xFF55FF55 : 0xFFAAAAAA, false);

                // Search Clear Button (X) if search is not empty
                if (this.searchBox != null && !this.searchBox.getValue().isEmpty()) {
                        int exX = leftPos + 315;
                        int exY = topPos + 6;
                        boolean exHovered = mouseX >= exX && mouseX <= exX + 12 && mouseY >= exY && mouseY <= exY + 12;
                        graphics.fill(exX, exY, exX + 12, exY + 12, 0xFF141416);
                        graphics.fill(exX + 1, exY + 1, exX + 11, exY + 11,
                                        exHovered ? 0xFF882222 : 0xFF3A2020);
                        graphics.text(this.font, "✕", exX + 3, exY + 2, exHovered ? 0xFFFFFFFF : 0xFFFFAAAA,
                                        false);
                }
        }

        private void renderScrollbar(GuiGraphicsExtractor graphics) {
                // The thumb sits two pixels right of the grid.
                int scrollX = this.leftPos + TERMINAL_X + TERMINAL_W + 2;
                // The thumb travels TERMINAL_H minus its 15-pixel height, so at fraction 1 its
                // bottom edge meets the track end at 144.
                int scrollY = this.topPos + TERMINAL_Y + (int) (scrollPosition * (TERMINAL_H - 15));
                graphics.blit(RenderPipelines.GUI_TEXTURED, GUI_TEXTURE, scrollX, scrollY,
                                380, 0, 12, 15, 512, 256);
        }

        /**
         * Draws four tabs hanging 22 pixels left of the panel, spaced 24 pixels apart.
         */
        private void renderModeTabs(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                String[] tabs = { "#", "A", "@", "⚡" };
                for (int i = 0; i < 4; i++) {
                        int tabX = this.leftPos - 22;
                        int tabY = this.topPos + 16 + i * 24;
                        // Index 3 never equals sortMode, since clicking it starts a rescan instead
                        // of setting a mode.
                        boolean isActive = (i == sortMode);
                        boolean isHovered = mouseX >= tabX && mouseX <= tabX + 22 && mouseY >= tabY
                                        && mouseY <= tabY + 20;

                        // Tab background
                        graphics.fill(tabX, tabY, tabX + 22, tabY + 20, 0xFF16161A);
                        // Tab border
                        int borderColor = isActive ? 0xFFE4DED6 : (isHovered ? 0xFFC6C0B8 : 0xFF8E867C);
                        graphics.fill(tabX + 1, tabY + 1, tabX + 22, tabY + 2, borderColor);
                        graphics.fill(tabX + 1, tabY + 1, tabX + 2, tabY + 19, borderColor);
                        // Tab inner fill
                        int innerColor = isActive ? 0xFF4A4A54 : (isHovered ? 0xFF36363E : 0xFF26262C);
                        // An active tab's fill runs the full 22 pixels so it joins the panel edge;
                        // inactive tabs stop one pixel short.
                        graphics.fill(tabX + 2, tabY + 2, tabX + 22 - (isActive ? 0 : 1), tabY + 18, innerColor);
                        graphics.fill(tabX + 1, tabY + 18, tabX + 22 - (isActive ? 0 : 1), tabY + 19, 0xFF121214);

                        int textColor = isActive ? 0xFFFFAA00 : (isHovered ? 0xFFFFFFFF : 0xFFB0B0B8);
                        graphics.text(this.font, tabs[i], tabX + 8, tabY + 6, textColor, false);
                }
        }

        /**
         * Draws the 6x8 window of filteredItems starting at the current scroll row.
         */
        private void renderTerminalItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                int gridX = this.leftPos + TERMINAL_X;
                int gridY = this.topPos + TERMINAL_Y;

                int scrollRow = getScrollRow();
                int totalItems = filteredItems.size();

                for (int row = 0; row < VISIBLE_ROWS; row++) {
                        int dataRow = scrollRow + row;
                        for (int col = 0; col < COLS; col++) {
                                // Row-major index into the filtered list, for example scroll row
                                // 2, screen row 1, column 3 gives (3)*6+3=21.
                                int index = dataRow * COLS + col;
                                // Cells past the end of the list stay empty, which happens on the
                                // last partial row.
                                if (index >= totalItems)
                                        continue;

                                StoredItemEntry entry = filteredItems.get(index);
                                // The +1 places the 16-pixel item inside its 18-pixel cell.
                                int slotX = gridX + col * 18 + 1;
                                int slotY = gridY + row * 18 + 1;

                                graphics.item(entry.item(), slotX, slotY);
                                // The stored total is passed as decoration text instead of the
                                // stack's own count, so totals beyond one stack show; counts of 1
                                // or less show nothing.
                                String countStr = formatCount(entry.totalCount());
                                graphics.itemDecorations(this.font, entry.item(), slotX, slotY, countStr);
                        }
                }
        }

        /**
         * Checks hover targets in a fixed order and sets at most one tooltip, returning at the
         * first match, so overlapping regions resolve to the earlier check.
         */
        private void renderTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                // Fuel Bar Tooltip
                int barX = leftPos + 158;
                int barY = topPos + 58;
                // The hover area is padded a few pixels around the thin 3-pixel bar so it is
                // easier to hit.
                if (mouseX >= barX - 2 && mouseX <= barX + 18 + 2 && mouseY >= barY - 3
                                && mouseY <= barY + 3 + 3) {
                        int fuel = this.menu.getFuel();
                        // MAX_FUEL is passed as the second argument, the maximum for the
                        // translation.
                        MutableComponent fuelText = Component.translatable("tooltip.ralravex.fuel", fuel, PocketCraftingTableItem.MAX_FUEL)
                                        .withStyle(fuel > 0 ? ChatFormatting.GOLD : ChatFormatting.RED);
                        // List.of gives a fixed three-line tooltip; only the grid tooltip below
                        // needs a mutable list.
                        List<Component> tooltip = List.of(
                                        fuelText,
                                        Component.literal("Consumes 1 fuel per table open")
                                                        .withStyle(ChatFormatting.GRAY),
                                        Component.literal(
                                                        "Throw Coal (+8) or Coal Block (+72) on table to refuel")
                                                        .withStyle(ChatFormatting.DARK_GRAY,
                                                                        ChatFormatting.ITALIC));
                        graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                        return;
                }

                // QOL Clear Button Tooltip
                int clearX = leftPos + 80;
                int clearY = topPos + 20;
                if (mouseX >= clearX && mouseX <= clearX + 14 && mouseY >= clearY && mouseY <= clearY + 14) {
                        List<Component> tooltip = List.of(
                                        Component.literal("Clear Crafting Grid").withStyle(ChatFormatting.YELLOW),
                                        Component.literal("Returns items to storage or inventory")
                                                        .withStyle(ChatFormatting.GRAY));
                        graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                        return;
                }

                // QOL Deposit Matching Tooltip
                int depositX = leftPos + 80;
                int depositY = topPos + 38;
                if (mouseX >= depositX && mouseX <= depositX + 14 && mouseY >= depositY && mouseY <= depositY + 14) {
                        List<Component> tooltip = List.of(
                                        Component.literal("Quick-Deposit Matching Items").withStyle(ChatFormatting.GREEN),
                                        Component.literal("Transfers inventory items that exist in storage")
                                                        .withStyle(ChatFormatting.GRAY));
                        graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                        return;
                }

                // Search Clear Button Tooltip
                if (this.searchBox != null && !this.searchBox.getValue().isEmpty()) {
                        int exX = leftPos + 315;
                        int exY = topPos + 6;
                        if (mouseX >= exX && mouseX <= exX + 12 && mouseY >= exY && mouseY <= exY + 12) {
                                graphics.setTooltipForNextFrame(this.font, Component.literal("Clear Search"), mouseX,
                                                mouseY);
                                return;
                        }
                }

                // Tooltips on mode sorting tabs
                for (int i = 0; i < 4; i++) {
                        // Same tab rectangles as renderModeTabs and mouseClicked.
                        int tabX = this.leftPos - 22;
                        int tabY = this.topPos + 16 + i * 24;
                        if (mouseX >= tabX && mouseX <= tabX + 22 && mouseY >= tabY && mouseY <= tabY + 20) {
                                String modeTooltip = switch (i) {
                                        case 0 -> "Sort: Count (High to Low)";
                                        case 1 -> "Sort: Name (A-Z)";
                                        case 2 -> "Sort: Mod ID (@)";
                                        default -> "Rescan Nearby Storage (⚡)";
                                };
                                graphics.setTooltipForNextFrame(this.font, Component.literal(modeTooltip), mouseX,
                                                mouseY);
                                return;
                        }
                }

                int gridX = this.leftPos + TERMINAL_X;
                int gridY = this.topPos + TERMINAL_Y;

                // Upper bounds are exclusive here, so column and row stay within 0-5 and 0-7.
                if (mouseX >= gridX && mouseX < gridX + TERMINAL_W
                                && mouseY >= gridY && mouseY < gridY + TERMINAL_H) {
                        int col = (mouseX - gridX) / 18;
                        int row = (mouseY - gridY) / 18;
                        int scrollRow = getScrollRow();
                        // Uses the same index formula as renderTerminalItems, so the tooltip
                        // always names the item drawn under the cursor.
                        int index = (scrollRow + row) * COLS + col;

                        if (index >= 0 && index < filteredItems.size()) {
                                StoredItemEntry entry = filteredItems.get(index);
                                ItemStack stack = entry.item();

                                // Copied into an ArrayList because the vanilla tooltip is extended
                                // with two extra lines.
                                List<Component> tooltip = new ArrayList<>(getTooltipFromContainerItem(stack));
                                tooltip.add(Component.literal(
                                                "Total Stored: " + String.format(Locale.ROOT, "%,d",
                                                                entry.totalCount()))
                                                .withStyle(ChatFormatting.YELLOW));
                                tooltip.add(Component.literal(
                                                "Left-Click: Take Stack | Right-Click: Take Half | Shift: Take to Inv")
                                                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

                                graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                                return;
                        }
                }

                // Default header/search area tooltip
                if (mouseX >= gridX && mouseX <= gridX + TERMINAL_W && mouseY >= this.topPos + 4
                                && mouseY < gridY) {
                        // Skip tooltip if hovering directly over search box or its clear button
                        if (this.searchBox != null && this.searchBox.isMouseOver(mouseX, mouseY)) {
                                return;
                        }
                        int exX = leftPos + 315;
                        int exY = topPos + 6;
                        if (mouseX >= exX && mouseX <= exX + 12 && mouseY >= exY && mouseY <= exY + 12) {
                                return;
                        }

                        // The count comes from the menu; only the tooltip wording states a radius.
                        int connected = this.menu.getConnectedContainers();
                        List<Component> tooltip = List.of(
                                        Component.literal("Storage Terminal").withStyle(ChatFormatting.GOLD),
                                        Component.literal(connected + " containers connected in 16-block radius")
                                                        .withStyle(ChatFormatting.GRAY));
                        graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
                double mouseX = mouseButtonEvent.x();
                double mouseY = mouseButtonEvent.y();
                int button = mouseButtonEvent.button();

                if (this.searchBox != null && this.searchBox.isMouseOver(mouseX, mouseY)) {
                        // A right-click on the search box clears it and keeps focus, so a new
                        // query can be typed at once.
                        if (button == 1) {
                                this.searchBox.setValue("");
                                updateFilteredItems();
                                this.searchBox.setFocused(true);
                                this.setFocused(this.searchBox);
                                this.minecraft.getSoundManager().play(
                                                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0f));
                                return true;
                        }
                        // Focus is set before delegating so the box accepts typing even if its own
                        // click handler declines the event.
                        this.searchBox.setFocused(true);
                        this.setFocused(this.searchBox);
                        if (this.searchBox.mouseClicked(mouseButtonEvent, isDoubleClick)) {
                                return true;
                        }
                        return true;
                }

                // Search Clear Button Click
                if (this.searchBox != null && !this.searchBox.getValue().isEmpty()) {
                        int exX = leftPos + 315;
                        int exY = topPos + 6;
                        // Same rectangle as the rendered button; it is only clickable while the
                        // query is non-empty.
                        if (mouseX >= exX && mouseX <= exX + 12 && mouseY >= exY && mouseY <= exY + 12) {
                                this.searchBox.setValue("");
                                updateFilteredItems();
                                this.searchBox.setFocused(true);
                                this.setFocused(this.searchBox);
                                this.minecraft.getSoundManager().play(
                                                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.2f));
                                return true;
                        }
                }

                // Clear Grid button click check
                int clearX = leftPos + 80;
                int clearY = topPos + 20;
                if (mouseX >= clearX && mouseX <= clearX + 14 && mouseY >= clearY && mouseY <= clearY + 14) {
                        // Grid-clear and quick-deposit send an empty stack and zero amount; the
                        // action code alone selects the server behaviour.
                        Services.PLATFORM.sendToServer(new TerminalActionPayload(ItemStack.EMPTY, 0, TerminalActionPayload.ACTION_CLEAR_GRID, false));
                        this.minecraft.getSoundManager().play(
                                        net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0f));
                        return true;
                }

                // Deposit Matching button click check
                int depositX = leftPos + 80;
                int depositY = topPos + 38;
                if (mouseX >= depositX && mouseX <= depositX + 14 && mouseY >= depositY && mouseY <= depositY + 14) {
                        Services.PLATFORM.sendToServer(new TerminalActionPayload(ItemStack.EMPTY, 0, TerminalActionPayload.ACTION_QUICK_DEPOSIT, false));
                        this.minecraft.getSoundManager().play(
                                        net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0f));
                        return true;
                }

                // Sorting Tabs Click checks
                for (int i = 0; i < 4; i++) {
                        int tabX = this.leftPos - 22;
                        int tabY = this.topPos + 16 + i * 24;
                        if (mouseX >= tabX && mouseX <= tabX + 22 && mouseY >= tabY && mouseY <= tabY + 20) {
                                // The fourth tab asks for a fresh sync and leaves sortMode
                                // unchanged.
                                if (i == 3) {
                                        Services.PLATFORM.sendToServer(new RequestTerminalSyncPayload());
                                        this.minecraft.getSoundManager().play(
                                                        net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK,
                                                                        1.2f));
                                } else {
                                        // Tabs 0 to 2 set the sort mode directly and re-sort at
                                        // once.
                                        sortMode = i;
                                        updateFilteredItems();
                                        this.minecraft.getSoundManager().play(
                                                        net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                                                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK,
                                                                        1.0f));
                                }
                                return true;
                        }
                }

                int gridX = this.leftPos + TERMINAL_X;
                int gridY = this.topPos + TERMINAL_Y;
                int scrollX = this.leftPos + TERMINAL_X + TERMINAL_W + 2;
                int scrollY = this.topPos + TERMINAL_Y;

                // Exclusive upper bounds, matching the tooltip hit-test so column and row stay in
                // range.
                boolean inGridBounds = mouseX >= gridX && mouseX < gridX + TERMINAL_W && mouseY >= gridY
                                && mouseY < gridY + TERMINAL_H;
                ItemStack carried = this.menu.getCarried();
                if (inGridBounds) {
                        // Holding an item turns any grid click into a deposit, even over an
                        // occupied or empty cell.
                        if (!carried.isEmpty()) {
                                // Deposit carried items to storage: right-click deposits one,
                                // left-click the whole stack
                                int amount = button == 1 ? 1 : carried.getCount();
                                Services.PLATFORM
                                                .sendToServer(
                                                                new TerminalActionPayload(ItemStack.EMPTY, amount,
                                                                                TerminalActionPayload.ACTION_DEPOSIT, false));
                                this.minecraft.getSoundManager()
                                                .play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                                                                .forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK,
                                                                                0.8f));
                                return true;
                        } else {
                                // Withdraw from storage
                                int col = (int) (mouseX - gridX) / 18;
                                int row = (int) (mouseY - gridY) / 18;

                                // Clicks on cells past the end of the list fall through to the
                                // later checks instead of withdrawing.
                                if (col >= 0 && col < COLS && row >= 0 && row < VISIBLE_ROWS) {
                                        int scrollRow = getScrollRow();
                                        int index = (scrollRow + row) * COLS + col;
                                        if (index >= 0 && index < filteredItems.size()) {
                                                StoredItemEntry entry = filteredItems.get(index);
                                                boolean shiftClick = mouseButtonEvent.hasShiftDown();
                                                int count;

                                                if (button == 1) {
                                                        // Right-click takes half of up to 64, at least 1;
                                                        // for example a total of 100 asks for 32, 40 asks
                                                        // for 20, and 1 asks for 1.
                                                        count = Math.max(1,
                                                                        Math.min(64, entry.totalCount()) / 2);
                                                } else {
                                                        // Left-click asks for one full stack capped at 64;
                                                        // for example an item that stacks to 16 asks for 16.
                                                        count = Math.min(64, entry.item().getMaxStackSize());
                                                }

                                                // The shift flag is forwarded so the server can tell
                                                // a take-to-inventory request from a take-to-cursor
                                                // request.
                                                Services.PLATFORM
                                                                .sendToServer(new TerminalActionPayload(entry.item(),
                                                                                count, TerminalActionPayload.ACTION_WITHDRAW, shiftClick));
                                                this.minecraft.getSoundManager()
                                                                .play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                                                                                .forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK,
                                                                                                1.0f));
                                                return true;
                                        }
                                }
                        }
                }

                // Scrollbar checks
                if (mouseX >= scrollX && mouseX <= scrollX + 12 && mouseY >= scrollY
                                && mouseY <= scrollY + TERMINAL_H) {
                        isScrolling = true;
                        updateScroll(mouseY);
                        return true;
                }

                // Click outside of search box to remove focus
                if (this.searchBox != null && !this.searchBox.isMouseOver(mouseX, mouseY)) {
                        this.searchBox.setFocused(false);
                        if (this.getFocused() == this.searchBox) {
                                this.setFocused(null);
                        }
                }

                return super.mouseClicked(mouseButtonEvent, isDoubleClick);
        }

        /**
         * Converts a mouse y into the scroll fraction, centring the 15-pixel thumb on the cursor
         * via the 7.5 offset.
         */
        private void updateScroll(double mouseY) {
                int scrollY = this.topPos + TERMINAL_Y;
                // For example a mouse 72 pixels below the track top gives (72-7.5)/129 = 0.5;
                // results outside 0 to 1 are clamped.
                scrollPosition = Mth.clamp((float) (mouseY - scrollY - 7.5) / (TERMINAL_H - 15), 0.0f, 1.0f);
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent mouseButtonEvent, double dragX, double dragY) {
                // Drags only move the bar after a click on the track set isScrolling.
                if (isScrolling) {
                        updateScroll(mouseButtonEvent.y());
                        return true;
                }
                return super.mouseDragged(mouseButtonEvent, dragX, dragY);
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent mouseButtonEvent) {
                // Cleared on any button release, ending a scrollbar drag.
                isScrolling = false;
                return super.mouseReleased(mouseButtonEvent);
        }

        /**
         * Consumes every wheel event on this screen, whether or not the cursor is over the grid.
         */
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
                int maxScroll = getMaxScrollRows();
                if (maxScroll > 0) {
                        // One wheel notch moves by one row's share of the range; for example with
                        // 4 scrollable rows one notch up subtracts 0.25.
                        scrollPosition = Mth.clamp(scrollPosition - (float) scrollY * (1.0f / maxScroll), 0.0f, 1.0f);
                } else {
                        // When everything fits the fraction still changes, but getScrollRow
                        // returns row 0 regardless.
                        scrollPosition = Mth.clamp(scrollPosition - (float) scrollY * 0.1f, 0.0f, 1.0f);
                }
                return true;
        }

        /**
         * Builds the short count label shown on grid items.
         */
        private String formatCount(int count) {
                // Single items get no label, matching vanilla stacks, which hide a count of 1.
                if (count <= 1)
                        return "";
                // From 999,950 up the k label would round to "1000.0k", so those counts show as M.
                if (count >= 999_950) {
                        // One decimal, with ROOT so the separator is always a dot. For example,
                        // 2,450,000 becomes "2.5M" and 999,950 becomes "1.0M".
                        return String.format(Locale.ROOT, "%.1fM", count / 1_000_000.0);
                } else if (count >= 1000) {
                        // For example, 1500 becomes "1.5k" and 999,949 becomes "999.9k".
                        return String.format(Locale.ROOT, "%.1fk", count / 1000.0);
                }
                // Counts from 2 to 999 are shown as plain digits, for example 999 becomes "999".
                return String.valueOf(count);
        }
}
