import javax.microedition.lcdui.Graphics;

/**
 * Core menu UI primitive: a list of items with enable/disable flags, a selected
 * index, left/right soft-key labels, and a mode byte.
 */
public abstract class SelectableMenu {
    
    protected GameScreen context;
    private InputHandler listener;
    protected byte mode;
    private int originX;
    private int originY;
    protected String leftLabel;
    protected String rightLabel;
    protected boolean leftEnabled;
    protected boolean rightEnabled;
    protected String[] items;
    protected boolean[] enabled;
    /**
     * Kept in the same index space as items and enabled.
     */
    protected byte selected;
    /**
     * Row shown as selected before the last change, so subclasses can repaint just the two
     * affected rows.
     */
    protected byte previous;
    protected boolean dirty;

    public SelectableMenu(GameScreen context, int x, int y, int w, int h) {
        super();
        this.context = context;
        this.originX = x;
        this.originY = y;
        this.leftLabel = "SELECT";
        this.rightLabel = "BACK";
        this.leftEnabled = true;
        this.rightEnabled = true;
        this.listener = null;
        this.items = null;
    }
    
    /** Mark menu dirty so next paint repaints all items. */
    protected void markDirty() {
        this.dirty = true;
    }
    
    /**
     * @return label text for left soft-key (subclass may override)
     */
    public String getLeftLabel() {
        return this.leftLabel;
    }
    
    /**
     * @return label text for right soft-key
     */
    public String getRightLabel() {
        return this.rightLabel;
    }
    
    /** @param s left label */
    public final void setLeftLabel(String s) {
        this.leftLabel = s;
    }
    
    /** @param s right label */
    public final void setRightLabel(String s) {
        this.rightLabel = s;
    }

    public boolean isLeftEnabled() {
        return this.leftEnabled;
    }

    public final boolean isRightEnabled() {
        return this.rightEnabled;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public final byte getMode() {
        return this.mode;
    }
    
    /** Install input callback. */
    public final void setListener(InputHandler listener) {
        this.listener = listener;
    }
    
    /**
     * @return active input listener, or null
     */
    public final InputHandler getListener() {
        return this.listener;
    }
    
    /**
     * Replace item labels and rebuild enable mask.
     */
    public void setItems(String[] items) {
        if (items == null) {
            this.items = null;
            this.enabled = null;
            return;
        }
        this.items = items;
        this.enabled = new boolean[items.length];
        int i = 0;
        // A new item list starts with every row enabled.
        for (; i < this.enabled.length; i++) {
            this.enabled[i] = true;
        }
        // The range check must come before the enabled lookup; a stale index from a longer list
        // would otherwise overflow the new array.
        if (this.selected >= this.items.length) {
            this.select(0);
        }
        if (!this.enabled[this.selected]) {
            this.select(0);
        }
        // previous equals selected here, so no stale row from the old list is repainted.
        this.previous = this.selected;
        this.dirty = true;
    }
    
    /** Enable/disable a single item; if the selected one is disabled, advance to the next enabled item. */
    public final void setEnabled(int i, boolean value) {
        this.enabled[i] = value;
        // Disabling the selected row moves the selection forward; the caller does not need to
        // reselect.
        if ((this.selected == i) && !value) {
            this.selectNext();
        }
    }
    
    /** Move selection up with wrap; skips disabled rows. */
    public final void selectPrevious() {
        if (this.items == null) return;
        // Without this guard the do/while below would never end once every row is disabled.
        if (allDisabled()) return;
        this.previous = this.selected;
        do {
            this.selected--;
            if (this.selected < 0) {
                // Wraps from the first row to the last.
                this.selected = (byte) (this.items.length - 1);
            }
        }
        while (!this.enabled[this.selected]);
    }
    
    /** Move selection down with wrap; skips disabled rows. */
    public final void selectNext() {
        if (this.items == null) return;
        if (this.allDisabled()) return;
        this.previous = this.selected;
        do {
            this.selected++;
            if (this.selected == this.items.length) {
                // Wraps from the last row to the first.
                this.selected = 0;
            }
        }
        while (!this.enabled[this.selected]);
    }
    
    /**
     * Get current selected index.
     */
    public final byte getSelected() {
        return this.selected;
    }
    
    /**
     * Select an item; moves on to the next enabled item if it is disabled.
     */
    public final void select(int id) {
        this.previous = this.selected;
        this.selected = (byte) id;
        // When every row is disabled, selectNext returns at once and selected stays on the
        // disabled id.
        if (!this.enabled[id]) {
            this.selectNext();
        }
    }
    
    /** Paint current menu; translates origin, delegates to paintItems, then restores. */
    public final void paint(Graphics g) {
        g.translate(this.originX, this.originY);
        this.paintItems(g);
        // The origin is restored so later drawing by the caller uses unshifted coordinates.
        g.translate(-this.originX, -this.originY);
        this.dirty = false;
    }
    
    /** Subclass paints item strings and selection highlight. */
    protected abstract void paintItems(Graphics g);
    
    /** @return true if every item disabled — selectNext would spin forever. */
    private boolean allDisabled() {
        int id = 0;
        for (; id < this.enabled.length; id++) {
            if (this.enabled[id]) return false;
        }
        return true;
    }
}
