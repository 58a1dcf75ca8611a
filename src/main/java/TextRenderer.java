/*
 * Sets the font and colour on every call before drawing, since the same Graphics may have been
 * changed by other drawing in between. The four-argument drawString uses the Graphics last given
 * to setGraphics, so setGraphics must come first; the five-argument form uses only the Graphics it
 * is passed.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text with a phone font in a light colour. As the midlet's textRenderer it
 * keeps the Graphics and the font the game screen sets; as its menuText it draws menu rows on the
 * Graphics it is handed, with style 2 marking the highlighted row.
 */
public final class TextRenderer
{
    private Graphics graphics;
    private Font font = Font.getDefaultFont();
    /**
     * Any style other than 2 draws white.
     */
    private int style = 1;

    void setGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }

    void setFont(final Font font) {
        this.font = font;
    }

    void setStyle(final int style) {
        this.style = style;
    }

    void drawString(final String s, final int x, final int y, final int anchor) {
        this.drawString(this.graphics, s, x, y, anchor);
    }

    void drawString(final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        graphics.setFont(this.font);
        // White text, yellow for the highlighted row.
        graphics.setColor(this.style == 2 ? 0xFFFF00 : 0xFFFFFF);
        graphics.drawString(s, x, y, anchor);
    }
}
