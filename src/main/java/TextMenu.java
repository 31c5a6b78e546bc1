/*
 * A SelectableMenu placed at (0,16) and sized 128x114 that draws a framed panel with an optional
 * title, body lines and a list of items near its foot. A full repaint, while dirty, draws the
 * frame and all content. Otherwise only the selected and previously selected rows are redrawn, so
 * moving the selection repaints just two rows. drawContent is the one overridable drawing step.
 */
import javax.microedition.lcdui.Graphics;

public class TextMenu extends SelectableMenu {
    /**
     * The fill colour of the innermost rounded rectangle, inside the black and light rings.
     */
    protected int borderColor = 2166800;
    protected String title = null;
    protected String[] body = null;
    /**
     * Only checked for being non-null here. When set, the title is left-aligned at x 32 instead of
     * being centred.
     */
    protected byte[] icons = null;
    protected int itemsY;

    public TextMenu(GameScreen gameScreen) {
        super(gameScreen, 0, 16, 128, 114);
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setBody(String[] strArr) {
        this.body = strArr;
    }

    public final void setItems(String[] strArr) {
        super.setItems(strArr);
        // The list is anchored so its last row ends at y 104. For example, three items give itemsY
        // = 104 - 24 = 80.
        this.itemsY = 104 - (this.items.length * 8);
    }

    public final String getSelectedItem() {
        if (this.items == null) {
            return null;
        }
        return this.items[this.selected];
    }

    public final void setBorderColor(int i) {
        this.borderColor = i;
    }

    @Override
    protected final void paintItems(Graphics graphics) {
        // The four nested rounded rectangles, each inset one pixel, are drawn only on a full
        // repaint, because a partial repaint leaves the frame in place.
        if (this.dirty) {
            graphics.setColor(0);
            graphics.fillRoundRect(0, 0, 128, 134, 15, 15);
            graphics.setColor(16116331);
            graphics.fillRoundRect(1, 1, 126, 132, 15, 15);
            graphics.setColor(0);
            graphics.fillRoundRect(2, 2, 124, 130, 15, 15);
            graphics.setColor(this.borderColor);
            graphics.fillRoundRect(3, 3, 122, 128, 15, 15);
        }
        // The content is drawn 5 px inside the frame, and the offset is undone afterwards.
        graphics.translate(5, 5);
        drawContent(graphics);
        graphics.translate(-5, -5);
    }

    protected void drawContent(Graphics graphics) {
        if (this.dirty) {
            drawTitle(graphics);
            drawBody(graphics);
            drawItems(graphics);
            return;
        }
        // Redrawing the previous row erases the old highlight, and redrawing the selected row
        // draws the new one.
        drawItem(this.selected, graphics);
        drawItem(this.previous, graphics);
    }

    protected final void drawTitle(Graphics graphics) {
        if (this.title != null) {
            if (this.icons != null) {
                TextUtil.drawTextLeft(this.title, 32, 3, graphics);
            } else {
                TextUtil.drawTextCentered(this.title, 58, 3, graphics);
            }
        }
    }

    protected final void drawBody(Graphics graphics) {
        if (this.body != null) {
            TextUtil.drawLines(this.body, 0, 17, graphics);
        }
    }

    protected final void drawItems(Graphics graphics) {
        if (this.items != null) {
            int i = this.itemsY;
            // Without a body, the items start at y 17, where the body would have begun. With a
            // body they stay anchored to itemsY.
            if (this.body == null) {
                i = 17;
            }
            for (int i2 = 0; i2 < this.items.length; i2++) {
                String str = this.items[i2];
                int i3 = i + (i2 * 8);
                if (i2 == this.selected) {
                    TextUtil.drawTextAt(str, 0, i3, graphics);
                } else if (this.enabled[i2]) {
                    TextUtil.drawTextLeft(str, 0, i3, graphics);
                } else {
                    TextUtil.drawTextBottom(str, 0, i3, graphics);
                }
            }
        }
    }

    protected final void drawItem(int i, Graphics graphics) {
        if (this.items == null) {
            return;
        }
        int i2 = this.itemsY;
        if (this.body == null) {
            i2 = 17;
        }
        String str = this.items[i];
        int i3 = i2 + (i * 8);
        // Here the enabled flag is checked before selection, so a disabled selected row is drawn
        // in the disabled style. In drawItems, selection is checked first.
        if (!this.enabled[i]) {
            TextUtil.drawTextBottom(str, 0, i3, graphics);
        } else if (i == this.selected) {
            TextUtil.drawTextAt(str, 0, i3, graphics);
        } else {
            TextUtil.drawTextLeft(str, 0, i3, graphics);
        }
    }
}
