/*
 * Scans a grid for regions whose rows match two fixed run-width patterns, a start pattern c and an
 * end pattern d, and returns them with the grid in a ua. Each region is an eight-entry z array
 * filled by the two pattern searches; the scan moves down the rows and, when multiple is set,
 * resumes after each hit and then jumps below it. If nothing is found, the search is repeated on a
 * clone after calling e() on it, and the static flag read through a() records whether that retry
 * ran.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.a;
import com.huawei.hms.scankit.aiscan.common.d;
import com.huawei.hms.scankit.aiscan.common.z;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class oa {

    private static boolean e = false;
    /**
     * Slot maps: the four points from the c search go to slots 0, 4, 1, 5 and those from the d
     * search go to slots 6, 2, 7, 3 of the eight-entry result.
     */
    private static final int[] a = new int[]{0, 4, 1, 5};
    private static final int[] b = new int[]{6, 2, 7, 3};
    /**
     * Relative widths of alternating runs that a row must match; c has eight runs and d has nine.
     */
    private static final int[] c = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] d = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    public static ua a(w source, Map<d, ?> hints, boolean multiple) throws a {
        y matrix = source.b();
        // The flag is reset before the first search and set only after the retry on the clone, so
        // it reflects the most recent call; being static, it is shared by all callers.
        a(false);
        List<z[]> found = a(multiple, matrix);
        if (found.isEmpty()) {
            // nothing found: search again on a transformed copy and remember that
            matrix = matrix.clone();
            matrix.e();
            found = a(multiple, matrix);
            a(true);
        }

        return new ua(matrix, found);
    }

    /**
     * Without multiple only one search from (0, 0) is made. With multiple, each hit restarts from
     * its point 2, and a miss after hits moves to column 0, five rows below the lowest point 1 or
     * 3 found so far. A miss with no pending hit, or a row at or past the height, ends the loop.
     */
    private static List<z[]> a(boolean multiple, y matrix) {
        List<z[]> list = new ArrayList<>();
        int row = 0;
        int column = 0;
        boolean foundInRow = false;

        while (true) {
            if (row < matrix.b()) {
                z[] vertices = a(matrix, row, column);
                if (vertices[0] != null || vertices[3] != null) {
                    list.add(vertices);
                    if (multiple) {
                        // continue searching after the barcode just found
                        if (vertices[2] != null) {
                            column = (int) vertices[2].b();
                            row = (int) vertices[2].c();
                        } else {
                            // Point 2 is null only when the d search failed, so the hit came from
                            // the c search and point 4, stored together with point 0, is set.
                            column = (int) vertices[4].b();
                            row = (int) vertices[4].c();
                        }

                        foundInRow = true;
                        continue;
                    }
                }

                if (foundInRow) {
                    // move below the lowest barcode found so far
                    for (z[] coordinates : list) {
                        if (coordinates[1] != null) {
                            row = (int) Math.max((float) row, coordinates[1].c());
                        }

                        if (coordinates[3] != null) {
                            row = Math.max(row, (int) coordinates[3].c());
                        }
                    }

                    row += 5;
                    column = 0;
                    foundInRow = false;
                    continue;
                }
            }

            return list;
        }
    }

    private static z[] a(y matrix, int startRow, int startColumn) {
        int height = matrix.b();
        int width = matrix.d();
        z[] result = new z[8];
        // The d search starts from point 4, the column where the c match ends on its first
        // matching row, so d is looked for to the right of c.
        a(result, a(matrix, height, width, startRow, startColumn, c), a);
        if (result[4] != null) {
            startColumn = (int) result[4].b();
            startRow = (int) result[4].c();
        }

        a(result, a(matrix, height, width, startRow, startColumn, d), b);
        return result;
    }

    private static void a(z[] result, z[] found, int[] destinationIndexes) {
        for (int i = 0; i < destinationIndexes.length; ++i) {
            result[destinationIndexes[i]] = found[i];
        }

    }

    /**
     * Steps down five rows at a time until a row matches, climbs back to the first matching row
     * for the top pair of points, then follows the match downward. Both ends must stay within 5
     * columns of the last match, and up to 26 unmatched rows in a row are tolerated.
     */
    private static z[] a(y matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        z[] result = new z[4];
        int[] counters = new int[pattern.length];
        boolean found = false;

        while (startRow < height) {
            int[] loc = a(matrix, startColumn, startRow, width, false, pattern, counters);
            if (loc != null) {
                // walk upwards to the first row that still shows the pattern
                while (startRow > 0) {
                    --startRow;
                    int[] previousRowLoc = a(matrix, startColumn, startRow, width, false, pattern, counters);
                    if (previousRowLoc == null) {
                        ++startRow;
                        break;
                    }

                    loc = previousRowLoc;
                }

                float row = (float) startRow;
                result[0] = new z((float) loc[0], row);
                result[1] = new z((float) loc[1], row);
                found = true;
                break;
            }

            startRow += 5;
        }

        // If nothing matched, stopRow - startRow is 1, so the span check below leaves the result
        // all null.
        int stopRow = startRow + 1;
        if (found) {
            int skippedRowCount = 0;
            int[] previousRowLoc = new int[]{(int) result[0].b(), (int) result[1].b()};

            // follow the pattern downwards, tolerating a few rows without a match
            for (; stopRow < height; stopRow++) {
                int[] loc = a(matrix, previousRowLoc[0], stopRow, width, false, pattern, counters);
                if (loc != null && Math.abs(previousRowLoc[0] - loc[0]) < 5 && Math.abs(previousRowLoc[1] - loc[1]) < 5) {
                    previousRowLoc = loc;
                    skippedRowCount = 0;
                } else {
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                }
            }

            // Backs out the trailing misses: last match at row 100, misses on rows 101 to 126
            // (count 26), a miss at 127 breaks, and 127 - 27 = 100. Reaching the height works the
            // same: height 105 gives 105 - 5 = 100.
            stopRow -= skippedRowCount + 1;
            float row = (float) stopRow;
            result[2] = new z((float) previousRowLoc[0], row);
            result[3] = new z((float) previousRowLoc[1], row);
        }

        // Matches spanning fewer than ten rows from the top row are discarded entirely.
        if (stopRow - startRow < 10) {
            Arrays.fill(result, null);
        }

        return result;
    }

    /**
     * Looks for the first window of consecutive runs in one row, starting near column, whose
     * widths fit pattern, and returns its start column and end column, or null. The first run
     * counted is made of cells where b(column, row) differs from isWhite.
     */
    private static int[] a(y matrix, int column, int row, int width, boolean isWhite, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);

        int pixelDrift;
        // Moves left at most three cells while b is true and column is above 0, so a start inside
        // a run is pulled back toward that run's beginning.
        for (pixelDrift = 0; matrix.b(column, row) && column > 0; --column) {
            if (pixelDrift >= 3) {
                break;
            }

            ++pixelDrift;
        }

        int patternLength = pattern.length;
        int patternStart = column;
        int counterPosition = 0;

        for (; column < width; ++column) {
            if (matrix.b(column, row) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    // Accepts when the average variance is below 0.42 and no single run is off by
                    // more than 0.8 unit widths.
                    if (a(counters, pattern, 0.8F) < 0.42F) {
                        return new int[]{patternStart, column};
                    }

                    // drop the first two counts and keep looking
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }

                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        if (counterPosition == patternLength - 1 && a(counters, pattern, 0.8F) < 0.42F) {
            // At the end of the row the last column is returned, while a match ending at a
            // transition returns the first column after it.
            return new int[]{patternStart, column - 1};
        } else {
            return null;
        }
    }

    /**
     * Example with c, whose widths sum to 17: counters summing to 34 give a unit of 2 and a
     * per-run limit of 1.6, so a run of 4 where 2 is expected (variance 2) returns infinity. A
     * total below the pattern's sum also returns infinity.
     */
    private static float a(int[] counters, int[] pattern, float maxIndividualVariance) {
        int length = counters.length;
        int total = 0;
        int patternTotal = 0;

        for (int i = 0; i < length; ++i) {
            total += counters[i];
            patternTotal += pattern[i];
        }

        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        } else {
            float totalWidth = (float) total;
            float unitBarWidth = totalWidth / (float) patternTotal;
            float maxVariance = maxIndividualVariance * unitBarWidth;
            float totalVariance = 0.0F;

            for (int i = 0; i < length; ++i) {
                int counter = counters[i];
                float scaledPattern = (float) pattern[i] * unitBarWidth;
                float variance;
                if ((float) counter > scaledPattern) {
                    variance = (float) counter - scaledPattern;
                } else {
                    variance = scaledPattern - (float) counter;
                }

                if (variance > maxVariance) {
                    return Float.POSITIVE_INFINITY;
                }

                totalVariance += variance;
            }

            return totalVariance / totalWidth;
        }
    }

    /**
     * Written by the public search entry point and read back through a().
     */
    public static void a(boolean e) {
        oa.e = e;
    }

    public static boolean a() {
        return e;
    }
}
