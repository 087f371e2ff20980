/*
 * Describes an intro dialog for the grotto. Three lines of text come from a popup definition's
 * description, with built-in text as a fallback, and a tap anywhere on the built widget removes it
 * from the parent data's widget.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoIntroData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    private UICreatorDataProvider.UICreatorContainerData parentData;

    public GrottoIntroData(UICreatorDataProvider.UICreatorContainerData parentData) {
        listener = new UICreatorContainerListener(this);
        this.parentData = parentData;
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorContainerData mainData = new UICreatorDataProvider.UICreatorContainerData();
        mainData.put("shells", new UICreatorDataProvider.UICreatorContainerData()); // for child widgets without data
        mainData.put("pearls", new UICreatorDataProvider.UICreatorContainerData());

        PopupDefinition def = PopupDefinition.queryByName(WidgetId.GROTTO_INTRO.getName());
        String shellLabel,pearlLabel,pattenLabel;
        // The description must split on ":" into at least three parts, and only the first three
        // are used, so "a:b:c:d" gives a, b and c. Fewer parts, a missing definition or a null
        // description fall back to the default text.
        if (def != null && def.description!=null && def.description.split(":").length > 2) {
            String data[]=def.description.split(":");
            shellLabel=data[0];
            pearlLabel=data[1];
            pattenLabel=data[2];

        } else {
            shellLabel = "Tap shells to find pearls";
            pearlLabel = "Each color pearl has a unique pattern";
            pattenLabel = "Try to find all the patterns!";
        }

        UICreatorDataProvider.UICreatorLabelData shellLabeldata = new UICreatorDataProvider.UICreatorLabelData();
        shellLabeldata.text = shellLabel;
        mainData.put("shellLabel", shellLabeldata);

        UICreatorDataProvider.UICreatorLabelData pearlLabelData = new UICreatorDataProvider.UICreatorLabelData();
        pearlLabelData.text = pearlLabel;
        mainData.put("pearlLabel", pearlLabelData);
        mainData.put("patterns", new UICreatorDataProvider.UICreatorContainerData());

        UICreatorDataProvider.UICreatorLabelData pattenLabelData = new UICreatorDataProvider.UICreatorLabelData();
        pattenLabelData.text = pattenLabel;
        mainData.put("patternLabel", pattenLabelData);
        put("DialogBox", mainData);

        put("Announcer",new UICreatorDataProvider.UICreatorContainerData());
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPart) {

    }

    @Override
    public void click(IWidgetId widgetId) {
        // Every click, whatever its id, detaches this widget from the parent's widget, which
        // dismisses the intro.
        parentData.getWidget().removeActor(getWidget());
    }

    @Override
    public void apply(Container container) {
        super.apply(container);
        // Making the whole widget touchable and adding its own listener lets a tap anywhere on it
        // reach click.
        getWidget().setTouchable(Touchable.enabled);
        getWidget().setListener(this);
        getWidget().addListener(getWidget().getListener());
    }
}
