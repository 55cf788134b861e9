/*
 * Scores a QR symbol matrix, where a cell value of 1 is dark, under four penalty rules, and tells
 * whether a mask pattern selects a given cell. Each rule returns its own score, only reads the
 * matrix, and the methods share no state.
 */
package com.google.zxing.qrcode.encoder;

final class MaskUtil {

    private MaskUtil() {
    }

    // Penalty for runs of five or more equal cells, counted over rows and columns.
    static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        // The horizontal pass walks the rows and the vertical pass the columns, so one cell can
        // add to a run in both.
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    // Penalty for each 2x2 block of equal cells.
    static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // The loops stop one short of the last row and column because each block reads y + 1 and x
        // + 1. Overlapping blocks each count, so a 3x3 area of one value scores 4 blocks.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                byte value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        // Each block costs 3, so the 3x3 example above scores 12.
        return 3 * penalty;
    }

    // Penalty for 1:1:3:1:1 patterns with white space on either side, in rows and columns.
    static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int penalty = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y];
                // The x + 6 < width check keeps x + 6 inside the row. The four cells before or after
                // the pattern may run past the edge, and the helpers count those cells as light.
                if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0 && arrayY[x + 2] == 1 && arrayY[x + 3] == 1 && arrayY[x + 4] == 1 && arrayY[x + 5] == 0 && arrayY[x + 6] == 1 && (isWhiteHorizontal(arrayY, x - 4, x) || isWhiteHorizontal(arrayY, x + 7, x + 11))) {
                    // A dark, light, dark, dark, dark, light, dark run with light margins adds
                    // one; light margins on both sides still add only one.
                    penalty++;
                }
                // The same test down column x, over rows y to y + 6.
                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isWhiteVertical(array, x, y - 4, y) || isWhiteVertical(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        // Each match costs 40, so two matches score 80.
        return penalty * 40;
    }

    /**
     * Returns true when no cell in [fromX, toX) is 1. The range is clipped to the row, so an empty
     * or fully outside range gives true.
     */
    private static boolean isWhiteHorizontal(byte[] row, int fromX, int toX) {
        int start = Math.max(fromX, 0);
        int end = Math.min(toX, row.length);
        for (int x = start; x < end; x++) {
            if (row[x] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isWhiteHorizontal down column x, with the range clipped to the number of rows.
     */
    private static boolean isWhiteVertical(byte[][] array, int x, int fromY, int toY) {
        int start = Math.max(fromY, 0);
        int end = Math.min(toY, array.length);
        for (int y = start; y < end; y++) {
            if (array[y][x] == 1) {
                return false;
            }
        }
        return true;
    }

    // Penalty for how far the share of dark cells is from one half.
    static int applyMaskPenaltyRule4(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCount = 0;
        for (int y = 0; y < height; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < width; x++) {
                if (arrayY[x] == 1) {
                    darkCount++;
                }
            }
        }
        // A zero-sized matrix makes total 0 and the division below throws ArithmeticException.
        // Truncation scores 0 for shares within 5% of half: 441 cells with 230 dark give |460 -
        // 441| = 19 and 190 / 441 = 0.
        int total = matrix.getHeight() * matrix.getWidth();
        // Each 5% away from one half adds 10. For example, 441 cells with 260 dark give |520 -
        // 441| = 79, and 790 / 441 = 1 by integer division, so the result is 10.
        return (Math.abs((darkCount << 1) - total) * 10 / total) * 10;
    }

    // Whether the given mask pattern applies to the cell at (x, y).
    static boolean getDataMaskBit(int maskPattern, int x, int y) {
        int intermediate;
        switch (maskPattern) {
            case 0:
                // x is the column and y the row. Pattern 0 picks cells whose sum is even, a
                // checkerboard: (0, 0) is picked, (1, 0) is not.
                intermediate = (y + x) & 1;
                break;
            case 1:
                // Pattern 1 picks every even row.
                intermediate = y & 1;
                break;
            case 2:
                // Pattern 2 picks columns 0, 3, 6 and so on.
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                // Pattern 4 works in blocks of 2 rows by 3 columns: y = 3, x = 4 gives 1 + 1 = 2,
                // which is even, so the cell is picked.
                intermediate = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                int temp = y * x;
                // Both terms must be 0, so the product must be a multiple of 6: y = 2, x = 3 gives
                // 6 and is picked, while y = 1, x = 3 gives 1 + 0 = 1 and is not.
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                int temp2 = y * x;
                // Only the parity of the sum counts: y = 1, x = 1 gives 1 + 1 = 2 and is picked,
                // while y = 1, x = 3 gives 1 and is not.
                intermediate = ((temp2 & 1) + (temp2 % 3)) & 1;
                break;
            case 7:
                // y = 1, x = 2 gives 2 + 1 = 3, which is odd, so the cell is not picked.
                intermediate = (((y * x) % 3) + ((y + x) & 1)) & 1;
                break;
            default:
                // Any pattern outside 0 to 7 throws.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
        int numRuns;
        int numCells;
        int penalty = 0;
        if (isHorizontal) {
            // Lines and cells per line swap with the direction: rows of width cells, or columns of
            // height cells.
            numRuns = matrix.getHeight();
        } else {
            numRuns = matrix.getWidth();
        }
        if (isHorizontal) {
            numCells = matrix.getWidth();
        } else {
            numCells = matrix.getHeight();
        }
        byte[][] array = matrix.getArray();
        // For a row 1,1,1,1,1,1,0, the six 1s close at the 0 and add 4, and the final lone 0 adds
        // nothing.
        for (int i = 0; i < numRuns; i++) {
            // After the first cell, length is always 1. A match with -1 increments it from 0, and
            // a mismatch resets it to 1.
            byte valueLast = -1;
            int length = 0;
            for (int j = 0; j < numCells; j++) {
                // array is indexed [row][column], so the vertical pass swaps the indices.
                byte value = isHorizontal ? array[i][j] : array[j][i];
                if (value == valueLast) {
                    length++;
                } else {
                    if (length >= 5) {
                        // A run of n cells costs 3 + (n - 5), so a run of 7 costs 5.
                        penalty += (length - 5) + 3;
                    }
                    length = 1;
                    valueLast = value;
                }
            }
            // The last run in a line is never closed inside the loop, so it is scored here.
            if (length >= 5) {
                penalty += (length - 5) + 3;
            }
        }
        return penalty;
    }
}
