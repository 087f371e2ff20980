/*
 * Builds and drives a side panel that lists the patterns unlocked in one challenge. The unlocked
 * ids come from a user preference keyed by the challenge id and stored as one delimited string.
 * updateLabels shows how many there are on two labels. Opening the panel queries the pattern table
 * for those ids and lays the results out in the scroll pane. A toggle click slides the whole
 * widget sideways and flips isShown, so opening and closing alternate. Children are looked up by
 * position, and the indices match the order init puts them: title label, patterns container,
 * toggle button, count label.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.j256.ormlite.stmt.QueryBuilder;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

import java.sql.SQLException;
import java.util.List;

public class DiscoveredPatternPanelData extends UICreatorContainerData {

    /**
     * True while the panel is slid out; click uses it to choose between show and hide.
     */
    private boolean isShown = false;
    private UICreatorContainerListener listener;
    /**
     * Key for the unlocked-patterns preference, read again on every label update and every
     * population.
     */
    private String challengeId;

    public DiscoveredPatternPanelData(String challengeId) {
        this.challengeId = challengeId;
        listener = new UICreatorContainerListener(this);
        init();
    }
    
    /**
     * The toggle's label and the standalone label start empty; updateLabels fills both with the
     * count once the widget exists.
     */
    protected void init() {

        {
            UICreatorLabelData data = new UICreatorLabelData();
            data.text = "Discovered Patterns";
            put("DiscoveredPatternLabel", data);            
        }
        
        {
            {
                UICreatorContainerData container = new UICreatorContainerData();
                {
                    UICreatorScrollPaneData data = new UICreatorScrollPaneData();
                    addScrollPaneData("dataPatternsScrollPane010", data);
                    container.put("PatternsScrollPane", data);
                }
                {
                    UICreatorLabelData data = new UICreatorLabelData();
                    data.text = "Keep playing to find more!";
                    container.put("MoreLabel", data);
                }
                put("PatternsContainer", container);
            }
        }
        
        {
            UICreatorButtonData data = new UICreatorButtonData();
            data.buttonText = "";
            data.clickListener = listener;
            put("PatternToggle", data);
            {
                UICreatorLabelData label = new UICreatorLabelData();
                label.text = "";
                data.put("label", label);
            }

        }
        {
            UICreatorLabelData data = new UICreatorLabelData();
            data.text = "";
            put("label", data);
        }
        
    }

    /**
     * The patterns pane gets an empty container as a placeholder; populatePatternScrollPane later
     * replaces the pane's widget with the real grid.
     */
    protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {
        if(scrollPaneName.equals("dataPatternsScrollPane010")) {
            scrollerData.put("container", new UICreatorContainerData());
        }
    }
    
    /**
     * The second child of the widget is the patterns container, and its first child is the scroll
     * pane.
     */
    private UICreatorScrollPane getScrollPane() {
        return (UICreatorScrollPane) ((Container)(getWidget().getChildren().get(1))).getChildren().get(0);
    }
    
    private TransformableButton getToggleButton() {
        return (TransformableButton) getWidget().getChildren().get(2);
    }
    
    /**
     * An empty preference returns early, leaving the pane as it was. Otherwise the ids are split
     * on the configured delimiter and matched with an IN query on pattern_id, so ids with no row
     * are absent from the result. A SQLException is printed and the pane is left unchanged. A
     * fresh grid is built on each call, so reopening shows patterns unlocked since the last
     * opening.
     */
    private void populatePatternScrollPane() {
        String patternIDS = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
        if("".equals(patternIDS)) return; 
        String[] patternIDList = patternIDS.split(Config.P_DELIMITER);
        
        try {
            QueryBuilder<Pattern, String> builder = AssetHelper.getPatternDao().queryBuilder();
            builder.where().in("pattern_id", patternIDList);
            List<Pattern> patterns = builder.query();
            if(patterns != null) {
                Container container = new Container();
                // two patterns per row
                boolean first=true;
                for (Pattern pattern : patterns) {
                    container.add(pattern.getPatternContainer()).expand().top().left();
                    first = !first;
                    if(first) container.row();
                }
                getScrollPane().setWidget(container);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The pane is filled before the slide starts. The move is relative, so show and hide must
     * alternate or the panel drifts; click keeps them paired through isShown. The toggle's x is
     * set absolutely, to the scaled 135 when open.
     */
    private void show() {
        populatePatternScrollPane();
        getWidget().addAction(Actions.moveBy(AssetConfig.scale(200), 0));
        getToggleButton().setX(AssetConfig.scale(135));
        isShown = true;
    }
    
    /**
     * Undoes the scaled 200 move made by show and puts the toggle back at the scaled 215.
     */
    private void hide() {
        getWidget().addAction(Actions.moveBy(-AssetConfig.scale(200), 0));
        getToggleButton().setX(AssetConfig.scale(215));
        isShown = false;
    }
    

    /**
     * Only OKAY_BUTTON is handled. On opening, the count is refreshed first and the toggle's own
     * label is hidden; on closing, it is shown again.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        case OKAY_BUTTON:
            if(!isShown) {
                updateLabels();
                show();
                ((TransformableButton)getWidget().getChildren().get(2)).getChildren().get(1).setVisible(false);
            } else {
                hide();
                ((TransformableButton)getWidget().getChildren().get(2)).getChildren().get(1).setVisible(true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void apply(Container widget) {
        // Labels are updated after super.apply so the children they are found in already exist.
        super.apply(widget);
        updateLabels();
    }
    
    /**
     * Child 3 is the standalone count label, and child 1 of the toggle is the toggle's label.
     */
    private void setLabelsVisible(boolean visible) {
        getWidget().getChildren().get(3).setVisible(visible);
        ((TransformableButton)getWidget().getChildren().get(2)).getChildren().get(1).setVisible(visible);
    }
    
    /**
     * Both labels get the same text, and the toggle's label is also set to opaque white.
     */
    private void updateLabels(String text) {
        ((IntlLabel)getWidget().getChildren().get(3)).setText(text, false, false);
        ((IntlLabel)((TransformableButton)getWidget().getChildren().get(2)).getChildren().get(1)).setText(text, false, false);
        ((IntlLabel)((TransformableButton)getWidget().getChildren().get(2)).getChildren().get(1)).setColor(1f, 1f, 1f, 1f);

    }
    
    /**
     * With no stored ids, both labels are hidden. Otherwise the number of split entries is shown;
     * three ids joined by the delimiter show "3". A value made only of delimiters splits into no
     * entries, and then the labels are left as they were.
     */
    public void updateLabels() {
        String patternIDS = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
        if("".equals(patternIDS))  {
            setLabelsVisible(false);
            return;
        }
        String[] patternIDList = patternIDS.split(Config.P_DELIMITER);
        if(patternIDList.length > 0) {
            setLabelsVisible(true);
            updateLabels(""+patternIDList.length);
        }
    }

}
