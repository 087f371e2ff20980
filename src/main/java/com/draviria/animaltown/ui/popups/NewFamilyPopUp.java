/*
 * Announces a new animal family. The constructor builds a window with the family's name and a
 * description, the family's market picture, and a rotating image and particle emitter inside that
 * window. It then places an announcer beside the window and adds the title, a close button and an
 * OK button. Both buttons stash the popup through click. The family is refreshed before its name
 * is read, and is kept in mFamily to supply one of the required textures.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Family;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.sql.SQLException;

public class NewFamilyPopUp extends PopUp implements IClickListener
{
    private Family mFamily;

    public NewFamilyPopUp(Family family)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_ANIMAL_FAMILY_POPUP);
        mFamily = family;
        initAnnouncementWindow(family);
        initTitleAndCloseButton(UiText.NEW_ANIMAL_FAMILY_ANNOUNCEMENT.getText(), 380, (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE, true);
        // Works on the cell made by initTitleAndCloseButton, so it must come after that call.
        getCell(WidgetId.CLOSE_BUTTON).padRight(24);

        addOkButton();
    }

    private void initAnnouncementWindow(Family family)
    {
        Container container = new VerticalContainer(UiAsset.NEW_FAMILY_ANNOUNCEMENT_BG);
        container.setX(242f);
        container.setY(78);
        addActor(container);
        // Attached to the window container rather than to the popup, so it is centred on the
        // window and sits 150 below the window's top.
        PopUp.addRotatingImage(container, 1, container.getWidth()/2,container.getHeight() - 150);

        particleEmitter emitter = new particleEmitter(0f, 175f, 50, 0, 3);
        container.add(emitter);
        // A failed refresh only prints the stack trace; the label and picture are then built from
        // whatever the family object already holds.
        try
        {
            family.refresh();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        // The family name goes on the first line, with the fixed description below it.
        Label label = new Label(family.getName() + "\n" + UiText.NEW_ANIMAL_FAMILY_INFORMATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
        label.setWrap(true);
        label.setAlignment(Align.top, Align.center);
        label.setX(90);
        label.setY(213);
        container.addActor(label);

        Group group = new Group();
        TextureAssetImage image = new TextureAssetImage(family.getMarketTextureAsset());
        image.setScaleX(1.0f);
        image.setScaleY(1.0f);
        group.addActor(image);
        group.setX(45f);
        group.setY(35f);
        container.addActor(group);

        Image announcer = new TextureAssetImage(UiAsset.NEW_ANIMAL_FAMILY_ANNOUNCER.getAsset());
        announcer.setX(50f);
        announcer.setY(3f + (getHeight() - announcer.getHeight()) / 2f);
        addActor(announcer);
    }

    private void addOkButton()
    {
        TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        Cell okBttnCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SUMMARY_OK_BUTTON, "OKAY", style);
        okBttnCell.expand().bottom().right();
        okBttnCell.padBottom(20).padRight(40);
        // The first cell of a TextButton holds its label, so padding that cell moves the text up
        // and to the left within the button face.
        Cell cell = ((TextButton) okBttnCell.getWidget()).getCells().get(0);
        cell.padBottom(10).padRight(2);
        setListener(this);
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    public void click(IWidgetId widgetId) {
        // The OK and close buttons both stash the popup with false; other ids are ignored.
        switch ((WidgetId) widgetId) {
            case SUMMARY_OK_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
        setRequiredAsset(UiAsset.FLARE.getAsset(),UiAsset.NEW_FAMILY_ANNOUNCEMENT_BG.getAsset(), UiAsset.ANIMAL_FAMILY_BACKGROUND_BLUE_TILE.getAsset(), UiAsset.NEW_ANIMAL_FAMILY_ANNOUNCER.getAsset(), mFamily.getMarketTextureAsset());
    }
}
