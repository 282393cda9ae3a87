/*
 * Stores a grid of bytes row by row, indexed as cells[y][x] with height rows of width columns, and
 * prints 0 and 1 cells as a text picture.
 */
package app.matrix;

/** A class which wraps a 2D array of bytes. */
public final class ByteMatrix {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    /**
     * The int is narrowed to a byte, so 256 stores 0 and 255 stores -1. Out-of-range coordinates
     * throw ArrayIndexOutOfBoundsException.
     */
    public void set(int x, int y, int value) {
        cells[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean bit) {
        cells[y][x] = (byte) (bit ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = cells[y];
            for (int x = 0; x < width; ++x) {
                // Each cell becomes two characters, so a row holding 1, 0, 7 prints as " 1 0  "
                // followed by a newline.
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
