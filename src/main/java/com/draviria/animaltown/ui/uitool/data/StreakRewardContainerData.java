/*
 * Builds the data for a streak reward popup: a title with a close button, four streak cards and a
 * progress bar. init queries the streak rewards around the current one in the same grotto and
 * hands up to four of them, with the current streak number, to StreakContainerData cards. apply
 * then adds a progress bar running from zero to the grotto's highest streak, and click stashes the
 * popup when the close button is pressed.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.sql.SQLException;
import java.util.List;

public class StreakRewardContainerData extends UICreatorDataProvider.UICreatorContainerData {
    /**
     * Set as the close button's click listener in init.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private StreakReward currentStreak;
    /**
     * When true, the cards get -1 and the progress bar uses level instead of the reward's streak.
     */
    private boolean ignoreCurrent;
    private int level;

    public StreakRewardContainerData(StreakReward currenStreakReward, boolean ignoreCurrent,int level) {
        this.currentStreak = currenStreakReward;
        this.ignoreCurrent = ignoreCurrent;
        this.level=level;
        // Called last so that the query and the cards can read all three fields.
        init();
    }

    protected void addScrollPaneData(String s, UICreatorDataProvider.UICreatorScrollPaneData uiCreatorScrollPaneData) {

    }

    protected void init() {
        QueryBuilder<StreakReward, String> queryBuilder = AssetHelper.getStreakRewardDao().queryBuilder();
        List<StreakReward> streakRewardList = null;
        try
        {
            // Selects ids strictly between id-2 and id+3 in the same grotto, so id 10 yields ids 9
            // to 12, at most four rows.
            Where<StreakReward,String> where=queryBuilder.where();
            where.gt("id", this.currentStreak.id-2);
            where.and();
            where.lt("id", this.currentStreak.id+3);
            where.and();
            where.eq("challenge_grottoid", this.currentStreak.challengeGrottoid);
            streakRewardList = queryBuilder.query();
        }catch (SQLException e) {
            // On failure the list stays null, so the first card falls back to currentStreak and
            // the other three get null and hide themselves.
            e.printStackTrace();
        }
        UICreatorDataProvider.UICreatorLabelData labelData;
        UICreatorDataProvider.UICreatorButtonData buttonData;

        UICreatorDataProvider.UICreatorContainerData title = new UICreatorDataProvider.UICreatorContainerData();
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = "You're on a Roll!";
        title.put("Label", labelData);
        buttonData = new UICreatorDataProvider.UICreatorButtonData();
        // The button has no text, and click tells it apart by the CLOSE_BUTTON id set below.
        buttonData.buttonText="";
        buttonData.clickListener =listener;
        title.put("Button", buttonData);
        buttonData.setWidgetId(WidgetId.CLOSE_BUTTON);
        put("Title", title);


        put("Streak", new UICreatorDataProvider.UICreatorContainerData());




        UICreatorDataProvider.UICreatorContainerData streaks = new UICreatorDataProvider.UICreatorContainerData();
        // -1 matches no card's streak, so with ignoreCurrent no card shows the current marker and
        // every card with a non-negative streak gets the empty check.
        int sCurrentStreak = -1;
        if(this.currentStreak != null && ! ignoreCurrent){
            sCurrentStreak = this.currentStreak.streak;
        }

        StreakReward a=null;

        // The first card takes the query's first row only when at least two rows came back, and
        // otherwise shows currentStreak. The second card has the same condition, so a single row
        // leaves it null.
        if(streakRewardList!=null&&streakRewardList.size()>1) a=streakRewardList.get(0);
        else a=currentStreak;
        UICreatorDataProvider.UICreatorContainerData container1 = new StreakContainerData(a,sCurrentStreak);
        streaks.put("container", container1);

        StreakReward b=null;

        if(streakRewardList!=null&&streakRewardList.size()>1) b=streakRewardList.get(1);
        UICreatorDataProvider.UICreatorContainerData container2 = new StreakContainerData(b,sCurrentStreak);
        streaks.put("container3", container2);

        StreakReward c=null;

        // Cards three and four need at least three and four rows, and a missing row gives a null
        // reward, which StreakContainerData hides.
        if(streakRewardList!=null&&streakRewardList.size()>2) c=streakRewardList.get(2);
        UICreatorDataProvider.UICreatorContainerData container3 = new StreakContainerData(c,sCurrentStreak);
        streaks.put("container32", container3);
        StreakReward d=null;

        if(streakRewardList!=null&&streakRewardList.size()>3) d=streakRewardList.get(3);
        UICreatorDataProvider.UICreatorContainerData container4 = new StreakContainerData(d,sCurrentStreak);
        streaks.put("container33",container4);

        put("Streaks", streaks);
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        getWidget().getChildren();

        // 10 stays the upper end if the max query fails.
        int maxStreak = 10;
        try {
            // queryRawValue returns a long, narrowed to int here.
            maxStreak = (int) AssetHelper.getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?",currentStreak.challengeGrottoid );
        } catch (SQLException e) {
            e.printStackTrace();
        }

        int currentStreakValue = level;

        if(this.currentStreak != null && ! ignoreCurrent){
            currentStreakValue = this.currentStreak.streak;
        }
        // The bar is zero-based: with a current streak of 3 and a maximum of 10, the bar runs from
        // 0 to 9 at value 2.
        currentStreakValue--;

        ProgressBar progressBar = new ProgressBar(UiAsset.STREAK_PROGRESSBAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE,
                UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE,
                0L, maxStreak-1, currentStreakValue);
        progressBar.addValueLabel(KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class), 1, 0, (int)AssetConfig.scale(2f), false, "Current Streak: ");
        // The bar goes into child 1 of the bound widget, so this must follow super.apply.
        Container container = (Container) getWidget().getChildren().get(1);
        container.add(progressBar);
    }

    @Override
    public void click(IWidgetId id) {
        // Every id reaching here must be a WidgetId, since the cast comes before the switch.
        switch ((WidgetId) id) {
            // The close button stashes the owning popup, and every other id goes to the
            // superclass.
            case CLOSE_BUTTON:
                ((UICreatorContainer) getWidget()).getPopup().stash();
                break;
            default:
                super.click(id);
        }
    }

}
