/*
 * Maps a patterns row whose positions and bonus factors are delimiter-separated strings, parsed
 * lazily into cached lists. The parsed positions give the pattern's x and y spans. Those spans
 * order patterns by bounding-box area, largest first, and size the grid preview. The min/max point
 * range yields either a random award or an average that feeds the completion bonus. The objective
 * progress bar is built once and reused.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@DatabaseTable(
tableName = "patterns"
)
public class Pattern extends BaseDaoEnabled<Pattern, Integer> implements Comparable<Pattern> {
    @DatabaseField(
    generatedId = false,
    id = true,
    columnName = "pattern_id"
    )
    public Integer id;

    @DatabaseField
    public String positions;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "bonus_factors")
    public String bonusFactors;

    @DatabaseField(columnName = "min_points")
    public Integer minPoints;

    @DatabaseField(columnName = "max_points")
    public Integer maxPoints;

    public List<Position> positionsList;

    private List<Float> bonusFactorList;

    private ProgressBar objectives;

    private Random rand;

    public Pattern() {
        // The list starts empty rather than null, so getPositions parses the string on its first
        // call.
        this.positionsList = new ArrayList<Position>();
        this.rand = new Random();
    }

    /**
     * Positions added before getPositions runs make the list non-empty, so the stored string is
     * then never parsed.
     */
    public void addPosition(final Position pos) {
        this.positionsList.add(pos);
    }

    public List<Float> getBonusFactors() {
        if (this.bonusFactorList == null) {
            this.bonusFactorList = new ArrayList<Float>(2);
            // Parsed once and cached. A blank or non-numeric entry throws NumberFormatException.
            // getCompletionBonus needs exactly two values.
            for (final String arg : Arrays.asList(this.bonusFactors.split(Config.P_DELIMITER))) {
                this.bonusFactorList.add(Float.parseFloat(arg));
            }
        }
        return this.bonusFactorList;
    }

    public List<Position> getPositions() {
        if (this.positionsList == null) {
            this.positionsList = new ArrayList<Position>(5);
        }
        // Parsing runs only while the list is empty, so repeated calls reuse the same list.
        if (this.positionsList.isEmpty()) {
            for (final String p : Arrays.asList(this.positions.split(Config.P_DELIMITER))) {
                this.positionsList.add(new Position(Integer.parseInt(p)));
            }
        }
        return this.positionsList;
    }

    public int getXSpan() {
        if (this.positionsList == null || this.positionsList.isEmpty()) {
            this.getPositions();
        }
        // Starting with min at Integer.MAX_VALUE means no positions leave max < min, which returns
        // 0. With x values 2, 3 and 5, the span is 5 - 2 + 1 = 4.
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (final Position p : this.positionsList) {
            final int x = p.getX();
            if (x > max) {
                max = x;
            }
            if (x < min) {
                min = x;
            }
        }
        if (max >= min) {
            return max - min + 1;
        }
        return 0;
    }

    public int getYSpan() {
        if (this.positionsList == null || this.positionsList.isEmpty()) {
            this.getPositions();
        }
        // Same scan as getXSpan on y. With y values 1 and 1, the span is 1.
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (final Position p : this.positionsList) {
            final int y = p.getY();
            if (y > max) {
                max = y;
            }
            if (y < min) {
                min = y;
            }
        }
        if (max >= min) {
            return max - min + 1;
        }
        return 0;
    }

    @Override
    public int compareTo(final Pattern another) {
        // Area is span product, so a 3x2 pattern (6) compares below a 2x2 (4) and an ascending
        // sort lists larger patterns first. Equal areas compare as 0 whatever their shape.
        final int size = this.getXSpan() * this.getYSpan();
        final int anotherSize = another.getXSpan() * another.getYSpan();
        if (size > anotherSize) {
            return -1;
        }
        if (size < anotherSize) {
            return 1;
        }
        return 0;
    }

    public int getCompletionBonus(final int towerLevel) {
        final List<Float> bonusFactorsList = this.getBonusFactors();
        // Any count other than two disables the bonus instead of failing.
        if (bonusFactorsList == null || bonusFactorsList.size() != 2) {
            return 0;
        }
        // With min 10 and max 20, the average is 15. Factors 0.1 and 1.0 at tower level 3 give 15
        // * 1.3 = 19.5, which is rounded up to 20.
        return (int)Math.ceil(this.getAveragePoints() * (bonusFactorsList.get(0) * towerLevel + bonusFactorsList.get(1)));
    }

    public int getAveragePoints() {
        if (this.maxPoints == null || this.minPoints == null) {
            return 0;
        }
        // Integer division truncates, so min 10 and max 15 give 12.
        return (this.maxPoints + this.minPoints) / 2;
    }

    public int getPoint() {
        if (this.maxPoints == null || this.minPoints == null) {
            return 0;
        }
        if (this.maxPoints == this.minPoints) {
            return this.maxPoints;
        }
        // The bound is the inclusive range size. Min 3 and max 5 give nextInt(3), so values run
        // from 3 to 5. If max is below min, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return this.minPoints + this.rand.nextInt(this.maxPoints - this.minPoints + 1);
    }

    public ProgressBar getObjectiveProgressBar() {
        if (this.objectives == null) {
            // The maximum is positionsList's size at first call minus one, so positions should
            // already be parsed or added. Later size changes don't alter the cached bar.
            this.objectives = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0L, this.positionsList.size() - 1, 0L);
        }
        return this.objectives;
    }

    /**
     * Adds one cell per slot, with x mirrored as width - 1 - x. A slot holding a position gets this
     * pattern's pearl image; other slots get an empty cell. Each x ends a row.
     */
    public Container getPatternContainer() {
        final Container container = new Container(AssetConfig.scale(60.0f), AssetConfig.scale(60.0f));
        final int width = this.getXSpan();
        final int hight = this.getYSpan();
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < hight; ++y) {
                final Position pos = Position.getFromXY(width - 1 - x, y);
                if (this.getPositions().contains(pos)) {
                    // The image path comes from the pattern id: id 4 loads "pearl4.png" from the
                    // tower type assets directory.
                    container.addImage(new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pearl" + this.id + ".png", 0, 0, 38, 41, false), 0.5f, 0.5f);
                } else {
                    container.add();
                }
            }
            container.row();
        }
        return container;
    }
}
