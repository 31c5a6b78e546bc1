/*
 * Static helpers for placeholder substitution, bounded random numbers and bitmap drawing from two
 * images loaded when the class initialises. eve.png holds a bar strip and small digits; fnt.png
 * holds font glyphs in three rows, each 18 pixels apart. Every drawing routine clips the Graphics
 * to one rectangle and draws the whole image shifted so that only the wanted region shows, then
 * puts back the caller's clip. measureText and drawText use the same glyph widths from
 * getGlyphInfo and the same gap, so centred and right-aligned text lands where it is measured.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextUtil {

    /**
     * One shared generator, used only by nextRandomInt.
     */
    private static final Random random = new Random();
    /**
     * Both images load during class initialisation; if a resource is missing, loadImage throws,
     * the class fails to initialise, and every method here becomes unusable.
     */
    private static final Image eveImage = loadImage("/eve.png");
    private static final Image fontImage = loadImage("/fnt.png");

    /**
     * Replaces the first '{' through the first '}' inclusive, so "COST {n} GOLD" with "30" becomes
     * "COST 30 GOLD"; when either brace is missing, the same String instance is returned, and
     * replacePlaceholders relies on that.
     */
    public static final String replacePlaceholder(String text, String replacement) {
        int left_brace = text.indexOf('{');
        int right_brace = text.indexOf('}');
        // check that both braces were found
        if ((left_brace != -1) && (right_brace != -1)) {
            StringBuffer sb = new StringBuffer(text.substring(0, left_brace));
            sb.append(replacement);
            sb.append(text.substring(right_brace + 1));
            return sb.toString();
        } else { // braces were not found, return unchanged text
            return text;
        }
    }

    /**
     * Only the first item that contains both braces is changed, because the change is detected by
     * reference inequality and stops further replacement; the result is a new array, and the input
     * array is left unmodified.
     */
    public static final String[] replacePlaceholders(String[] items, String replacement) {
        String[] newItems = new String[items.length];
        boolean foundBraces = false;
        for (int i = 0; i < newItems.length; i++) {
            // once braces are found, the remaining items are copied unchanged
            if (!foundBraces) {
                newItems[i] = replacePlaceholder(items[i], replacement);
                if (newItems[i] != items[i]) {
                    foundBraces = true;
                }
            } else {
                newItems[i] = items[i];
            }
        }
        return newItems;
    }

    /**
     * The remainder's magnitude is below upperLimit, so the result is in 0..upperLimit-1; an
     * upperLimit of 0 throws ArithmeticException.
     */
    public static final int nextRandomInt(int upperLimit) {
        return Math.abs(random.nextInt() % upperLimit);
    }

    /**
     * Digits are drawn 4 pixels apart from the eve strip, so 250 covers x offsets 0, 4 and 8; a
     * negative number fails, because "-" cannot be parsed and the NumberFormatException becomes a
     * RuntimeException.
     */
    public static final void drawNumber(int number, int dx, int dy, Graphics g) {
        try {
            String numberStr = "" + number;
            int numDigits = numberStr.length();
            for (int i = 0; i < numDigits; i++) {
                String digit = numberStr.substring(i, i + 1);
                drawDigit(Integer.parseInt(digit), dx + (4 * i), dy, g);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new RuntimeException("This will never happen");
        }
    }

    /**
     * First draws the 117x9 region at the top left of the image, then overlays barWidth pixels
     * taken from the row below (y 9) at the same horizontal offset barX; a barWidth of 0 clips to
     * nothing, so only the first region shows.
     */
    public static final void drawEveImage(
            int x,
            int y,
            int barX,
            int barWidth,
            Graphics g) {

        drawEveRegion(x, y, 0, 0, 117, 9, g);
        drawEveRegion(x + barX, y, barX, 9, barWidth, 9, g);
    }

    /**
     * Clip values are read after the translate, so they are in translated coordinates, and the
     * clip is restored before translating back; setClip replaces the caller's clip rather than
     * intersecting it, so the region is drawn even outside that clip.
     */
    private static void drawEveRegion(
            int x,
            int y,
            int left,
            int top,
            int width,
            int height,
            Graphics g) {

        g.translate(x, y);
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        g.setClip(0, 0, width, height);
        // Drawing at (-left, -top) puts image pixel (left, top) at the translated origin, and the
        // clip keeps only width by height pixels.
        g.drawImage(eveImage, -left, -top, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.translate(-x, -y);
    }

    /**
     * Only an IOException is wrapped, with the path in its message; other failures pass through
     * unchanged.
     */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException("TextUtil.loadImage() " + path);
        }
    }

    /**
     * Digit glyphs are 3x5 pixels in one row starting at x 117, so digit 4 is read from x 129.
     */
    private static void drawDigit(int digit, int dx, int dy, Graphics g) {
        if ((digit < 0) || (digit > 9)) {
            throw new IllegalArgumentException("Digit out of range");
        }
        drawEveRegion(dx, dy, 117 + (digit * 3), 0, 3, 5, g);
    }

    /**
     * Lines are left-aligned and 8 pixels apart, with no wrapping or clipping to width.
     */
    public static final void drawLines(String[] lines, int dx, int dy, Graphics g) {
        for (int i = 0; i < lines.length; i++) {
            drawTextLeft(lines[i], dx, dy + (8 * i), g);
        }
    }

    /**
     * Measured with the same gap of -1 used to draw, so the text is truly centred; integer halving
     * puts a 25-pixel string at dx-12.
     */
    public static final void drawTextCentered(String string, int dx, int dy, Graphics font) {
        int w = measureText(string, -1);
        drawTextColored(string, dx - (w / 2), dy, -1, font);
    }

    public static final void drawTextRight(String string, int dx, int dy, Graphics font) {
        int w = measureText(string, -1);
        drawTextLeft(string, dx - w, dy, font);
    }

    public static final void drawTextBottomRight(String string, int dx, int dy, Graphics font) {
        int w = measureText(string, -1);
        drawTextBottom(string, dx - w, dy, font);
    }

    public static final void drawTextCenteredAt(String string, int dx, int dy, Graphics font) {
        int w = measureText(string, -1);
        drawTextShadow(string, dx - (w / 2), dy, -1, font);
    }

    public static final void drawTextAt(String string, int dx, int dy, Graphics font) {
        drawTextShadow(string, dx, dy, -1, font);
    }

    public static final void drawTextLeft(String string, int dx, int dy, Graphics font) {
        drawTextColored(string, dx, dy, -1, font);
    }

    public static final void drawTextBottom(String string, int dx, int dy, Graphics font) {
        drawTextOutline(string, dx, dy, -1, font);
    }

    /**
     * The last argument is a vertical offset into the font image: 0 here, 18 for drawTextShadow
     * and 36 for drawTextOutline, so each selects a glyph row 18 pixels further down.
     */
    public static final void drawTextColored(String string, int dx, int dy, int gap, Graphics font) {
        drawText(string, dx, dy, gap, 0, font);
    }

    public static final void drawTextShadow(String string, int dx, int dy, int gap, Graphics font) {
        drawText(string, dx, dy, gap, 18, font);
    }

    public static final void drawTextOutline(String string, int dx, int dy, int gap, Graphics font) {
        drawText(string, dx, dy, gap, 36, font);
    }

    /**
     * Each char is truncated to its low 8 bits before lookup, so a code above 255 can alias a
     * mapped glyph. A char with no glyph (x -1) draws nothing but still advances 4+gap, which is 3
     * for a space at gap -1. The clip is replaced for each glyph and restored once after the loop.
     */
    public static final void drawText(String string, int dx, int dy, int gap, int vy, Graphics font) {
        int clipX = font.getClipX();
        int clipY = font.getClipY();
        int clipWidth = font.getClipWidth();
        int clipHeight = font.getClipHeight();
        int length = string.length();
        for (int i = 0; i < length; i++) {
            byte code = (byte) string.charAt(i);
            int[] data = getGlyphInfo(code);
            if (data[0] >= 0) {
                font.setClip(dx, dy, data[2], data[3]);
                // Shifting the image by the glyph's atlas position, plus vy, puts that glyph
                // exactly inside the clip at (dx, dy).
                font.drawImage(fontImage, dx - data[0], dy - (data[1] + vy), Graphics.LEFT | Graphics.TOP);
            }
            dx += data[2] + gap;
        }
        font.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Applies the same advance as drawText without drawing: "HI" at gap -1 measures (6-1)+(3-1)=7,
     * and an empty string measures 0.
     */
    public static final int measureText(String string, int gap) {
        int dx = 0;
        int length = string.length();
        for (int i = 0; i < length; i++) {
            byte code = (byte) string.charAt(i);
            int[] data = getGlyphInfo(code);
            dx += data[2] + gap;
        }
        return dx;
    }

    /**
     * Returns a new {x, y, w, h} array locating the glyph in fnt.png; for any character not
     * listed, x, y and h stay -1 and w is 4, which drawText treats as an invisible blank. Only a,
     * b and c are mapped among lowercase letters.
     */
    private static final int[] getGlyphInfo(byte character) {
        int x = -1;
        int y = -1;
        int w = 4;
        int h = -1;
        int a = 0;
        int b = 0;
        int c = 0;
        switch (character) {
            case '!':
                x = 71;
                y = 9;
                w = 3;
                h = 9;
                break;
            case '"':
                x = 109;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '#':
                x = 114;
                y = 9;
                w = 7;
                h = 8;
                break;
            case '$':
                x = 95;
                y = 9;
                w = 7;
                h = 10;
                break;
            case '%':
                x = 121;
                y = 9;
                w = 7;
                h = 8;
                break;
            case '&':
                x = 141;
                y = 9;
                w = 7;
                h = 8;
                break;
            case '\'':
                x = 175;
                y = 9;
                w = 3;
                h = 8;
                break;
            case '(':
                x = 128;
                y = 8;
                w = 4;
                h = 10;
                break;
            case ')':
                x = 132;
                y = 8;
                w = 4;
                h = 10;
                break;
            case '*':
                x = 102;
                y = 9;
                w = 7;
                h = 8;
                break;
            case '+':
                x = 169;
                y = 0;
                w = 6;
                h = 8;
                break;
            case ',':
                x = 62;
                y = 9;
                w = 4;
                h = 8;
                break;
            case '-':
                x = 178;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '.':
                x = 59;
                y = 9;
                w = 3;
                h = 8;
                break;
            case '/':
                x = 66;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '0':
                x = 0;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '1':
                x = 6;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '2':
                x = 11;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '3':
                x = 17;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '4':
                x = 23;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '5':
                x = 29;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '6':
                x = 35;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '7':
                x = 41;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '8':
                x = 47;
                y = 9;
                w = 6;
                h = 8;
                break;
            case '9':
                x = 53;
                y = 9;
                w = 6;
                h = 8;
                break;
            case ':':
                x = 172;
                y = 9;
                w = 3;
                h = 8;
                break;
            case '<':
                x = 148;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '=':
                x = 136;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '>':
                x = 153;
                y = 9;
                w = 5;
                h = 8;
                break;
            case '?':
                x = 74;
                y = 8;
                w = 6;
                h = 9;
                break;
            case '@':
                x = 80;
                y = 8;
                w = 7;
                h = 10;
                break;
            case 'A':
                x = 0;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'B':
                x = 6;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'C':
                x = 12;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'D':
                x = 18;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'E':
                x = 24;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'F':
                x = 30;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'G':
                x = 36;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'H':
                x = 42;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'I':
                x = 48;
                y = 0;
                w = 3;
                h = 8;
                break;
            case 'J':
                x = 51;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'K':
                x = 57;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'L':
                x = 63;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'M':
                x = 69;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'N':
                x = 75;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'O':
                x = 81;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'P':
                x = 87;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'Q':
                x = 93;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'R':
                x = 99;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'S':
                x = 105;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'T':
                x = 111;
                y = 0;
                w = 5;
                h = 8;
                break;
            case 'U':
                x = 116;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'V':
                x = 122;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'W':
                x = 128;
                y = 0;
                w = 7;
                h = 8;
                break;
            case 'X':
                x = 135;
                y = 0;
                w = 5;
                h = 8;
                break;
            case 'Y':
                x = 140;
                y = 0;
                w = 5;
                h = 8;
                break;
            case 'Z':
                x = 145;
                y = 0;
                w = 6;
                h = 8;
                break;
            case '[':
                x = 87;
                y = 8;
                w = 4;
                h = 10;
                break;
            case ']':
                x = 91;
                y = 8;
                w = 4;
                h = 10;
                break;
            case 'a':
                x = 151;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'b':
                x = 157;
                y = 0;
                w = 6;
                h = 8;
                break;
            case 'c':
                x = 163;
                y = 0;
                w = 6;
                h = 8;
                break;
            case '{':
                x = 158;
                y = 9;
                w = 7;
                h = 8;
                break;
            case '}':
                x = 165;
                y = 9;
                w = 7;
                h = 8;
                break;
            default:
                break;
        }
        return new int[]{x, y, w, h};
    }
}
